/*
 * Shows a full-screen dialog that previews one content item: its caption, its like and comment
 * counts, and a cover image that is plain, blurred or behind a paid lock, depending on the item's
 * type, its coin price and whether it has been bought. onCreate inflates the layout and calls
 * initialiseViews, which binds the views, makes this dialog the click handler and then calls
 * initContentInfo. initContentInfo sends video items to setVideoContent and photo or poll items to
 * setPhotoContentNew. Taps reach onClick, which likes the item, opens comments, plays the video,
 * opens reporting, or opens the paid-content dialog with this dialog as its callback. A successful
 * purchase arrives in contentPurchaseResponse, which swaps the cover, hides the lock and passes
 * the result on to the caller's listener; the static isShown flag and tvCommentCount let other
 * code check for and update a visible preview.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.CommentsActivity;
import com.jaltanex.katesharma.activity.ExoplayerPlayListView;
import com.jaltanex.katesharma.activity.YouTubeActivity;
import com.jaltanex.katesharma.commonclasses.ReadMoreOption;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.models.sqlite.PurchaseContent;
import com.jaltanex.katesharma.models.sqlite.VideoBucketContentsData;
import com.razrcorp.customui.TouchImageView;

import java.util.ArrayList;

public class NotificationPreviewDialog extends Dialog implements View.OnClickListener, ContentPurchaseResponse {

    /**
     * The caller's listener, which receives (true, pos) after a purchase succeeds inside this
     * dialog; the one-argument constructor leaves it unset.
     */
    private ContentPurchaseResponse contentPurchaseResponse;
    /**
     * Set true in onStart and false in onStop; being static, it reflects whichever instance last
     * started or stopped, not one particular dialog.
     */
    private static boolean isShown = false;
    private Context context;
    private BucketContentsData data;
    private ImageView ivBack, ivPlay, ivAlbum, ivLock;
    private TextView tvOption, tvLikeCount, tv_duration, tvDetailsPreview, tvContentCost, tvUnlockBtn;
    // Static so that updateCommentCount can refresh the visible dialog
    private static TextView tvCommentCount;

    private ProgressBar main_progress;
    LinearLayout linearContentCost;

    private TouchImageView imageView;
    private ReadMoreOption readMoreOption;

    private RelativeLayout relativePaidLock;

    /**
     * Label passed to the analytics and like calls; the three-argument constructor appends " : "
     * and the item id, giving e.g. "Notification View Screen : 42".
     */
    private String screenName = "Notification View Screen";

    /**
     * Leaves data null, so initContentInfo skips all binding and the layout shows without content.
     */
    public NotificationPreviewDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public NotificationPreviewDialog(@NonNull Context context, BucketContentsData data, ContentPurchaseResponse contentPurchaseResponse) {
        super(context);
        this.context = context;
        this.data = data;
        this.contentPurchaseResponse = contentPurchaseResponse;
        // Reads data._id, so data must be non-null when this constructor is used.
        this.screenName = this.screenName + " : " + data._id;
    }

    public static boolean isShown() {
        return isShown;
    }

    @Override
    protected void onStart() {
        isShown = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isShown = false;
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_preview_notification);
        // A transparent background with MATCH_PARENT width and height drops the default dialog
        // frame and lets the layout fill the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initialiseViews();
    }

    /**
     * Every view field must be found before setListeners and initContentInfo run, because both use
     * these fields; assigning the static tvCommentCount replaces any reference an earlier dialog
     * left there.
     */
    private void initialiseViews() {
        tvOption = findViewById(R.id.tv_option);
        readMoreOption = new ReadMoreOption.Builder(context).build();
        imageView = findViewById(R.id.iv_preview);
        tvLikeCount = findViewById(R.id.tvLikeCount);
        tvCommentCount = findViewById(R.id.tvCommentCount);
        ivPlay = findViewById(R.id.ivPlayVideo);
        ivAlbum = findViewById(R.id.iv_album_icon);
        tvDetailsPreview = findViewById(R.id.tv_details_preview);
        main_progress = findViewById(R.id.pb_preview);
        relativePaidLock = findViewById(R.id.relative_paid_lock);
        linearContentCost = findViewById(R.id.linear_content_cost);
        tvContentCost = findViewById(R.id.tv_content_cost);
        tvUnlockBtn = findViewById(R.id.tv_unlock_btn);
        ivLock = findViewById(R.id.iv_lock);
        // This id comes from a different R class than the other views, but it must still name a
        // view inside dialog_preview_notification, or findViewById returns null.
        tv_duration = findViewById(com.katesharmaofficial.R.id.tv_duration);
        setListeners();
        initContentInfo();
    }

    private void setListeners() {
        findViewById(com.katesharmaofficial.R.id.iv_back).setOnClickListener(this);
        tvCommentCount.setOnClickListener(this);
        tvLikeCount.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        tvOption.setOnClickListener(this);
        relativePaidLock.setOnClickListener(this);
    }

    /**
     * Does nothing when data is null. The caption is first set as plain text and then, when a name
     * exists, passed through ReadMoreOption. Types other than "video", "photo" and "poll" hide
     * both icons and load no image.
     */
    private void initContentInfo() {
        if (data != null) {
            ViewUtils.setText(tvDetailsPreview, data.name != null ? data.name : "");
            if (data.name != null)
                readMoreOption.addReadMoreTo(tvDetailsPreview, data.name);

            if (data.type != null) {
                switch (data.type) {
                    case "video":
                        ivPlay.setVisibility(View.VISIBLE);
                        ivAlbum.setVisibility(View.GONE);
                        setVideoContent();
                        break;
                    case "photo":
                    case "poll":
                        ivPlay.setVisibility(View.GONE);
                        if (data.is_album != null && data.is_album.equalsIgnoreCase("true"))
                            ivAlbum.setVisibility(View.GONE);
                        else
                            ivAlbum.setVisibility(View.GONE);
                        setPhotoContentNew();
                        break;
                    default:
                        ivAlbum.setVisibility(View.GONE);
                        ivPlay.setVisibility(View.GONE);
                        break;
                }
            }
            // The try covers the like-state lookup, so a failure there leaves the layout's default
            // drawable and the count setup below still runs.
            try {
                if (Utils.isContentLiked(data._id)) {
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed_white, 0, 0, 0);
                } else
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unlike_feed_white, 0, 0, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each count is shown only when it is a non-empty string and must then be a decimal
            // number, because Long.parseLong throws on anything else.
            if (data.like_count != null && data.like_count.length() > 0)
                ViewUtils.setText(tvLikeCount, "" + Utils.format(Long.parseLong(String.valueOf(data.like_count))));

            if (data.comment_count != null && data.comment_count.length() > 0)
                ViewUtils.setText(tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(data.comment_count))));

            // The comment count is hidden only when the value is "false", ignoring case; null,
            // empty or any other value shows it. INVISIBLE keeps its space in the layout.
            if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0 && data.is_commentbox_enable.equalsIgnoreCase("false"))
                tvCommentCount.setVisibility(View.INVISIBLE);
            else
                tvCommentCount.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows the duration when there is one and hides it when only a caption exists; if both are
     * empty, the visibility from the layout stays. When coins parses above zero, e.g. "5", the
     * purchase state chooses between the unlocked and locked covers, and the report option is made
     * invisible while locked. Null or "0" counts as free. A non-numeric coins string makes
     * Integer.parseInt throw.
     */
    private void setVideoContent() {
        if (data.duration != null && data.duration.length() > 0) {
            tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(tv_duration, data.duration);
        } else if (data.caption != null && data.caption.length() > 0) {
            tv_duration.setVisibility(View.GONE);
        }
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchasedNew(data._id)) {
                tvOption.setVisibility(View.VISIBLE);
                showUnlockedVideoCover();
            } else {
                tvOption.setVisibility(View.INVISIBLE);
                showLockedVideoCover();
            }
        } else {
            tvOption.setVisibility(View.VISIBLE);
            loadFreeVideoCover();
        }
    }

    /**
     * Lets other screens push a new count into the dialog that bound tvCommentCount last; it does
     * nothing before any dialog has bound its views or when the count is null, and the count must
     * be decimal.
     */
    public static void updateCommentCount(String commentCount) {
        if (tvCommentCount != null && commentCount != null)
            ViewUtils.setText(tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(commentCount))));
    }

    /**
     * For a bought item, the stored purchase record decides the cover: a clear image only when
     * that record has a photo_thumb, otherwise the blurred image with the lock overlay, even
     * though the item was bought.
     */
    private void setPhotoContentNew() {
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchasedNew(data._id)) {
                tvOption.setVisibility(View.VISIBLE);

                PurchaseContent purchaseContent = SqliteDBHandler.getInstance().getContentPurchaseDataById(data._id);

                if (purchaseContent != null && !TextUtils.isEmpty(purchaseContent.photo_thumb)) {
                    showPurchasedImageCover();
                } else {
                    showBlurImageCover();
                }
            } else {
                tvOption.setVisibility(View.INVISIBLE);
                showBlurImageCover();
            }
        } else {
            tvOption.setVisibility(View.VISIBLE);

            loadFreeImageCover();
        }
    }

    /**
     * Sets locked on the caller's own data object, so the caller also sees the flag; the image
     * comes from a separate blurred URL rather than being blurred on the device.
     */
    private void showBlurImageCover() {
        relativePaidLock.setVisibility(View.VISIBLE);
        tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
        data.locked = "true";
        ImageUtils.loadImage2(imageView, Utils.getBlurPhotoFromContent(data), main_progress);
    }

    /**
     * Checks photo_thumb on the purchase record, yet loads the item's regular photo URL from data.
     */
    private void showPurchasedImageCover() {
        relativePaidLock.setVisibility(View.GONE);
        data.locked = "false";
        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }


    /**
     * Works like setPhotoContentNew but checks Utils.isContentPurchased and blurs the regular
     * photo through loadBlurImage2; it leaves tvOption as it is.
     */
    private void setPhotoContent() {
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchased(data._id)) {
                showUnlockedImageCover();
            } else {
                showLockedImageCover();
            }
        } else {
            loadFreeImageCover();
        }
    }

    private void loadFreeImageCover() {
        relativePaidLock.setVisibility(View.GONE);
        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    private void showLockedImageCover() {
        relativePaidLock.setVisibility(View.VISIBLE);
        tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
        data.locked = "true";
        ImageUtils.loadBlurImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    private void showUnlockedImageCover() {
        relativePaidLock.setVisibility(View.GONE);
        data.locked = "false";
        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    /**
     * Null cover and embed values become "" before loading, and no progress bar is passed.
     */
    private void showUnlockedVideoCover() {
        data.locked = "false";
        ImageUtils.loadYouTubeVideoImage(imageView, data.player_type, data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");
        relativePaidLock.setVisibility(View.GONE);
    }

    /**
     * A non-zero partial_play_duration, e.g. "30", shows the normal cover with the lock overlay
     * hidden; null, empty or "0" shows the blurred cover with the overlay visible. A non-empty
     * value must be numeric, or Long.parseLong throws.
     */
    private void showLockedVideoCover() {
        data.locked = "true";
        if (data.partial_play_duration != null && data.partial_play_duration.length() > 0 && Long.parseLong(data.partial_play_duration) != 0) {
            ImageUtils.loadYouTubeVideoImageCopy(imageView, data.player_type, data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "", main_progress);
            relativePaidLock.setVisibility(View.GONE);
            tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
        } else {
            ImageUtils.loadYouTubeVideoBlurImage(imageView, data.player_type, data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");
            relativePaidLock.setVisibility(View.VISIBLE);
            tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
        }
    }

    /**
     * Unlike the free image path, this also hides the cost text itself.
     */
    private void loadFreeVideoCover() {
        ImageUtils.loadYouTubeVideoImage(imageView, data.player_type, data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");
        relativePaidLock.setVisibility(View.GONE);
        tvContentCost.setVisibility(View.GONE);
    }

    /**
     * Checks for a double click first and then for a network. Any exception from the launch is
     * caught and only printed.
     */
    private void contentActionComment() {
        try {
            if (!Utils.isDoubleClick()) {
                if (Utils.isNetworkAvailable(context)) {
                    CommentsActivity.launch(context, data._id, data.code, data.bucket_id, -1, "");
                } else
                    Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks network, then double click, then login. The count and icon update at once, before the
     * server call; the like is saved locally, createLike sends it, and the callback only logs
     * success. data.like_count itself is not changed.
     */
    private void contentActionLike() {
        if (Utils.isNetworkAvailable(context)) {
            if (!Utils.isDoubleClick()) {
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    // Only strings made entirely of digits are parsed; null or e.g. "abc" counts
                    // as 0, so "41" shows 42 and "abc" shows "1".
                    Long likeCount = (data.like_count != null && data.like_count.matches("\\d+")) ? Long.parseLong(data.like_count) : 0L;
                    likeCount += 1L;
                    String likeStr = "";
                    // After the increment the value is at least 1; only values above 1 go through
                    // Utils.format, and exactly 1 is written as the literal "1".
                    if (likeCount > 1)
                        likeStr += Utils.format(likeCount);
                    else
                        likeStr = "1";
                    tvLikeCount.setText(likeStr);
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed_white, 0, 0, 0);

                    Utils.saveLikeId(data._id);
                    Utils.createLike(data._id, screenName, true, new Utils.Callback() {
                        @Override
                        public void onTaskCompleted() {
                            Utils.sendEventGA(screenName, "Like : " + data._id, "Success");
                        }
                    });
                } else {
                    Utils.sendEventGA(screenName, "Like : " + data._id, "Not Logged In");
                    Utils.showNotLoggedInDialog(context);
                }
            }
        } else {
            // The no-internet event names the item by its name when it has one, and by its id
            // otherwise.
            if (data.name != null && data.name.length() > 0)
                Utils.sendEventGA(screenName, "Like : " + data.name, "No Internet");
            else
                Utils.sendEventGA(screenName, "Like : " + data._id, "No Internet");

            Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns early when video_url or player_type is null, even for "youtube", which only uses
     * embed_code. Player types other than "youtube" and "internal" do nothing.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
     */
    private void clickVideoContent() {

        if (data.video_url == null || data.player_type == null) return;

        switch (data.player_type) {
            case "youtube":
                if (data.embed_code != null) {
                    Intent intent = new Intent(context, YouTubeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The embed code is sent under both extra keys.
                    intent.putExtra("video_url", data.embed_code);
                    intent.putExtra("embed", data.embed_code);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                }
                break;
            case "internal":
                if (data.video_url != null && data.video_url.length() > 0) {
                    Intent intent = new Intent(context, ExoplayerPlayListView.class)
                            .putExtra("BUCKET_CODE", data.code);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("VIDEO_URL", data.video_url);
                    intent.putExtra("COVER_IMG", data.video_cover != null ? data.video_cover : "");
                    // The title falls back from name to caption to "".
                    intent.putExtra("VIDEO_NAME", data.name != null && data.name.length() > 0 ? data.name : data.caption != null && data.caption.length() > 0 ? data.caption : "");
                    intent.putExtra("VIDEO_ID", data._id != null ? data._id : "");
                    intent.putExtra("COINS", data.coins != null ? data.coins : "");
                    // This extra holds the whole data object, not a numeric position.
                    intent.putExtra("POSITION", data);
                    // The player gets a list with one entry, which copies only the playback fields
                    // from data.
                    ArrayList<VideoBucketContentsData> list = new ArrayList<>();
                    VideoBucketContentsData videoBucketContentsData = new VideoBucketContentsData();
                    videoBucketContentsData._id = data._id;
                    videoBucketContentsData.video_url = data.video_url;
                    videoBucketContentsData.video_cover = data.video_cover;
                    videoBucketContentsData.embed_code = data.embed_code;
                    videoBucketContentsData.player_type = data.player_type;
                    videoBucketContentsData.name = data.name != null && data.name.length() > 0 ? data.name : data.caption != null && data.caption.length() > 0 ? data.caption : "";
                    videoBucketContentsData.coins = data.coins;
                    videoBucketContentsData.partial_play_duration = data.partial_play_duration;
                    videoBucketContentsData.type = data.type;
                    list.add(videoBucketContentsData);
                    intent.putParcelableArrayListExtra("VIDEO_LIST", list);
                    context.startActivity(intent);
                } else
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A tap on the lock opens the paid-content dialog with position 0 and this dialog as callback,
     * so the result arrives in contentPurchaseResponse.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_paid_lock:
                Utils.showDialogPaidContentCopy(context, data, 0, this);
                break;
            case R.id.tv_option:
                Utils.showReportingDialog(context, data._id, "Report an issue", view);
                break;
            case com.katesharmaofficial.R.id.iv_back:
                dismiss();
                break;
            case R.id.ivPlayVideo:
                clickVideoContent();
                break;
            case R.id.tvLikeCount:
                contentActionLike();
                break;
            case R.id.tvCommentCount:
                contentActionComment();
                break;
        }
    }

    /**
     * The screen event is sent after super.show, once for every call to show.
     */
    @Override
    public void show() {
        super.show();
        Utils.setFirebaseAndGA(screenName);
    }

    /**
     * For a photo already recorded as bought, the stored photo_small is loaded when present; a
     * photo without a record gets its blurred image again. Other types load video_cover, or
     * photo_cover when there is no video cover. The lock is then hidden and (true, pos) passed on.
     */
    @Override
    public void contentPurchaseResponse(boolean isPurchased, int pos) {
        if (isPurchased) {
            String url = "";
            if (Utils.isContentPurchasedNew(data._id) && !TextUtils.isEmpty(data.type) && data.type.equals("photo")) {
                PurchaseContent purchaseContent = SqliteDBHandler.getInstance().getContentPurchaseDataById(data._id);
                if (purchaseContent != null && purchaseContent.type.equals("photo") && !TextUtils.isEmpty(purchaseContent.photo_small)) {
                    url = purchaseContent.photo_small;
                    ImageUtils.loadImage2(imageView, url, main_progress);
                }
            } else {
                if (!TextUtils.isEmpty(data.type) && data.type.equals("photo")) {
                    ImageUtils.loadImage2(imageView, Utils.getBlurPhotoFromContent(data), main_progress);
                } else {
                    if (data.photo_cover != null && !data.photo_cover.isEmpty())
                        url = data.photo_cover;

                    // Assigned after photo_cover, so when both are set the video cover is used.
                    if (data.video_cover != null && !data.video_cover.isEmpty())
                        url = data.video_cover;

                    if (url.length() > 0)
                        ImageUtils.loadImage2(imageView, url, main_progress);
                }

            }
            relativePaidLock.setVisibility(View.GONE);
            contentPurchaseResponse.contentPurchaseResponse(true, pos);

        }

        // Runs whether or not the purchase succeeded; the email prompt appears only when the email
        // is unverified and the remote flag is true.
        try {
            if (!Utils.isEmailVerified) {
                if (RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("showEmailAddressVerifyPopup")) {
                    Utils.showEmailVerifyDialog(context, false, () -> Utils.showCustomToast(context, context.getResources().getString(R.string.str_email_address_verified)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
