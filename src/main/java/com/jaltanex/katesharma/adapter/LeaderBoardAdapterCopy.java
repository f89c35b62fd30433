/*
 * Binds a list of top fans to leaderboard rows and takes each fan's rank from the row position, so
 * the list must already be in rank order. onBindViewHolder builds the name from whichever parts
 * exist. It resets each recycled picture to the default before any load and hides the badge when
 * there is no icon, so a row never shows a previous fan's image or badge.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.models.sqlite.TopFansLeaderboard;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.ViewUtils;

import java.util.List;

/**
 * Top-fan leaderboard rows in list order: rank (position + 1), picture, name and badge icon.
 */
public class LeaderBoardAdapterCopy extends RecyclerView.Adapter<LeaderBoardAdapterCopy.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied, so changes to it only show after a notify call; a null list
     * gives zero rows.
     */
    private List<TopFansLeaderboard> fansList;

    public LeaderBoardAdapterCopy(Context context, List<TopFansLeaderboard> fansList) {
        this.context = context;
        this.fansList = fansList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leader_board, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TopFansLeaderboard fan = fansList.get(position);
        // Position 0 shows rank 1.
        ViewUtils.setText(holder.tvRank, String.valueOf(position + 1));
        // A missing name part is left out, e.g. only a first name shows "Ann".
        String name = (fan.first_name != null ? fan.first_name : "") + " " + (fan.last_name != null ? fan.last_name : "");
        // When both parts are missing, trimming leaves an empty name.
        ViewUtils.setText(holder.tvName, name.trim());

        // Reset first, because a recycled row would otherwise keep the last fan's picture when
        // this fan has none.
        holder.ivPicture.setImageResource(R.drawable.user_profile);
        if (!TextUtils.isEmpty(fan.picture)) {
            ImageUtils.loadLowResImage(holder.ivPicture, fan.picture, R.drawable.user_profile, null);
        }
        if (!TextUtils.isEmpty(fan.icon)) {
            holder.ivBadge.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(holder.ivBadge, fan.icon);
        } else {
            // INVISIBLE, not GONE, so the row keeps the badge's space and its layout doesn't shift
            // from row to row.
            holder.ivBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return fansList == null ? 0 : fansList.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding doesn't search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRank, tvName;
        private ImageView ivPicture, ivBadge;

        public ViewHolder(View view) {
            super(view);
            tvRank = view.findViewById(R.id.tv_fan_rank);
            tvName = view.findViewById(R.id.tv_fan_name);
            ivPicture = view.findViewById(R.id.iv_fan_picture);
            ivBadge = view.findViewById(R.id.iv_fan_badge);
        }
    }
}
