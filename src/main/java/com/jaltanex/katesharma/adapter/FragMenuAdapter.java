/*
 * Shows menu buckets in a RecyclerView, one row per BucketDetails entry, each inflated from
 * frag_home_view_two. For an active bucket, a row whose code is "ask", "top-fans", "music" or
 * "favourite" has its icon and label hidden. Any other active row shows its upper-cased name with
 * a minimum height derived from HomeScreen.rootHeight. Every row's ll_layout sends clicks to the
 * ClickItemPosition callback with action 0, the holder's adapter position and the bucket bound at
 * that position. Item ids and view types both equal the position.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Locale;

public class FragMenuAdapter extends RecyclerView.Adapter<FragMenuAdapter.ViewHolder> {

    private ArrayList<String> web;
    private ArrayList<Integer> menuImage;
    private ArrayList<BucketDetails> bucketList;
    private DisplayImageOptions options;
    private Context context;
    private ClickItemPosition clickItemPosition;

    /**
     * Keeps the caller's list reference, so later changes to that list must be followed by a
     * notify call on this adapter.
     */
    public FragMenuAdapter(final Context context, ArrayList<BucketDetails> bucketList, ArrayList<Integer> menuImage,
                           ClickItemPosition clickItemPosition) {
        this.context = context;
        this.bucketList = bucketList;
        this.menuImage = menuImage;
        this.clickItemPosition = clickItemPosition;
        // getItemId returns the position, so each stable id is tied to an index rather than to a
        // bucket.
        setHasStableIds(true);
        initImageDisplayLoader();
    }

    /**
     * Builds universal-image-loader options and stores them in options: memory and disk caching,
     * RGB_565 bitmaps (two bytes per pixel), a 100 ms fade-in, and EXIF orientation taken into
     * account.
     */
    private void initImageDisplayLoader() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public FragMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_home_view_two, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    // Replace the contents of a view (invoked by the layout manager)
    public void onBindViewHolder(final FragMenuAdapter.ViewHolder holder, final int position) {

        // The status match ignores case, so "Active" and "ACTIVE" also qualify. Rows with any
        // other status skip this block and keep their inflated defaults.
        if(bucketList.get(position).status.equalsIgnoreCase("active")) {
            if (bucketList.get(position).code.equals("ask") ||
                    bucketList.get(position).code.equals("top-fans") ||
                    bucketList.get(position).code.equals("music") ||
                    bucketList.get(position).code.equals("favourite")) {
                holder.ivMenu.setVisibility(View.GONE);
                holder.tv_menuname.setVisibility(View.GONE);
            } else {
                String labelName = bucketList.get(position).name;
                holder.tv_menuname.setText(labelName.toUpperCase(Locale.ENGLISH));
                // Gives each label about a quarter of the root height left after 36 dp. For
                // example, rootHeight 1000 px at density 2 gives (1000 - 72) / 4 = 232 px, and the
                // int cast drops any fraction.
                int titleHeight = (int) ((HomeScreen.rootHeight - Utils.dp2px(36, context)) / 4f);
                holder.tv_menuname.setMinimumHeight(titleHeight);
            }
        }

        // The listener is set again on every bind and reports action code 0 to the callback.
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(),
                        bucketList.get(position));
            }
        });
    }

    // inner class to hold a reference to each item of RecyclerView
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_menuname;
        private ImageView ivMenu;
        private ProgressBar main_progress;
        private LinearLayout ll_layout;
        private View view_div_line;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tv_menuname = itemLayoutView.findViewById(R.id.tv_menuName);
            ll_layout = itemLayoutView.findViewById(R.id.ll_layout);
            ivMenu = (ImageView) itemLayoutView.findViewById(R.id.ivMenu);
        }
    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return bucketList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type makes every row its own type, so a holder is only
     * reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
