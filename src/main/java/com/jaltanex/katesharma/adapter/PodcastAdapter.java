/*
 * Shows content cards built from BucketContentsData and manages their list for paging. Binding
 * dispatches on the content type to a video or photo path, and each path picks a free, locked or
 * unlocked cover from the coin price and Utils.isContentPurchased. It writes the resulting
 * "locked" string back into the list item. Clicks on the cover hand the whole list and the index
 * to ClickItemPosition. The add/remove helpers send per-item notifications, and an empty
 * BucketContentsData with a null _id serves as a loading footer, which binding skips and
 * removeLoadingFooter removes.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.razrcorp.customui.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PodcastAdapter extends RecyclerView.Adapter<PodcastAdapter.ViewHolder> {

    /**
     * The three-argument constructor keeps the caller's list reference, so add and remove change
     * that same list.
     */
    private List<BucketContentsData> contentsList;
    private Context context;
    private ClickItemPosition clickItemPosition;
    private boolean isInternet = true;
    private String screenName;

    /**
     * Starts with an empty list, to be filled through add/addAll.
     */
    public PodcastAdapter(Context context, ClickItemPosition clickItemPosition) {

        contentsList = new ArrayList<>();
        this.context = context;
        this.clickItemPosition = clickItemPosition;
        // getItemId returns the position itself, which shifts when earlier items are inserted or
        // removed, so ids are not declared stable.
        setHasStableIds(false);
        // Each construction replaces the static Appconstants.SHAREDPREFERENCE with the private
        // "MyPrefs" preferences.
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }


    /**
     * contents may be null as far as getItemCount is concerned, which then reports 0.
     */
    public PodcastAdapter(Context context, List<BucketContentsData> contents, ClickItemPosition clickItemPosition) {

        this.context = context;
        this.contentsList = contents;
        this.clickItemPosition = clickItemPosition;
        setHasStableIds(false);
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final BucketContentsData content = contentsList.get(position);
        // Loading footer items have no id and are not bound
        if (content != null && content._id != null) {
            initialiseViewHolder(holder, position, content);
        }
    }

    /**
     * "audio" shares the photo cover path, and unknown types only hide the progress bar. Any
     * exception here, such as NumberFormatException from a non-numeric count or coins, falls back
     * to the launcher icon on the cover. The click listener is still attached afterward.
     */
    private void initialiseViewHolder(final ViewHolder holder, final int position, final BucketContentsData content) {
        try {
            if (content.type != null) {
                switch (content.type) {
                    case "video":
                        setVideoContent(content, holder);
                        break;

                    case "photo":
                        setPhotoContent(content, holder);
                        break;

                    case "audio":
                        setPhotoContent(content, holder);
                        break;

                    default:
                        holder.main_progress.setVisibility(View.GONE);

                        break;
                }
            }

            if (content.name != null && content.name.length() > 0) {
                holder.tv_country_name.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tv_country_name, content.name.toUpperCase(Locale.ENGLISH));
            } else {
                holder.tv_country_name.setVisibility(View.INVISIBLE);
                ViewUtils.setText(holder.tv_country_name, "");
            }

            if (content.count != null) {
                holder.tv_album_count.setVisibility(View.VISIBLE);
                // Values above 1 get the plural, so "3" gives "3 Tracks"; "1" and "0" both give
                // the singular, for example "0 Track".
                if (Integer.parseInt(content.count) > 1) {
                    ViewUtils.setText(holder.tv_album_count, content.count + " Tracks");
                } else {
                    ViewUtils.setText(holder.tv_album_count, content.count + " Track");
                }
            } else {
                holder.tv_album_count.setVisibility(View.INVISIBLE);
                ViewUtils.setText(holder.tv_album_count, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.iv_country_photo.setImageResource(R.mipmap.ic_launcher);
        }
        // The position argument is ignored by setListener, which reads the adapter position again
        // when the click happens.
        setListener(holder, holder.getAdapterPosition());
    }

    private void setListener(final ViewHolder holder, final int position) {
        holder.iv_country_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reading the position at click time tracks inserts and removals; a result of -1
                // means the holder no longer maps to an item, and the click is dropped.
                if (holder.getAdapterPosition() > -1) {
                    if (contentsList.get(holder.getAdapterPosition()).type != null) {

                        // Types other than photo, audio and video match no case, so their clicks
                        // report nothing.
                        switch (contentsList.get(holder.getAdapterPosition()).type) {
                            case "photo":
                            case "audio":
                                // The full list is passed, so the receiver can read the "locked"
                                // flags written during binding.
                                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
                                break;

                            case "video":
                                clickItemPosition.clickOnItem(1, holder.getAdapterPosition(), contentsList);
                                break;
                        }
                    }
                }

            }
        });
    }


    private void setVideoContent(BucketContentsData content, ViewHolder holder) {
        // The duration shows when present. It is hidden when absent but a caption exists, and left
        // as it was when both are empty.
        if (content.duration != null && content.duration.length() > 0) {
            holder.tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tv_duration, content.duration);
        } else if (content.caption != null && content.caption.length() > 0) {
            holder.tv_duration.setVisibility(View.GONE);
        }

        // A price above 0 coins makes the item paid: purchased items get the plain cover, others a
        // blurred cover with the price. A null or non-positive price takes the free path.
        if (content.coins != null && Integer.parseInt(content.coins) > 0) {
            if (Utils.isContentPurchased(content._id)) {
                showUnlockedVideoCover(content, holder);
            } else {
                showLockedVideoCover(content, holder);
            }
        } else {
            loadFreeVideoCover(content, holder);
        }
    }


    private void setPhotoContent(BucketContentsData content, ViewHolder holder) {
        if (content.coins != null && Integer.parseInt(content.coins) > 0) {
            if (Utils.isContentPurchased(content._id)) {
                showUnlockedImageCover(content, holder);
            } else {
                showLockedImageCover(content, holder);
            }
        } else {
            loadFreeImageCover(content, holder);
        }
    }


    private void showUnlockedVideoCover(BucketContentsData content, ViewHolder holder) {

        holder.relative_unlocked.setVisibility(View.VISIBLE);
        // The lock state is stored on the list item at the holder's adapter position, not on the
        // content argument.
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        // Null cover and embed values are replaced with "" before they reach ImageUtils.
        String imageUrl = content.video_cover != null ? content.video_cover : "";
        String embedCode = content.embed_code != null ? content.embed_code : "";
        ImageUtils.loadYouTubeVideoImage(holder.iv_country_photo, content.player_type, imageUrl, embedCode);
        holder.relative_paid_lock.setVisibility(View.GONE);
    }


    private void showLockedVideoCover(final BucketContentsData content, ViewHolder holder) {

        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        String imageUrl = content.video_cover != null ? content.video_cover : "";
        String embedCode = content.embed_code != null ? content.embed_code : "";

        ImageUtils.loadYouTubeVideoBlurImage(holder.iv_country_photo, content.player_type, imageUrl, embedCode);

        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        // For example, coins "50" gives "Unlock premium content for 50 coins."
        holder.tv_cost.setText("Unlock premium content for " + content.coins + " coins.");

    }


    private void loadFreeVideoCover(BucketContentsData content, ViewHolder holder) {

        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        String imageUrl = content.video_cover != null ? content.video_cover : "";
        String embedCode = content.embed_code != null ? content.embed_code : "";
        ImageUtils.loadYouTubeVideoImage(holder.iv_country_photo, content.player_type, imageUrl, embedCode);
        holder.relative_paid_lock.setVisibility(View.GONE);
        // The free video path also hides the cost text, while the free image path below only hides
        // the lock overlay.
        holder.tv_cost.setVisibility(View.GONE);
    }


    private void loadFreeImageCover(BucketContentsData content, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        holder.relative_paid_lock.setVisibility(View.GONE);
        // The photo URL comes from Utils.getPhotoFromContent, and the progress bar is handed to
        // ImageUtils.loadImage2 with it.
        ImageUtils.loadImage2(holder.iv_country_photo, Utils.getPhotoFromContent(content), holder.main_progress);
    }


    private void showLockedImageCover(final BucketContentsData content, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);

        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        holder.tv_cost.setText("Unlock premium content for " + content.coins + " coins.");

        contentsList.get(holder.getAdapterPosition()).locked = "true";

        ImageUtils.loadBlurImage2(holder.iv_country_photo, Utils.getPhotoFromContent(content), holder.main_progress);
    }


    private void showUnlockedImageCover(BucketContentsData content, ViewHolder holder) {
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.relative_unlocked.setVisibility(View.VISIBLE);

        contentsList.get(holder.getAdapterPosition()).locked = "false";
        ImageUtils.loadImage2(holder.iv_country_photo, Utils.getPhotoFromContent(content), holder.main_progress);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return contentsList == null ? 0 : contentsList.size();
    }

    /**
     * Stores the flag and rebinds every row.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public long getItemId(int position) {
        // Position-based ids change when rows shift, which matches the setHasStableIds(false)
        // calls in the constructors.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position; onCreateViewHolder ignores the type and inflates the same layout.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rv_main;
        private TextView tv_country_name;
        private TextView tv_duration;
        private ProgressBar main_progress;
        private ImageView iv_country_photo;
        private TextView tv_cost, tv_album_count;
        private SquareRelativeLayout relative_unlocked;
        private RelativeLayout relative_paid_lock;
        private ImageView iv_unlocked;

        public ViewHolder(View view) {
            super(view);
            iv_unlocked = view.findViewById(R.id.iv_unlocked);
            relative_unlocked = view.findViewById(R.id.relative_unlocked);
            rv_main = view.findViewById(R.id.rv_main);
            tv_country_name = view.findViewById(R.id.tv_country_name);
            iv_country_photo = view.findViewById(R.id.iv_country_photo);
            main_progress = view.findViewById(R.id.main_progress);

            relative_paid_lock = view.findViewById(R.id.relative_paid_lock);
            tv_cost = view.findViewById(R.id.tv_content_cost);
            tv_album_count = view.findViewById(R.id.tv_album_count);
            tv_duration = view.findViewById(com.katesharmaofficial.R.id.tv_duration);
        }
    }


    /**
     * Appends and notifies the new last index; for example, a list of 4 inserts at index 4.
     */
    public void add(BucketContentsData content) {
        contentsList.add(content);
        notifyItemInserted(contentsList.size() - 1);
    }

    /**
     * Adds items one by one, sending one insert notification per item.
     */
    public void addAll(List<BucketContentsData> mcAd) {
        for (BucketContentsData content : mcAd) {
            add(content);
        }
    }

    /**
     * Finds the item by equality through indexOf and removes only the first match; an absent item
     * changes nothing.
     */
    public void remove(BucketContentsData content) {
        int position = contentsList.indexOf(content);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from the front until the list is empty, sending one removal notification per item.
     */
    public void clear() {
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public BucketContentsData getItem(int position) {
        return contentsList.get(position);
    }

    /**
     * The footer is an empty BucketContentsData whose _id is null, which onBindViewHolder skips.
     */
    public void addLoadingFooter() {
        add(new BucketContentsData());
    }

    /**
     * Only the last item is checked, and it is removed only when its _id is null. The list must be
     * non-empty, since at size 0 the index is -1 and get throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        int position = contentsList.size() - 1;
        BucketContentsData item = getItem(position);

        if (item != null && item._id == null) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }
}
