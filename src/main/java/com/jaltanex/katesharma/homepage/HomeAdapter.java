/*
 * Feeds a vertical home-screen RecyclerView from one list of BucketInnerContent rows. The row's
 * type decides how each row is drawn: as an auto-scrolling banner pager, as a titled horizontal
 * strip of items, or as a loading/error footer. The host pages data in through add, addAll and the
 * footer methods, and switches the footer's state with updateNoInternet. Taps on banners and on
 * strip items share one path: a logged-in check, then callDetailApi, which shows a shared progress
 * dialog, fetches the item's detail and opens a player, a photo preview or a paid-content dialog.
 * The context must be a HomeScreen, because several taps call back into it, and the banner timer,
 * its page counter and the pending strip refresh target are adapter-wide fields shared by all
 * rows.
 */
package com.jaltanex.katesharma.homepage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.ClickItemPositionHome;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.Notification;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.models.sqlite.VideoBucketContentsData;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.NotificationPreviewDialog;
import com.jaltanex.katesharma.utils.Utils;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HomeAdapter";
    /**
     * View type ids returned by getItemViewType. onCreateViewHolder maps each one to a layout and
     * holder, and any unknown id falls back to the content layout.
     */
    private final int BANNERS = 0, CONTENT = 1, PROGRESS_LAYOUT = 4;
    /**
     * Row type strings compared against BucketInnerContent.type. Only banner and content are
     * matched by name, and any other non-null type is drawn as a content strip.
     */
    private final String CASE_ARTIST = "artist", CASE_CONTENT = "content", CASE_BANNER = "banner";
    /**
     * Rows in adapter order. The list is created empty in the constructor and changed only through
     * add and remove, each of which notifies the RecyclerView of the single position it touched.
     */
    private List<BucketInnerContent> contents;
    Context mContext;
    String categoryName, categoryType;
    private PaginationAdapterCallback mCallback;
    /**
     * Chooses what the footer row shows: true shows the spinner and false shows the retry layout.
     * It is set through updateNoInternet.
     */
    private boolean isInternet = true;
    /**
     * Label sent with analytics events on banner taps. It stays null until setScreenName is
     * called.
     */
    private String screenName;

    String bucketCode;

    public HomeAdapter(PaginationAdapterCallback callback, Context aContext, String strCategoryName,
                       String strCategoryType, String type) {
        mContext = aContext;
        contents = new ArrayList<>();
        mCallback = callback;
        categoryType = strCategoryType;
        categoryName = strCategoryName;
        // getItemId is the adapter position here, which shifts when rows are inserted or
        // removed, so ids are not declared stable.
        setHasStableIds(false);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;

        switch (viewType) {
            case PROGRESS_LAYOUT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_progress_layout, parent, false);
                viewHolder = new ProgressViewHolder(v);
                break;
            case BANNERS:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_banner_view, parent, false);
                viewHolder = new BannerViewHolder(v);
                break;
            case CONTENT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_hotcontent_items, parent, false);
                viewHolder = new ContentViewHolder(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_hotcontent_items, parent, false);
                viewHolder = new ContentViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch mirrors getItemViewType: a null type gets the progress holder and banner gets
        // the banner holder, so the casts below hold only while both methods keep the same
        // mapping. Content and every other type go to displayArtistViews.
        if (contents != null) {
            final BucketInnerContent bucketInnerContent = contents.get(position);
            if (bucketInnerContent.type == null) {
                displayProgressView((ProgressViewHolder) holder, position);
            } else {
                switch (bucketInnerContent.type) {
                    case CASE_BANNER:
                        displayBannerViews((BannerViewHolder) holder, position);
                        break;
                    case CASE_CONTENT:
                        displayArtistViews((ContentViewHolder) holder, position, CASE_CONTENT);
                        break;
                    default:
                        displayArtistViews((ContentViewHolder) holder, position, bucketInnerContent.type);
                        break;
                }
            }
        }
    }

    //region display banners
    int bannerPosition = 0;
    /**
     * bannerPosition, declared just above, is the next page the timer will show and is shared by
     * every banner row. The timer first fires DELAY_MS after scheduling and then every PERIOD_MS.
     */
    final long DELAY_MS = 1000;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 5000;
    /**
     * Only one timer runs per adapter, because each banner bind cancels the previous one before
     * starting its own.
     */
    Timer bannerTimer;

    /**
     * Every bind builds one BucketContentsData per banner and a fresh MultiPhotoAdapter, then
     * restarts the auto-scroll timer.
     */
    private void displayBannerViews(final BannerViewHolder myHolder, int position) {
        List<BucketContentsData> multiImageList = new ArrayList<>();
        for (BucketInnerContent video : contents.get(position).banners) {
            BucketContentsData data = Utils.getBucketWiseDataObject(mContext, categoryType,
                    categoryName, video._id, video);
            // Overwrites the converted item's _id with the banner's value. The detail call and the
            // web view therefore receive value rather than the banner's own id.
            data._id = video.value;
            multiImageList.add(data);
        }
        MultiPhotoAdapter multiPhotoAdapter = new MultiPhotoAdapter(mContext, multiImageList,
                new ClickItemPosition() {
                    @Override
                    public void clickOnItem(int mainPosition, int childPos, Object content) {
                        // The whole tap is wrapped in a catch that only prints the stack trace, so
                        // a failed cast of mContext to HomeScreen, or any other exception, ends
                        // the tap with no visible effect.
                        try {
                            // Logged-out users get the two-button alert instead, and logged-in
                            // taps that carry a null item do nothing.
                            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                                if (content == null)
                                    return;
                                BucketContentsData bucketData = (BucketContentsData) content;
                                if (bucketData != null && bucketData.type != null) {
                                    // Types not listed here match no case and do nothing. The
                                    // video and photo cases need a non-null _id, which here holds
                                    // the banner's value.
                                    switch (bucketData.type) {
                                        case "video":
                                            if (bucketData._id != null) {
                                                Utils.sendEventGA(screenName, "View Video: " + bucketData._id, "Viewed");
                                                callDetailApi(bucketData);
                                            }
                                            break;
                                        case "photo":
                                            if (bucketData._id != null) {
                                                Utils.sendEventGA(screenName, "View Photo: " + bucketData._id, "Viewed");
                                                callDetailApi(bucketData);
                                            }
                                            break;

                                        case "private-video-call":
                                        case "private_video_call":
                                            // type is non-null inside the switch, so code takes
                                            // whichever spelling was matched. name falls back to a
                                            // default when the banner has none, and HomeScreen
                                            // opens the bucket from these two fields.
                                            BucketDetails bucket2 = new BucketDetails();
                                            bucket2.code = bucketData.type != null ? bucketData.type : "private-video-call";
                                            bucket2.name = bucketData.name != null ? bucketData.name : "video call";
                                            ((HomeScreen) mContext).clickOnItem(0, 0, bucket2);
                                            break;

                                        case "directline":
                                            BucketDetails bucket = new BucketDetails();
                                            bucket.code = bucketData.type != null ? bucketData.type : "directline";
                                            bucket.name = bucketData.name != null ? bucketData.name : "directline";
                                            ((HomeScreen) mContext).clickOnItem(0, 0, bucket);
                                            break;

                                        case "greeting":
                                            ((HomeScreen) mContext).showShoutoutsPage();
                                            break;

                                        case "webview":
                                            // Both _id and name are required; if either is null,
                                            // the tap is dropped.
                                            if (bucketData._id != null && bucketData.name != null) {
                                                Utils.sendEventGA(screenName, "Webview : " + bucketData._id, "Viewed");
                                                Utils.openWebView(mContext, bucketData._id, bucketData.name);
                                            }
                                            break;

                                        case "live":
                                            ((HomeScreen) mContext).getUpComingEvents();
                                            break;
                                    }
                                }
                            } else {
                                Utils.AlertDialogTwoButton(mContext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        myHolder.vp_multi_photo.setAdapter(multiPhotoAdapter);
        myHolder.cpi_multi_photo.setViewPager(myHolder.vp_multi_photo);

        // A Handler created without a looper binds to the current thread's looper, which is the
        // main thread during a bind. The timer thread therefore only posts, and the page change
        // itself runs on the UI thread.
        final Handler handler = new Handler();
        final int bannerCount = contents.get(position).banners.size();
        // Wraps around when the counter reaches the banner count. For example, with 3 banners the
        // pager shows pages 0, 1, 2, 0, 1 and so on, each with a smooth scroll.
        final Runnable runnable = () -> {
            if (bannerPosition == bannerCount) {
                bannerPosition = 0;
            }
            myHolder.vp_multi_photo.setCurrentItem(bannerPosition++, true);
        };
        // Cancels and purges the previous row's timer so that repeated binds do not stack
        // schedules.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer.purge();
        }
        bannerTimer = new Timer();
        // TimerTask.run executes on the Timer's own background thread, which is why it posts to
        // the handler instead of touching the pager directly.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, DELAY_MS, PERIOD_MS);
    }
    //endregion

    //region display artists
    private void displayArtistViews(ContentViewHolder myHolder, int position, String caseArtist) {
        // Each bind sets a fresh horizontal layout manager on the inner RecyclerView before
        // filling it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        myHolder.recycler_hotcontest.setLayoutManager(layoutManager);
        myHolder.txt_title.setText(contents.get(position).name);
        // Converts every inner content into a BucketContentsData for the strip. This happens
        // before the bucket check, so the list is built even for rows that return early.
        List<BucketContentsData> modelVideoContests = new ArrayList<>();
        for (BucketInnerContent video : contents.get(position).contents) {
            modelVideoContests.add(Utils.getBucketWiseDataObject(mContext, categoryType,
                    categoryName, video._id, video));
        }

        // Rows without a bucket stop here. Their title is set, the view-all link is hidden and
        // the inner list adapter is cleared.
        if (contents.get(position).bucket == null) {
            myHolder.txt_view_all.setVisibility(android.view.View.GONE);
            myHolder.recycler_hotcontest.setAdapter(null);
            return;
        }

        // View all is shown only when the user's bucket list contains this row's bucket code.
        // Tapping it asks HomeScreen to open that bucket with its code, id and name.
        if (SingletonUserInfo.getInstance().bucketExists(contents.get(position).bucket.code)) {
            myHolder.txt_view_all.setVisibility(android.view.View.VISIBLE);
            myHolder.txt_view_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BucketDetails bucket2 = new BucketDetails();
                    // position is the value captured at bind time, so the row must still sit at
                    // that index in contents when the link is tapped.
                    bucket2.code = contents.get(position).bucket.code;
                    bucket2._id = contents.get(position).bucket._id;
                    bucket2.name = contents.get(position).bucket.name;
                    ((HomeScreen) mContext).clickOnItem(0, 0, bucket2);
                }
            });
        } else {
            myHolder.txt_view_all.setVisibility(android.view.View.GONE);
        }

        // Gives 1 for photos buckets and 0 otherwise, and the strip adapter receives this value as
        // its video type.
        int videoType = getImageOrientation(contents.get(position));
        SecondLevelAdapter adapterHotContest = new SecondLevelAdapter(mContext, videoType,
                modelVideoContests, new ClickItemPositionHome() {
            @Override
            public void clickOnItem(int parentPos, int childPostion, BucketContentsData data,
                                    SecondLevelAdapter.Callback callback) {

                // For a logged-in tap on a non-null item, the strip's refresh callback and the
                // tapped child index are stored before the detail call. This lets a purchase made
                // in the paid dialog later refresh that child.
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    if (data != null) {
                        refreshCallback = callback;
                        refreshPos = childPostion;

                        callDetailApi(data);
                    }
                } else {
                    Utils.AlertDialogTwoButton(mContext);
                }

            }
        });

        myHolder.recycler_hotcontest.setAdapter(adapterHotContest);
        adapterHotContest.notifyDataSetChanged();
    }
    //endregion

    SecondLevelAdapter.Callback refreshCallback;
    /**
     * Pending refresh target from the last strip tap, where -1 means none. The purchase callback
     * in callDetailApi uses both fields once and then clears them.
     */
    int refreshPos = -1;

    private void displayProgressView(ProgressViewHolder myHolder, int position) {

        // Exactly one of the spinner and the retry layout is visible, chosen by isInternet.
        if (isInternet) {
            myHolder.loadmore_errorlayout.setVisibility(View.GONE);
            myHolder.loadmore_progress.setVisibility(View.VISIBLE);
        } else {
            myHolder.loadmore_progress.setVisibility(View.GONE);
            myHolder.loadmore_errorlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 1 only when the row has a bucket whose code equals photos ignoring case; for
     * example, code PHOTOS gives 1. A null bucket or a null code gives 0.
     */
    private int getImageOrientation(BucketInnerContent data) {
        int orientation = 0;
        if (data.bucket != null) {
            if (data.bucket.code != null && data.bucket.code.equalsIgnoreCase("photos")) {
                orientation = 1;
            }
        }

        return orientation;
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private ViewPager vp_multi_photo;
        private CirclePageIndicator cpi_multi_photo;

        public BannerViewHolder(View view) {
            super(view);
            vp_multi_photo = view.findViewById(R.id.vp_multi_photo);
            cpi_multi_photo = view.findViewById(R.id.cpi_multi_photo);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_title, txt_view_all;
        private RecyclerView recycler_hotcontest;
        private View mSpace;
        private CardView linear_row_parent;

        public ContentViewHolder(View v) {
            super(v);
            txt_title = v.findViewById(R.id.txt_title);
            txt_view_all = v.findViewById(R.id.txt_view_all);
            recycler_hotcontest = v.findViewById(R.id.recycler_content);
            linear_row_parent = (CardView) v.findViewById(R.id.linear_row_parent);
            mSpace = v.findViewById(R.id.mSpace);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar loadmore_progress;
        private LinearLayout loadmore_errorlayout;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            // Both footer views start hidden, so nothing shows until displayProgressView picks
            // one. Tapping the retry layout asks the pagination callback to reload the page.
            loadmore_errorlayout = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            loadmore_progress = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
            loadmore_progress.setVisibility(View.GONE);
            loadmore_errorlayout.setOnClickListener(
                    v -> mCallback.retryPageLoad());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null type marks the loading footer. Only the exact string banner maps to BANNERS, and
        // every other type maps to CONTENT.
        if (contents.get(position).type == null) {
            return PROGRESS_LAYOUT;
        } else {
            if (contents.get(position).type.equals(CASE_BANNER)) {
                return BANNERS;
            } else {
                return CONTENT;
            }
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * The footer is an empty BucketInnerContent. It is drawn as a progress row while its type is
     * null, and removeLoadingFooter removes it only while its _id is null.
     */
    public void addLoadingFooter() {
        add(new BucketInnerContent());
    }

    public void add(BucketInnerContent r) {
        contents.add(r);
        // Items are always appended, so the inserted position is the new last index.
        notifyItemInserted(contents.size() - 1);
    }

    public void removeLoadingFooter() {
        // Only the last row is checked, so the footer must be the last item to be removed. The
        // list must also be non-empty, since getItem(-1) would throw.
        int position = contents.size() - 1;
        BucketInnerContent item = getItem(position);
        if (item != null && item._id == null) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    public BucketInnerContent getItem(int position) {
        return contents.get(position);
    }

    public void clear() {
        // Removes rows from the front one at a time, sending one removal notification per row.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public void addAll(List<BucketInnerContent> moveResults) {
        // Each item goes through add, so one insertion notice is sent per item rather than a
        // single range notice.
        for (BucketInnerContent video : moveResults) {
            add(video);
        }
    }

    public void remove(BucketInnerContent r) {
        // indexOf finds the first matching row, and a row that is not in the list is ignored.
        int position = contents.indexOf(r);
        if (position > -1) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setScreenName(String screen_name) {
        screenName = screen_name;
    }

    // region detailapi
    ProgressDialog progressDialog;
    // endregion

    // Internet error display
    public void updateNoInternet(boolean isNoInternet) {
        // Every row is rebound, not just the footer, so the footer switches between spinner and
        // retry layout at once.
        isInternet = isNoInternet;
        notifyDataSetChanged();
    }

    private void callDetailApi(BucketContentsData bucketContentsData) {

        // The dialog shown here is dismissed at the start of both the success and the failure
        // callback.
        showProgress();
        // Requests the detail for the item's _id with fixed platform and version arguments. The
        // response arrives asynchronously in the RestCallBack below.
        ApiClient.get().getNotificationDetailV1(bucketContentsData._id,
                "ARTIST_ID_PLACEHOLDER", "android",
                "1.2.0").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onResponseSuccess(Response<Notification> response) {
                dismissProgress();
                if (response.body() != null) {
                    // Only a body with status_code 200, non-null data and non-null content
                    // continues. Every other case shows a toast: the body's message when there is
                    // a body, otherwise the HTTP message.
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.content != null) {

                                BucketContentsData detailData = Utils.getBucketDataObject
                                        (mContext, bucketContentsData.code, "", response.body().data.content);

                                // A missing or non-numeric coins value parses to 0, so the item is
                                // treated as free.
                                int priceValue = getCoinAmt(detailData.coins);

                                // Priced items open directly only when already purchased;
                                // otherwise the paid-content dialog is shown. Types other than
                                // video and photo open nothing in either branch.
                                if (priceValue > 0) {
                                    boolean isPaidContent = Utils.isContentPurchasedNew(detailData._id);
                                    if (isPaidContent) {
                                        if ("video".equalsIgnoreCase(detailData.type)) {
                                            openVideo(response, detailData);
                                        } else if ("photo".equalsIgnoreCase(detailData.type)) {
                                            new NotificationPreviewDialog(mContext,
                                                    Utils.getBucketDataObject(null,
                                                            detailData.code, "1",
                                                            response.body().data.content),
                                                    (aBoolean, aInt) -> {
                                                    }).show();
                                        }
                                    } else {
                                        // When the paid dialog's callback fires, the pending strip
                                        // refresh runs once for the stored child and both fields
                                        // are reset. A tap that came from a banner stores no
                                        // target.
                                        Utils.showPaidContentDialog(mContext, detailData,
                                                0, (aBoolean, aInt) -> {
                                                    if (refreshCallback != null && refreshPos != -1) {
                                                        refreshCallback.refresh(refreshPos);
                                                        refreshCallback = null;
                                                        refreshPos = -1;
                                                    }
                                                });
                                    }
                                } else {
                                    // Free items open right away, with the same video and photo
                                    // handling as purchased ones.
                                    if ("video".equalsIgnoreCase(detailData.type)) {
                                        openVideo(response, detailData);
                                    } else if ("photo".equalsIgnoreCase(detailData.type)) {
                                        new NotificationPreviewDialog(mContext,
                                                Utils.getBucketDataObject(null,
                                                        detailData.code, "1",
                                                        response.body().data.content),
                                                (aBoolean, aInt) -> {
                                                }).show();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, response.body().message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, response.body().message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT)
                        .show();
                    }
                } else {
                    Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onResponseFailure(int code, String failureMessage) {
                dismissProgress();
                Toast.makeText(mContext, failureMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // region Play video
    final void openVideo(Response<Notification> response, BucketContentsData detailData) {
        // Builds a single-item playlist from the response content, sets partial_play_duration to
        // "0", and starts playback at index 0.
        Notification notification = response.body();
        if (notification != null && notification.data != null && notification.data.content != null) {
            VideoBucketContentsData videoBucketContentsData =
                    Utils.getVideoBucketDataObject(notification.data.content, bucketCode, mContext);
            videoBucketContentsData.partial_play_duration = "0";
            ArrayList<VideoBucketContentsData> videoList = new ArrayList<>();
            videoList.add(videoBucketContentsData);
            Utils.openifVideoContent(mContext, detailData, videoList, 0);
        }
    }
    // endregion

    final int getCoinAmt(String s) {
        // For example, "25" gives 25, while null or "abc" makes parseInt throw; the exception is
        // logged and 0 is returned.
        int i = 0;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
        return i;
    }

    // region Utils
    private void showProgress() {
        // One dialog is created lazily and reused for every detail call. The user can cancel it,
        // and a second call while it is showing does not show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(mContext.getString(R.string.str_please_wait));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    final void dismissProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // endregion
}
