/*
 * Binds gift sticker items to grid cells that show a thumbnail and a coin price, and reports the
 * inner item of a tapped cell to OnGiftSelectedTwo. The list passed in is kept by reference, so
 * changes to it show up on the next count or bind.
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
import com.jaltanex.katesharma.interfaces.OnGiftSelectedTwo;
import com.jaltanex.katesharma.models.GridItemsCopy;
import com.bumptech.glide.Glide;

import java.util.List;

public class FragmentUpfrontStickerAdapter extends RecyclerView.Adapter<FragmentUpfrontStickerAdapter.StickerViewHolder> {
    private List<GridItemsCopy> gridItemsCopyList;
    private LayoutInflater mInflater;
    private Context context;
    private OnGiftSelectedTwo onGiftSelectedTwo;

    public FragmentUpfrontStickerAdapter(Context context, List<GridItemsCopy> gridItemsCopyList, OnGiftSelectedTwo onGiftSelectedTwo) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.gridItemsCopyList = gridItemsCopyList;
        this.onGiftSelectedTwo = onGiftSelectedTwo;
    }

    @Override
    @NonNull
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upfront_sticker, parent, false);
        StickerViewHolder vh = new StickerViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, final int position) {
        // Rows whose thumb is null have their image cleared, so a recycled holder does not keep an
        // earlier row's sticker.
        if (gridItemsCopyList.get(position).item.thumb != null) {
            String stickerImage = gridItemsCopyList.get(position).item.thumb != null ? gridItemsCopyList.get(position).item.thumb : "";
            Glide.with(context).load(stickerImage).into(holder.ivSticker);
        } else {
            Glide.with(context).clear(holder.ivSticker);
            holder.ivSticker.setImageDrawable(null);
        }

        // The price is the item's coins as an int turned into text, with null counting as 0. "0"
        // shows "Free" and hides the coin icon; any other value shows the number, so 25 shows "25"
        // with the icon.
        String coins = "" + (gridItemsCopyList.get(position).item.coins != null ? gridItemsCopyList.get(position).item.coins.intValue() : 0);

        if (!("0").equals(coins)) {
            holder.txt_coin.setText(coins);
            holder.ivArmsCoin.setVisibility(View.VISIBLE);
        } else {
            holder.txt_coin.setText("Free");
            holder.ivArmsCoin.setVisibility(View.GONE);
        }


        // The listener captures the bind-time position and reports the item at that index when
        // tapped; a null onGiftSelectedTwo throws on tap.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGiftSelectedTwo.onGiftSelected(gridItemsCopyList.get(position).item);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells.
        if (gridItemsCopyList != null) {
            return gridItemsCopyList.size();
        }

        return 0;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so RecyclerView
        // reuses a holder only for the same position.
        return position;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivSticker;
        private TextView txt_coin;
        private LinearLayout parentLayout;
        private ImageView ivArmsCoin;

        public StickerViewHolder(View view) {
            super(view);
            ivSticker = view.findViewById(R.id.iv_sticker);
            txt_coin = view.findViewById(R.id.txt_coin);
            parentLayout = view.findViewById(R.id.parentLayout);
            ivArmsCoin = view.findViewById(R.id.ivArmsCoin);
        }


    }
}
