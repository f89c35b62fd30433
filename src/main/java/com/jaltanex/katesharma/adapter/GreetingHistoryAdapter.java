/*
 * Lists greeting history entries as cards whose only bound behavior is a click that opens
 * GreetingHistoryDetailsActivity. The string list only sets how many cards appear: binding reads
 * none of its values and passes no extras, so every card opens the same screen.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.GreetingHistoryDetailsActivity;

import java.util.ArrayList;

public class GreetingHistoryAdapter extends RecyclerView.Adapter<GreetingHistoryAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card_view;
        private FrameLayout frameVideo;
        private ImageView ivVideosThumbnail;
        private ImageView imgPlay;
        private TextView txtDetail;
        private TextView txtProgress;
        private ImageView imgComplete;
        private ImageView imgDownload;

        public ViewHolder(View view) {
            super(view);

            frameVideo = view.findViewById(R.id.frame_video);
            ivVideosThumbnail = view.findViewById(R.id.iv_videos_thumbnail);
            imgPlay = view.findViewById(R.id.imgPlay);
            txtDetail = view.findViewById(R.id.txtDetail);
            txtProgress = view.findViewById(R.id.txtProgress);
            imgComplete = view.findViewById(R.id.imgComplete);
            imgDownload = view.findViewById(R.id.imgDownload);
            card_view = view.findViewById(com.katesharmaofficial.R.id.card_view);
        }
    }

    private ArrayList<String> contentsList = null;
    private Context context;

    public GreetingHistoryAdapter(Context context, ArrayList<String> contentsList) {
        this.context = context;
        this.contentsList = contentsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_frag_greeting_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards.
        return contentsList == null ? 0 : contentsList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listener is set again on each bind, replacing any listener left on a reused holder.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No FLAG_ACTIVITY_NEW_TASK is set here, so context needs to be an Activity for
                // this start to work.
                context.startActivity(new Intent(context, GreetingHistoryDetailsActivity.class));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each row its own type, so holders are
        // reused only for the same position.
        return position;
    }

}
