/*
 * Shows bucket content items as swipeable full-size pages, one page per item, each a photo or a
 * video cover with an optional paid lock overlay. instantiateItem inflates a page, stores its
 * views in the adapter's fields and picks the photo or video path by the item's type. setListener
 * then wires clicks using those same fields, so both must run for a page before the next page is
 * built. The cover methods decide the lock from the coins count and the purchase record, and write
 * the result into the item's locked field. The play click later reads that field to choose between
 * the paid-content dialog and starting a player. Items enter only through add, which skips null
 * items and items with a null _id.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ExoplayerView;
import com.jaltanex.katesharma.activity.YouTubeActivity;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.models.sqlite.PurchaseContent;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.razrcorp.customui.TouchImageView;

import java.util.ArrayList;

public class FragmentSwipeAdapterCopy extends PagerAdapter {

    private DisplayImageOptions options;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Receives taps on the lock overlay. When the play button is tapped on a locked item it is
     * also cast to ContentPurchaseResponse, so a caller showing locked videos must implement both
     * interfaces.
     */
    private ClickItemPosition clickItemPosition;

    /**
     * These view fields are overwritten by every instantiateItem call, so they point at the page
     * built most recently, not at the page currently on screen.
     */
    private RelativeLayout relative_paid_lock;
    private TextView tv_cost;
    private TextView tv_duration;

    private TouchImageView imageView;
    private ProgressBar main_progress;

    /**
     * Starts empty and grows only through add; this class never sets it to null.
     */
    private ArrayList<BucketContentsData> contentsList = new ArrayList<>();
    private ArrayList<Integer> arrayList_img;
    private ImageView ivPlayVideo;

    /**
     * Copies the accepted items into this adapter's own list, so later changes to the caller's
     * list are not seen. A null list argument throws in the for-each loop of addAll.
     */
    public FragmentSwipeAdapterCopy(Context context, ArrayList<BucketContentsData> contentsList, ClickItemPosition clickItemPosition){
        this.context = context;
        addAll(contentsList);
        this.clickItemPosition =clickItemPosition;
        inflater = LayoutInflater.from(context);

        initImageDisplayLoader();
    }

    private void initImageDisplayLoader() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(1000))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return contentsList == null ? 0 : contentsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem, so a view matches
        // only its own page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View viewList = inflater.inflate(R.layout.row_swipe_image, container, false);

        imageView = viewList.findViewById(R.id.iv_swipe);
        main_progress = viewList.findViewById(R.id.main_progress);
        ivPlayVideo = viewList.findViewById(R.id.ivPlayVideo);

        relative_paid_lock = viewList.findViewById(R.id.relative_paid_lock);
        tv_cost = viewList.findViewById(R.id.tv_content_cost);
        tv_duration = viewList.findViewById(com.katesharmaofficial.R.id.tv_duration);
        // The lock overlay reports taps with 0 as the first argument, the page's position and the
        // whole list.
        relative_paid_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickItemPosition != null)
                    clickItemPosition.clickOnItem(0, position, contentsList);
            }
        });

        if(contentsList == null){
            imageView.setImageResource(R.drawable.gallery_icon);
        }else {
            // A null type leaves the page with the layout's default image and progress state. An
            // unknown type only hides the progress bar.
            if(contentsList.get(position).type != null){
                switch (contentsList.get(position).type) {
                    case "photo":
                        ivPlayVideo.setVisibility(View.GONE);
                        setPhotoContent(contentsList.get(position));
                        break;
                    case "video":
                        ivPlayVideo.setVisibility(View.VISIBLE);
                        setVideoContent(contentsList.get(position));
                        // The video path hides the progress bar itself, while the photo path hands
                        // main_progress to ImageUtils.loadImage2 instead.
                        main_progress.setVisibility(View.GONE);
                        break;
                    default:
                        main_progress.setVisibility(View.GONE);
                        break;
                }
            }
        }

        container.addView(viewList, 0);
        // Must run right after the content setup, because it captures the current imageView and
        // ivPlayVideo fields before the next instantiateItem replaces them.
        setListener(position);

        return viewList;
    }

    private void setListener(int position) {
        // The item and play button are captured as finals, so each page's listeners keep their own
        // objects after the shared fields move on to another page.
        final BucketContentsData data = contentsList.get(position);
        final ImageView playVideo = ivPlayVideo;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the image of a video page are forwarded to the play button, so both go
                // through the same lock check; photo taps do nothing here.
                if(data.type != null)
                if(data.type.equals("video")){
                    playVideo.callOnClick();
                }
            }
        });
        ivPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // locked is the string written by the cover methods. Only "true" opens the
                // paid-content dialog; null or any other value plays the video.
                if(data.locked != null) {
                    if (data.locked.equals("true")) {
                        Utils.showDialogPaidContentCopy(context, data, position, (ContentPurchaseResponse) clickItemPosition);
                    }else {
                        clickVideoContent(position);
                    }
                }else {
                    clickVideoContent(position);
                }
            }
        });
    }

    /**
     * Starts a player chosen by player_type: "youtube" opens YouTubeActivity with the embed code,
     * and "internal" opens ExoplayerView with the URL, cover and name, the last two defaulting to
     * empty strings. A null or other player_type does nothing, and a missing embed code or URL
     * shows a toast instead.
     */
    private void clickVideoContent(int position) {
        if(contentsList.get(position).player_type != null)
            switch (contentsList.get(position).player_type){
                case "youtube":
                    if(contentsList.get(position).embed_code != null) {
                        Intent youtubeIntent = new Intent(context, YouTubeActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an
                        // Activity.
                        youtubeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        youtubeIntent.putExtra("embed", contentsList.get(position).embed_code);
                        context.startActivity(youtubeIntent);
                    }else {
                        Toast.makeText(context, "Currently video this is not available.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "internal":
                    if(contentsList.get(position).video_url != null){
                        Intent videoIntent = new Intent(context, ExoplayerView.class);
                        videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        videoIntent.putExtra("VIDEO_URL", contentsList.get(position).video_url);
                        videoIntent.putExtra("COVER_IMG",
                                contentsList.get(position).video_cover != null ? contentsList.get(position).video_cover : "");

                        videoIntent.putExtra("VIDEO_NAME",
                                contentsList.get(position).name != null ? contentsList.get(position).name : "");

                        context.startActivity(videoIntent);
                    }else {
                        Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
    }

    /**
     * Shows the duration when it is non-empty and hides the label when only a caption is present;
     * when both are empty the label keeps its layout visibility. coins must be null or an integer
     * string, since Integer.parseInt throws on anything else. For example, coins "20" with no
     * purchase gives the locked cover and "Unlock premium content for 20 coins.", while coins "0"
     * or null gives the free cover.
     */
    private void setVideoContent(BucketContentsData photoContentsData){
        if(photoContentsData.duration != null && photoContentsData.duration.length() > 0) {
            tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(tv_duration, photoContentsData.duration);
        } else if (photoContentsData.caption != null && photoContentsData.caption.length() > 0) {
            tv_duration.setVisibility(View.GONE);
        }

        if(photoContentsData.coins != null && Integer.parseInt(photoContentsData.coins) > 0){
            if(Utils.isContentPurchasedNew(photoContentsData._id)) {
                showUnlockedVideoCover(photoContentsData);
            }else {
                showLockedVideoCover(photoContentsData);
            }
        }else {
            loadFreeVideoCover(photoContentsData);
        }
    }

    /**
     * A paid photo counts as unlocked only when Utils.isContentPurchasedNew is true and the SQLite
     * purchase record has a non-empty photo_thumb; otherwise it gets the blurred cover. On success
     * the purchased thumb, and the purchased cover if non-empty, are written back into the item,
     * so later readers of this item see those URLs.
     */
    private void setPhotoContent(BucketContentsData photoContentsData){

        if(photoContentsData.coins != null && Integer.parseInt(photoContentsData.coins) > 0){
            if(Utils.isContentPurchasedNew(photoContentsData._id)){
                PurchaseContent purchaseContent = SqliteDBHandler.getInstance().getContentPurchaseDataById(photoContentsData._id);

                if(purchaseContent != null && !TextUtils.isEmpty(purchaseContent.photo_thumb)){
                    showOriginalImage(purchaseContent.photo_thumb, photoContentsData);
                    photoContentsData.photo_thumb_m = purchaseContent.photo_thumb;

                    if(!TextUtils.isEmpty(purchaseContent.photo_cover))
                        photoContentsData.photo_cover = purchaseContent.photo_cover;
                }else {
                    showBlurImageCover(photoContentsData);
                }
            }else {
                showBlurImageCover(photoContentsData);
            }
        }else {
            loadFreeImageCover(photoContentsData);
        }
    }

    /**
     * Shows the overlay with the coin price and marks the item locked, then loads the blurred form
     * of the photo from Utils.getBlurPhotoFromContent.
     */
    private void showBlurImageCover(BucketContentsData photoContentsData) {
        relative_paid_lock.setVisibility(View.VISIBLE);
        tv_cost.setText("Unlock premium content for " + photoContentsData.coins + " coins.");
        photoContentsData.locked = "true";

        ImageUtils.loadImage2(imageView, Utils.getBlurPhotoFromContent(photoContentsData), main_progress);
    }

    /**
     * setPhotoContent passes the purchased thumb URL here as photo_cover.
     */
    private void showOriginalImage(String photo_cover, BucketContentsData data){
        relative_paid_lock.setVisibility(View.GONE);
        data.locked = "false";
        ImageUtils.loadImage2(imageView, photo_cover, main_progress);
    }

    /**
     * A null player type is passed as "internal", and a null cover or embed code as an empty
     * string, so the loader gets no null for these three arguments.
     */
    private void showUnlockedVideoCover(BucketContentsData photoContentsData){
        photoContentsData.locked = "false";

        ImageUtils.loadYouTubeVideoImage(imageView,
                photoContentsData.player_type != null ? photoContentsData.player_type : "internal",
                photoContentsData.video_cover != null ? photoContentsData.video_cover : "",
                photoContentsData.embed_code != null ? photoContentsData.embed_code : "");

        relative_paid_lock.setVisibility(View.GONE);
    }

    private void showLockedVideoCover(BucketContentsData photoContentsData){
        photoContentsData.locked = "true";
        ImageUtils.loadYouTubeVideoBlurImage(imageView,
                photoContentsData.player_type != null ? photoContentsData.player_type : "internal",
                photoContentsData.video_cover != null ? photoContentsData.video_cover : "",
                photoContentsData.embed_code != null ? photoContentsData.embed_code : "");

        relative_paid_lock.setVisibility(View.VISIBLE);
        tv_cost.setText("Unlock premium content for " + photoContentsData.coins + " coins.");
    }

    /**
     * Unlike the other cover methods this leaves locked unchanged, so a free video's play tap
     * follows whatever locked already holds; a null value plays directly.
     */
    private void loadFreeVideoCover(BucketContentsData photoContentsData){
        ImageUtils.loadYouTubeVideoImage(imageView,
                photoContentsData.player_type != null ? photoContentsData.player_type : "internal",
                photoContentsData.video_cover != null ? photoContentsData.video_cover : "",
                photoContentsData.embed_code != null ? photoContentsData.embed_code : "");

        relative_paid_lock.setVisibility(View.GONE);
        tv_cost.setVisibility(View.GONE);
    }

    /**
     * Free photos are marked unlocked and load the normal image from Utils.getPhotoFromContent.
     */
    private void loadFreeImageCover(BucketContentsData photoContentsData){
        relative_paid_lock.setVisibility(View.GONE);
        photoContentsData.locked = "false";

        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(photoContentsData) ,main_progress);

    }

    private void showLockedImageCover(BucketContentsData photoContentsData){
        relative_paid_lock.setVisibility(View.VISIBLE);
        tv_cost.setText("Unlock premium content for " + photoContentsData.coins + " coins.");
        photoContentsData.locked = "true";

        ImageUtils.loadBlurImage2(imageView, Utils.getPhotoFromContent(photoContentsData),main_progress);
    }

    private void showUnlockedImageCover(BucketContentsData photoContentsData){
        relative_paid_lock.setVisibility(View.GONE);
        photoContentsData.locked = "false";

        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(photoContentsData) ,main_progress);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so this cast requires the
        // row_swipe_image root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {

    }

    /**
     * Returning null saves no adapter state, and restoreState ignores whatever it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Each accepted item triggers its own notifyDataSetChanged, so adding n items notifies up to n
     * times.
     */
    public void addAll(ArrayList<BucketContentsData> items) {
        for (BucketContentsData item : items) {
            add(item);
        }
    }

    /**
     * Positions count only accepted items; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public BucketContentsData getItem(int position) {
        return contentsList.get(position);
    }

    public void add(BucketContentsData item) {
        // Null items and items with a null _id are dropped silently, with no notification.
        if (item == null || item._id == null) {
            return;
        }

        contentsList.add(item);
        notifyDataSetChanged();
    }
}
