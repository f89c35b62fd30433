/*
 * Supplies sticker cells to a grid-type AdapterView from a GridItemsCopy array, reusing rows
 * through a ViewHolder stored in each row's tag. Each cell loads the item's thumbnail with Glide.
 * It then shows either the coin cost with a coin icon or the text "Free". setItems replaces the
 * array without notifying, so callers follow it with notifyDataSetChanged.
 */
package com.jaltanex.katesharma.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.models.GridItemsCopy;
import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItem;
import com.bumptech.glide.Glide;

public class FragmentStickerAdapter extends BaseAdapter{
    public class ViewHolder {
        private ImageView ivSticker, ivArmsCoin;
        private TextView txt_coin;
    }

    private Context context;
    private GridItemsCopy[] items;
    private LayoutInflater mInflater;

    public void setItems(GridItemsCopy[] items) {
        this.items = items;
    }

    public GridItemsCopy[] getItems() {
        return this.items;
    }

    public FragmentStickerAdapter(Context context, GridItemsCopy[] items) {
        mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        this.context =  context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as zero cells.
        if (this.items != null ) {
            int size = this.items.length;
            return size;
        }
        return 0;
    }

    @Override
    public GoLiveGiftsItem getItem(int position) {
        // Returns the wrapped GoLiveGiftsItem, and null for a null array or an out-of-range
        // position.
        if (this.items != null && position >= 0 && position < getCount()){
            return items[position].item;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Takes the id from the wrapper, and 0 when there is no item at that position.
        if (this.items != null && position >= 0 && position < getCount()){
            return items[position].id;
        }
        return 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // Views are looked up only on inflation; a recycled row reuses the holder stored in its
        // tag.
        if(row == null) {
            row = mInflater.inflate(R.layout.item_sticker, parent, false);
            holder = new ViewHolder();
            holder.ivSticker = row.findViewById(R.id.iv_sticker);
            holder.ivArmsCoin = row.findViewById(R.id.ivArmsCoin);
            holder.txt_coin = row.findViewById(R.id.txt_coin);
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }

        String url = items[position].item.thumb;
        // A null thumb URL clears the recycled cell's image instead of loading one.
        if (url != null) {
            Glide.with(context).load(url).into(holder.ivSticker);
        } else {
            Glide.with(context).load((String) null).into(holder.ivSticker);
        }

        // A null coin count becomes 0. Comparing the string with "0" is the same as testing
        // coin_value == 0. For example, null or 0 shows "Free" with the coin icon hidden, and 25
        // shows "25" with the icon visible.
        String coin = "";
        int coin_value = 0;
        coin_value = items[position].item.coins != null ? items[position].item.coins : 0;
        coin = "" + coin_value;

        if (!"0".equals(coin)) {
            holder.txt_coin.setText(coin);
            holder.ivArmsCoin.setVisibility(View.VISIBLE);
        } else {
            holder.txt_coin.setText("Free");
            holder.ivArmsCoin.setVisibility(View.GONE);
        }
        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
