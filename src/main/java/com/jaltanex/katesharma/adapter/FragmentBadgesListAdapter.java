/*
 * Shows one static fan-badge row inflated from static_fan_badge_row. getItemCount always returns 1
 * and onBindViewHolder sets nothing, so the row's content comes entirely from the layout. The
 * Context and UserData passed to the constructor are kept in fields.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.models.UserData;

public class FragmentBadgesListAdapter extends RecyclerView.Adapter<FragmentBadgesListAdapter.ViewHolder> {
    private UserData customer;
    private Context mContext;

    /**
     * Looks up the super-fan text, container and icon once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView superFanText;
        LinearLayout superFanContainer;
        ImageView superFanIcon;

        public ViewHolder(View view) {
            super(view);
            superFanText = view.findViewById(R.id.tvSuperFan);
            superFanContainer = view.findViewById(R.id.superFanLayout);
            superFanIcon = view.findViewById(R.id.ivSuperFan);
        }
    }

    public FragmentBadgesListAdapter(Context context, UserData userData) {
        mContext = context;
        customer = userData;
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.static_fan_badge_row, parent, false));
    }

    /**
     * Binding leaves every view exactly as the layout inflated it.
     */
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    public int getItemCount() {
        return 1;
    }
}
