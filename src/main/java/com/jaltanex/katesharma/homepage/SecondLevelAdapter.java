/*
 * Binds a list of BucketContentsData to cards and decides for each card whether it is locked, from
 * its coin price and its purchase state. A click goes to ClickItemPositionHome together with a
 * Callback that rebinds one card, so the handler can redraw that card after its state changes
 * without refreshing the whole list. Card size is set once, when a holder is created; the text,
 * image and icons are set again on every bind.
 */
package com.jaltanex.katesharma.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.interfaces.ClickItemPositionHome;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.Utils;

import java.util.List;

/**
 * The horizontal cards of one home section. Type 1 (the photos bucket) shows portrait cards, any
 * other type landscape ones. Paid content not yet bought shows its blurred cover and a lock.
 */
public class SecondLevelAdapter extends RecyclerView.Adapter<SecondLevelAdapter.ItemViewHolder> {

    /**
     * Handed out with each click, so that the card can be refreshed after a purchase.
     */
    public interface Callback {
        void refresh(int position);
    }

    private final Context mContext;
    private final int type;
    private final List<BucketContentsData> contents;
    private final ClickItemPositionHome clickItemPositionHome;
    /**
     * refresh rebinds the card at that position, which runs onBindViewHolder again and so reads
     * its price and purchase state afresh.
     */
    private final Callback callback = position -> notifyItemChanged(position);

    public SecondLevelAdapter(Context context, int type, List<BucketContentsData> contents,
                              ClickItemPositionHome clickItemPositionHome) {
        this.mContext = context;
        this.type = type;
        this.contents = contents;
        this.clickItemPositionHome = clickItemPositionHome;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_level, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        // type is fixed for the whole adapter, so the size is set once per holder and kept when
        // the holder is recycled; other types keep the layout's own size.
        if (type == 1) {
            // Portrait cards: the cover is as tall as it is wide times 4/3.
            ViewGroup.LayoutParams params = holder.ivThumb.getLayoutParams();
            params.width = Utils.dp2px(120, mContext);
            params.height = Utils.dp2px(160, mContext);
            holder.ivThumb.setLayoutParams(params);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        BucketContentsData data = contents.get(position);
        holder.tvName.setText(data.name != null ? data.name : "");

        // A card is locked only if its price parses to more than zero and the purchase check for
        // its _id is false: coins "50" not yet bought is locked, while "0", null or "abc" count as
        // free.
        boolean locked = getCoins(data.coins) > 0 && !Utils.isContentPurchasedNew(data._id);
        ImageUtils.loadImage(holder.ivThumb, locked ? Utils.getBlurPhotoFromContent(data) : Utils.getPhotoFromContent(data));
        holder.ivLock.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The literal comes first, so a null type gives false and no play icon; a locked video
        // shows the lock instead of the play icon.
        holder.ivPlay.setVisibility(!locked && "video".equalsIgnoreCase(data.type) ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            if (!Utils.isDoubleClick()) {
                // The position is read at click time because items may have moved since binding;
                // NO_POSITION means the card is being removed, so the click is dropped. The parent
                // position is always passed as 0.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    clickItemPositionHome.clickOnItem(0, pos, contents.get(pos), callback);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Any parse failure, including null or non-numeric text, counts as 0 coins, so the content is
     * treated as free.
     */
    private int getCoins(String coins) {
        try {
            return Integer.parseInt(coins);
        } catch (Exception e) {
            return 0;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivThumb, ivLock, ivPlay;
        private final TextView tvName;

        ItemViewHolder(View v) {
            super(v);
            ivThumb = v.findViewById(R.id.iv_thumb);
            ivLock = v.findViewById(R.id.iv_lock);
            ivPlay = v.findViewById(R.id.iv_play);
            tvName = v.findViewById(R.id.tv_name);
        }
    }
}
