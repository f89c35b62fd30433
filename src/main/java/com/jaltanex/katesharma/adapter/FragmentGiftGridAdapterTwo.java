/*
 * Supplies gift cells to a grid-type AdapterView from a GridItemsCopy array, reusing convertView
 * rows through a ViewHolder kept in each row's tag. Each cell shows the gift thumbnail through
 * ImageUtils and the gift's coin price. When the context is ActivityGoLiveAgora or
 * LiveRoomActivity, the cell whose item is the same object as that activity's static giftsPackItem
 * gets the grid_border outline. setItems swaps the array without notifying, so callers must follow
 * it with notifyDataSetChanged.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ActivityGoLiveAgora;
import com.jaltanex.katesharma.livestreaming.activity.LiveRoomActivity;
import com.jaltanex.katesharma.models.GridItemsCopy;
import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.ViewUtils;

public class FragmentGiftGridAdapterTwo extends BaseAdapter{
    public class ViewHolder {
        public ImageView imageView;
        public TextView textCost;
        public TextView textTitle;
        public LinearLayout linear_outline;
    }

    private Context context;
    private GridItemsCopy[] items;
    private LayoutInflater mInflater;

    /**
     * Replaces only the array reference; the grid shows the change after notifyDataSetChanged.
     */
    public void setItems(GridItemsCopy[] items) {
        this.items = items;
    }

    public GridItemsCopy[] getItems() {
        return this.items;
    }

    public FragmentGiftGridAdapterTwo(Context context, GridItemsCopy[] items) {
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
        // Returns the wrapped GoLiveGiftsItem rather than the GridItemsCopy, and null for a null
        // array or an out-of-range position.
        if (this.items != null && position >= 0 && position < getCount()){
            return items[position].item;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Takes the id from the wrapper and gives 0 for a null array or an out-of-range position.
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

        // Views are looked up only when a new row is inflated; a recycled row gets its holder back
        // from the tag.
        if(row == null) {
            row = mInflater.inflate(R.layout.item_grid_gift, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView)row.findViewById(R.id.item_grid_image);
            holder.textTitle = (TextView)row.findViewById(R.id.item_grid_title);
            holder.textCost = (TextView)row.findViewById(R.id.item_grid_cost);
            holder.linear_outline = (LinearLayout) row.findViewById(R.id.linear_outline);

            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }

        // A null thumbnail clears the image, so a recycled cell does not keep the previous gift's
        // picture.
        if(items[position].item.thumb != null) {
            ImageUtils.loadImage(holder.imageView, items[position].item.thumb != null ?
                    items[position].item.thumb : "");
        } else {
            holder.imageView.setImageDrawable(null);
        }

        // For example, coins 50 shows "50" and null coins shows empty text.
        String price = items[position].item.coins != null ? "" + items[position].item.coins : "";
        ViewUtils.setText(holder.textCost, price);

        // The selected item is found with ==, so it must be the very object held in the static
        // field, not an equal copy. In any other context the outline background is left as it was.
        // Context.getDrawable(int) needs API 21, the level the TargetApi annotation names.
        if(context instanceof ActivityGoLiveAgora){
            if(items[position].item == ActivityGoLiveAgora.giftsPackItem){
                holder.linear_outline.setBackground(context.getDrawable(R.drawable.grid_border));
            }else{
                holder.linear_outline.setBackground(null);
            }
        }else if(context instanceof LiveRoomActivity){
            if(items[position].item == LiveRoomActivity.giftsPackItem){
                holder.linear_outline.setBackground(context.getDrawable(R.drawable.grid_border));
            }else{
                holder.linear_outline.setBackground(null);
            }
        }

        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
