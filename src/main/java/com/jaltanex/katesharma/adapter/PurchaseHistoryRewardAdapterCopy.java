/*
 * Binds reward-history records into a RecyclerView list that also hosts a pagination footer row.
 * Every entry uses the same row layout, and an entry whose _id is null is drawn as the footer
 * instead of a record. The footer shows a spinner while isInternet is true; otherwise it shows an
 * error layout whose tap calls mCallback.retryPageLoad(). Callers append records with add/addAll,
 * append the footer with addLoadingFooter, and drop it with removeLoadingFooter. updateNoInternet
 * changes the shared isInternet flag and rebinds every row so the footer redraws.
 */
package com.jaltanex.katesharma.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.sqlite.RewardHistoryData;
import com.jaltanex.katesharma.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryRewardAdapterCopy extends
        RecyclerView.Adapter<  PurchaseHistoryRewardAdapterCopy.ViewHolder > {
    /**
     * Set only by the pagination constructor; the offline footer's tap calls retryPageLoad() on
     * it.
     */
    private PaginationAdapterCallback mCallback;
    private ClickItemPosition clickItemPosition;
    /**
     * Holds both real records and footer entries; onBindViewHolder tells them apart by a null _id.
     */
    private ArrayList < RewardHistoryData > rewardHistoryItemsList;
    private Context mContext;
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Chooses the footer's look at bind time; it starts true, so a footer first shows as a
     * spinner.
     */
    private boolean isInternet = true;

    /**
     * Keeps the caller's list itself, so add, remove and clear here also change that list.
     */
    public  PurchaseHistoryRewardAdapterCopy(Context context, ArrayList< RewardHistoryData > items, ClickItemPosition clickTrending) {
        this.mContext = context;
        this.rewardHistoryItemsList = items;
        this.clickItemPosition = clickTrending;
    }

    /**
     * Starts with an empty list that is filled page by page through add/addAll and the footer
     * helpers.
     */
    public  PurchaseHistoryRewardAdapterCopy(PaginationAdapterCallback mCallback, Context mContext, ClickItemPosition clickItemPosition) {
        this.mCallback = mCallback;
        this.mContext = mContext;
        this.rewardHistoryItemsList = new ArrayList<>();
        this.clickItemPosition = clickItemPosition;
        // Stable ids stay off, which fits getItemId returning the position: a position does not
        // follow an item across inserts and removals.
        setHasStableIds(false);
    }

    @Override
    public PurchaseHistoryRewardAdapterCopy.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer and record rows share this layout; the ViewHolder constructor hides the record
        // and error sections until a bind picks one.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_reward_history, parent, false);

        return new PurchaseHistoryRewardAdapterCopy.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder( PurchaseHistoryRewardAdapterCopy.ViewHolder holder, int position) {
        RewardHistoryData trendingItem = rewardHistoryItemsList.get(position);
        // A null entry changes nothing, so the holder keeps whatever a previous bind or its
        // constructor set.
        if (trendingItem != null) {
            // A non-null _id marks a real record: both footer widgets are hidden before the record
            // row is shown and filled.
            if (trendingItem._id != null) {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.parent.setVisibility(View.VISIBLE);
                initialiseViewHolder(holder, position, trendingItem);
            } else {
                // A footer entry shows the spinner while online and the retry error layout while
                // offline.
                if (isInternet) {
                    holder.pb_footer.setVisibility(View.VISIBLE);
                    holder.loadmore_errorlayout.setVisibility(View.GONE);
                    holder.parent.setVisibility(View.GONE);
                } else {
                    holder.pb_footer.setVisibility(View.GONE);
                    holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                    holder.parent.setVisibility(View.GONE);
                    // The listener is set again on each offline bind, replacing the one from any
                    // earlier bind.
                    holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallback.retryPageLoad();
                        }
                    });
                }
            }
        }
    }

    private void initialiseViewHolder(ViewHolder holder, int position, RewardHistoryData rewardHistoryData) {
        // updated_at is shown as it is, with no date formatting, or as an empty string when
        // missing.
        holder.tvRewardDate.setText(rewardHistoryData.updated_at != null ?  rewardHistoryData.updated_at: "");

        // Unknown or null reward titles keep "on". For example, reward_title "ads" with 20 coins
        // yields "Rewarded 20 coins  for watching ads on The ... App."
        String rewardType = "on";
        if (rewardHistoryData.reward_title != null) {
            switch (rewardHistoryData.reward_title) {
                case "install":
                    rewardType = "for installing";
                    break;
                case "ads":
                    rewardType = "for watching ads on";
                    break;
            }
        }

        // The image is requested only when an artist photo URL is present.
        if (rewardHistoryData.artist_photo != null) {
            if (rewardHistoryData.artist_photo != null) {
                ImageUtils.loadImage(holder.ivReward, rewardHistoryData.artist_photo);
            }
        }

        // Both names must be present to appear; otherwise the generic "The App" is used. The font
        // tags colour the coin count and the app name. For example, 50 coins, "install", and names
        // "A" and "B" give "Rewarded 50 coins  for installing The A B App."
        if (rewardHistoryData.artist_first_name != null && rewardHistoryData.artist_last_name != null)
            holder.tvRewardDescription.setText(Html.fromHtml("Rewarded <font color=#FBC000>" + rewardHistoryData.coins + " coins</font>  " + rewardType + " <font color=#0C8236>The " + rewardHistoryData.artist_first_name + " " + rewardHistoryData.artist_last_name + " App</font>."));
        else
            holder.tvRewardDescription.setText(Html.fromHtml("Rewarded <font color=#FBC000>" + rewardHistoryData.coins + " coins</font>  " + rewardType + " <font color=#0C8236>The App</font>."));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return rewardHistoryItemsList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever earlier rows are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView only reuses a holder for the
        // same position's type.
        return position;
    }


    /**
     * Rebinds every row so any footer switches between spinner and retry layout.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    public void add(RewardHistoryData rewardHistoryData) {
        rewardHistoryItemsList.add(rewardHistoryData);
        // Notifies only the new last slot, so existing rows are not rebound.
        notifyItemInserted(rewardHistoryItemsList.size() - 1);
    }

    /**
     * Adds the items one at a time, which sends one insert notification per item.
     */
    public void addAll(List<RewardHistoryData> moveResults) {
        for (RewardHistoryData rewardHistoryData : moveResults) {
            add(rewardHistoryData);
        }
    }

    public void remove(RewardHistoryData rewardHistoryData) {
        // indexOf uses equals and finds only the first match; an item that is not in the list is
        // ignored.
        int position = rewardHistoryItemsList.indexOf(rewardHistoryData);
        if (position > -1) {
            rewardHistoryItemsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes from the front one item at a time, sending a removal notification for each item
        // until the list is empty.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public RewardHistoryData getItem(int position) {
        return rewardHistoryItemsList.get(position);
    }

    /**
     * Helpers -------------------------------------------------------------------------------------------------
     */

    /**
     * Helper method to add a loading footer to the list
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The blank entry is drawn as the footer whenever its _id is null, as checked in
        // onBindViewHolder.
        add(new RewardHistoryData());
    }

    /**
     * Helper method to remove the loading footer from the list
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Removes whatever entry is last, without checking that it is the footer; on an empty list
        // the index is -1 and getItem throws IndexOutOfBoundsException.
        int position = rewardHistoryItemsList.size() - 1;
        RewardHistoryData rewardHistoryData = getItem(position);
        if (rewardHistoryData != null) {
            rewardHistoryItemsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * View holder class -------------------------------------------------------------------------------------------------
     */
    class ViewHolder extends RecyclerView.ViewHolder  {
        private ImageView ivReward;
        private TextView tvRewardDate;
        private TextView tvRewardDescription;
        private LinearLayout loadmore_errorlayout;
        private ProgressBar pb_footer;
        private  LinearLayout  parent;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(View view) {
            super(view);
            // The record section and the error layout start hidden, and each bind decides which
            // part shows.
            parent = view.findViewById(R.id.linear_item_parent_reward);
            parent.setVisibility(View.GONE);
            // The footer widget ids come from a different R class than the rest of the row.
            pb_footer = view.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
            loadmore_errorlayout = view.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            tvRewardDate = view.findViewById(R.id.tv_reward_date);
            ivReward = view.findViewById(R.id.ivReward);
            tvRewardDescription = view.findViewById(R.id.tv_reward_description);
        }


    }
}
