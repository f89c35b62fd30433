/*
 * Binds each InAppPackages entry of a caller-owned list to a row showing coin count, price and
 * offer tag, and reports taps through ClickItemPosition. The same list object is read on every
 * bind and passed back on every tap.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.sqlite.InAppPackages;
import com.jaltanex.katesharma.utils.ViewUtils;

import java.util.List;

/**
 * Coin packages offered inside a live: coins, store price and an offer tag. A tap reports action 0
 * with the position and the whole package list, which the caller reads as an ArrayList.
 */
public class LiveInAppPackagesAdapter extends RecyclerView.Adapter<LiveInAppPackagesAdapter.ViewHolder> {

    private Context context;
    private List<InAppPackages> packages;
    private ClickItemPosition clickItemPosition;

    public LiveInAppPackagesAdapter(Context context, List<InAppPackages> packages, ClickItemPosition clickItemPosition) {
        this.context = context;
        // The list is kept, not copied; getItemCount treats null as empty.
        this.packages = packages;
        this.clickItemPosition = clickItemPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_in_app_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        InAppPackages item = packages.get(position);
        // Null coins or a null price show as empty text rather than "null".
        ViewUtils.setText(holder.tvCoins, item.coins != null ? String.valueOf(item.coins) : "");
        ViewUtils.setText(holder.tvPrice, item.price != null ? item.price : "");
        // INVISIBLE, unlike GONE, keeps the tag's space, so rows without an offer keep the same
        // layout as rows with one.
        holder.tvOffer.setVisibility(item.offer != null && item.offer ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so a row moved since binding
                // reports where it is now. NO_POSITION, for a row being removed, sends nothing.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), packages);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return packages == null ? 0 : packages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCoins, tvPrice, tvOffer;

        ViewHolder(View view) {
            super(view);
            tvCoins = view.findViewById(R.id.tv_package_coins);
            tvPrice = view.findViewById(R.id.tv_package_price);
            tvOffer = view.findViewById(R.id.tv_package_offer);
        }
    }
}
