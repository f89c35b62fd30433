/*
 * Shows one content bucket as a paged vertical list. The first page comes from the bucket-contents
 * API and replaces the adapter's rows, and later pages are appended as the user scrolls. When the
 * network is missing or the first request fails, the list is filled from the bucket's rows in the
 * local SQLite cache. The scroll listener, the delayed runnable and the Retrofit callbacks share
 * the isLoading, isLastPage, currentPage and lastPageIndex fields. Taps come back through
 * clickOnItem, which opens previews, albums, videos, paid-content dialogs or an image save, and
 * purchase results come back through contentPurchaseResponse to unlock the bought row.
 */
package com.jaltanex.katesharma.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.AlbumActivity;
import com.jaltanex.katesharma.adapter.ShutterUpAdapter;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.MenuBucket;
import com.jaltanex.katesharma.models.Notification;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.models.sqlite.VideoBucketContentsData;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.NotificationPreviewDialog;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.RunTimePermission;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Shutter Up Fragment
 */

public class FragmentShutterUp extends Fragment implements ClickItemPosition, ContentPurchaseResponse, PaginationAdapterCallback {

    private final String TAG = "FragmentShutterUp";
    //Loading variable
    private boolean isLoading = false;
    /**
     * Set once a response shows currentPage has reached paginate_data.last_page, and the scroll
     * listener reads it through isLastPage() to stop asking for pages. It is cleared when a
     * first-page load replaces existing rows and when a next-page attempt finds no network.
     */
    private boolean isLastPage = false;
    /**
     * Reported to the scroll listener as the total page count. It stays 5 until a successful
     * first-page response overwrites it with paginate_data.last_page.
     */
    private int lastPageIndex = 5;
    /**
     * Sent unchanged in every bucket-contents request as the argument after the page number;
     * nothing here changes it.
     */
    private int TOTAL_PAGES = 5;
    /**
     * One-based number of the page last requested. callShutterUpData resets it to 1, the scroll
     * listener increments it before a next-page load, and the offline branch of loadNextPage steps
     * it back.
     */
    private int currentPage = 1;
// Handler
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs 100 ms after the scroll listener asks for more rows. The next-page load starts only for
     * a logged-in user; otherwise the login dialog is shown and no request is made.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                loadNextPage();
            } else Utils.showNotLoggedInDialog(context);
        }
    };
    //Layout
    private View view;
    /**
     * Set from getActivity() in onCreate and used for toasts, dialogs, network checks and the
     * adapter, so it is null until onCreate has run.
     */
    private Context context;
    private LinearLayoutManager linearLayout;
    private RecyclerView rcv_list;
    /**
     * Created once per fragment instance and reused if intializeView runs again, so its rows
     * outlive a view rebind; it is given this fragment twice, plus BUCKET_ID.
     */
    private ShutterUpAdapter adapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar errorProgressBar;
    /**
     * Error panel that holds the retry button. It is shown when the first page comes from neither
     * the API nor the cache, and hidden on a 200 first-page response or when an online next-page
     * load starts.
     */
    private LinearLayout layoutNoInternet;
    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * BUCKET_ID identifies the bucket in API calls, the adapter and album intents. BUCKET_TYPE,
     * taken from the bucket's code, keys the local cache, is stamped onto items as their code and
     * forms screenName.
     */
    private String BUCKET_ID, BUCKET_TYPE;

    private Button btnRetry;

    /**
     * Analytics name used until onCreateView rebuilds it from the bucket type, so a bucket type of
     * X gives "Home X Screen".
     */
    private String screenName = "Home   Screen";
    /**
     * Handed to the notification dialog so a purchase made there lands in this fragment's
     * contentPurchaseResponse.
     */
    private ContentPurchaseResponse contentPurchaseResponse =  this;

    /**
     * Builds a new fragment rather than configuring this one. The bucket's _id and code go into
     * the arguments that onCreateView reads, so a fragment created without these arguments throws
     * a NullPointerException there.
     */
    public Fragment getInstance(BucketDetails child) {
        Fragment fragment = new FragmentShutterUp();
        Bundle args = new Bundle();
        args.putString("BUCKET_ID", child._id);
        args.putString("BUCKET_TYPE", child.code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bucket fields are read again on each call. The inflated view is kept in a field,
        // though, so a recreated view returns the old one, and intializeView with its first-page
        // load does not run again.
        BUCKET_ID = getArguments().getString("BUCKET_ID");
        BUCKET_TYPE = getArguments().getString("BUCKET_TYPE");
        screenName = "Home " + BUCKET_TYPE + " Screen";
        if (view == null) {
            view = inflater.inflate(R.layout.common_recycleview_two, container, false);
            intializeView(view);
        }
        return view;
    }

    private void intializeView(View view) {
        mShimmerViewContainer = view.findViewById(com.katesharmaofficial.R.id.shimmer_view_container);
        mSwipeRefreshLayout = view.findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_text));
        btnRetry = view.findViewById(com.katesharmaofficial.R.id.btn_error_retry);
        errorProgressBar = view.findViewById(com.katesharmaofficial.R.id.errorProgressBar);
        layoutNoInternet = view.findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        // Starts hidden; loadFirstPage and the response callbacks decide whether the error panel
        // appears.
        layoutNoInternet.setVisibility(View.GONE);
        rcv_list = view.findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        linearLayout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv_list.setLayoutManager(linearLayout);
        if (adapter == null) {
            adapter = new ShutterUpAdapter(this, context, this, BUCKET_ID);
        }
        rcv_list.setAdapter(adapter);

        // Listeners are attached before the first load, so pull-to-refresh, retry and paging
        // already work when the first response arrives.
        setListener();
        // On first inflation currentPage is still 1, so the shimmer placeholder runs while
        // loadFirstPage fetches or falls back to the cache. Each way out of the first load, online
        // success, online failure or offline, stops and hides it.
        if (currentPage == 1) {
            mShimmerViewContainer.setAutoStart(true);
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            mShimmerViewContainer.setTilt(180);
            mShimmerViewContainer.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
            loadFirstPage();
        }
        // A pending notification id in the shared Appconstants.Field_Id is fetched only while
        // online. It is set to "NA" straight after the request is queued, so a later view creation
        // does not fetch it again, while an offline attempt leaves it for the next one.
        if (Appconstants.Field_Id != "NA" || !Appconstants.Field_Id.equalsIgnoreCase("NA")){
            if (Utils.isNetworkAvailable(context)){
                callNotificationDetail(Appconstants.Field_Id);
                Appconstants.Field_Id = "NA";
            }
        }
    }

    /**
     * Fetches one notification by id. For a 200 response whose data carries content, it wraps that
     * content with Utils.getBucketDataObject, passing a null context, and shows it in a
     * NotificationPreviewDialog. Any non-null body also clears the shared DeepLink and Field_Id.
     * Null bodies, other status codes, missing data or content, and failures are only logged.
     */
    private void callNotificationDetail(String id) {
        ApiClient.get().getNotificationDetailV1(id, "YOUR_VENDOR_ID", "android", "1.2.0").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onResponseSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    String message = response.body().message;
                    Appconstants.DeepLink = "";
                    Appconstants.Field_Id = "NA";
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.content != null) {

                                new NotificationPreviewDialog(context, Utils.getBucketDataObject(null, BUCKET_TYPE, "1",response.body().data.content ), contentPurchaseResponse).show();

                            } else {
                                Log.d(TAG, "error: " + message);
                            }
                        } else {
                            Log.d(TAG, "error: " + message);
                        }
                    } else {
                        Log.d(TAG, "error: " + message);
                    }

                } else {
                    Log.d(TAG, "error: response body is NULL");
                }
            }

            @Override
            public void onResponseFailure(int error_code, String message) {
                Log.d(TAG, "error: " + message);
            }
        });
    }

    private void setListener() {
//        Pull-Refresh
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(context)) {
                    loadFirstPage();
                } else mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Retry goes through loadFirstPage even offline, which then tries the cache again instead
        // of calling the API.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });

        // These overrides expose the shared flags to PaginationScrollListener. When more rows are
        // wanted, isLoading is set first so further scroll events start no second load,
        // currentPage is advanced, and the real work is posted 100 ms later through runnable.
        rcv_list.addOnScrollListener(new PaginationScrollListener(linearLayout) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage++;
                handler.postDelayed(runnable, 100);
            }

            @Override
            public int getTotalPageCount() {
                return lastPageIndex;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    /**
     * Online, this hands over to callShutterUpData, which owns the spinner and shimmer. Offline,
     * it stops both here and shows the error panel only if the cache has nothing for this bucket.
     */
    private void loadFirstPage() {
        if (Utils.isNetworkAvailable(context)) {
            callShutterUpData();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            if (!addFromLocalDatabase()) {
                layoutNoInternet.setVisibility(View.VISIBLE);
            }
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the adapter's rows with the cached rows for BUCKET_TYPE and returns true. It
     * returns false and leaves the adapter unchanged when readAllData(5) is null or empty or when
     * the bucket has no cached rows. Each check queries the database again.
     */
    private boolean addFromLocalDatabase() {
        if (SqliteDBHandler.getInstance().readAllData(5) != null && SqliteDBHandler.getInstance().readAllData(5).size() > 0) {
            if (SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE).size() > 0) {
                adapter.clear();
                adapter.addAll(SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE));
                adapter.setScreenName(screenName);
                return true;
            }
        }
        return false;
    }

    /**
     * Always requests page 1, because currentPage is reset before the call, so a refresh from any
     * scroll position starts over.
     */
    private void  callShutterUpData() {
        errorProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(true);
        currentPage = 1;
        ApiClient.get().getBucketContentsV1(Appconstants.AGE_RATE, "YOUR_VENDOR_ID", "android", BUCKET_ID, currentPage, TOTAL_PAGES, "1.2.0").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {

                // Shimmer, spinner and progress bar are cleared for every response before the body
                // is examined.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        layoutNoInternet.setVisibility(View.GONE);
                        errorProgressBar.setVisibility(View.GONE);
                        // lastPageIndex is taken from paginate_data before the list is checked, so
                        // the scroll listener sees the new total even when the list comes back
                        // empty.
                        lastPageIndex = response.body().data.paginate_data.last_page;
                        if (response.body().data.list != null) {
                            if (response.body().data.list.size() > 0) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                // Existing rows are dropped only when there are some, and
                                // isLastPage is reset in that same branch so paging resumes after
                                // a refresh that had reached the end.
                                if (adapter.getItemCount() > 0) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    isLastPage = false;
                                }
                                //Clear cached content of this bucket from DB
                                SqliteDBHandler.getInstance().deleteDataByBucketCode(BUCKET_TYPE);
                                // Each API item is converted by Utils.getBucketDataObject with
                                // this context and BUCKET_TYPE and appended in response order.
                                for (BucketInnerContent item : response.body().data.list) {
                                    adapter.add(Utils.getBucketDataObject(context, BUCKET_TYPE, "1", item));
                                }
                                if (adapter.getItemCount() > 0) {
                                    adapter.setScreenName(screenName);
                                }
                                // currentPage is 1 here. With last_page 3, the loading footer is
                                // added and the next scroll fetches page 2; with last_page 1, the
                                // list is marked complete at once.
                                if (currentPage < response.body().data.paginate_data.last_page) {
                                    adapter.addLoadingFooter();
                                } else isLastPage = true;

                                Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + TOTAL_PAGES);
                            } else {
                                // A 200 response with an empty list leaves the previous rows in
                                // place and only shows a toast.
                                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-200 status shows the error panel over whatever rows remain.
                        layoutNoInternet.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            // On failure the cache is the fallback; the error panel and the server message appear
            // only when the cache has no rows for this bucket.
            @Override
            public void onResponseFailure(int error_code, String message) {
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (!addFromLocalDatabase()) {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both callers, runnable and retryPageLoad, reach this with isLoading set. Online, it passes
     * true to the adapter, hides the error panel and requests currentPage, and isLoading stays set
     * until the response arrives.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);
            callNextPageData();
        } else {
            // Offline: the adapter shows its retry state and isLoading is released. currentPage
            // steps back, so a retry or a later scroll asks for the same page again.
            adapter.updateNoInternet(false);
            currentPage -= 1;
            isLoading = false;
            isLastPage = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Requests currentPage with the same parameters as the first page and appends the result. Any
     * response removes the loading footer and releases isLoading before the body is checked.
     */
    private void callNextPageData() {
        ApiClient.get().getBucketContentsV1(Appconstants.AGE_RATE, "YOUR_VENDOR_ID", "android", BUCKET_ID, currentPage, TOTAL_PAGES, "1.2.0").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                adapter.removeLoadingFooter();
                isLoading = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        // A 200 response with an empty list appends nothing and adds no footer,
                        // and isLastPage keeps its value.
                        if (response.body().data.list.size() > 0) {
                            for (BucketInnerContent item : response.body().data.list) {
                                adapter.add(Utils.getBucketDataObject(context, BUCKET_TYPE, "1",item));
                            }
                            if (adapter.getItemCount() > 0) {
                                adapter.setScreenName(screenName);
                            }
                            // The page counts as the last one when currentPage reaches
                            // paginate_data.last_page. Otherwise the footer is restored for the next
                            // scroll.
                            if (currentPage < response.body().data.paginate_data.last_page)
                                adapter.addLoadingFooter();
                            else isLastPage = true;

                        }
                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            // On failure the footer is not removed, isLoading stays true and currentPage keeps the
            // failed page number. The adapter gets false and the server message is shown.
            @Override
            public void onResponseFailure(int error_code, String message) {
                adapter.updateNoInternet(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // screenName is already rebuilt here, because isVisible() stays false until the view from
        // onCreateView is attached, and analytics fire only when the fragment is both shown and
        // visible to the user.
        if (isVisibleToUser && isVisible()) {
            //Firebase Analytics
            Utils.setFirebaseAndGA(screenName);
            RazrApplication.mFirebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }

    @Override
    public void clickOnItem(int onclickType, int position, Object object) {
        // object must be the adapter's list of BucketContentsData. The selected row is changed in
        // place to carry BUCKET_TYPE as its code, which the later dialogs and intents read.
        BucketContentsData item = ((List<BucketContentsData>) object).get(position);
        item.code = BUCKET_TYPE;
        VideoBucketContentsData videoBucketContentsData;
        Intent intent;
        switch (onclickType){
            // Type 0, a photo tap. Locked rows, whose locked equals "true" ignoring case, open the
            // paid-content dialog for logged-in users. Albums open AlbumActivity, and other rows
            // open an image preview and log a GA event named by the row's name or, if that is
            // empty, its _id.
            case 0:
                if (!Utils.isDoubleClick()) {

//                    Paid content copy
                    if (item.locked != null && item.locked.equalsIgnoreCase("true")) {

                        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            // The fragment is passed as the ContentPurchaseResponse, so a purchase
                            // ends in contentPurchaseResponse with this position.
                            Utils.showDialogPaidContentCopy(context, item, position, this);
                        } else Utils.showNotLoggedInDialog(context);

                    } else {

                        if (item.is_album != null && item.is_album.equalsIgnoreCase("true")) {
                            intent = new Intent(context, AlbumActivity.class);
                            intent.putExtra("TITLE_ALBUM", item.name);
                            intent.putExtra("BUCKET_ID", BUCKET_ID);
                            intent.putExtra("BUCKET_CODE", item.code);
                            intent.putExtra("PARENT_ID", item._id);
                            intent.putExtra("COINS", item.coins);
                            startActivity(intent);
                        } else {
                            Utils.showContentImagePreview(context, item);
                            if (item.name != null && item.name.length() > 0) {
                                Utils.sendEventGA(screenName, "View Photo : "+item.name, "Viewed");
                            } else Utils.sendEventGA(screenName, "View Photo : "+item._id, "Viewed");
                        }
                    }
                }
                break;

            // Type 1, a video tap. The whole list is copied into VideoBucketContentsData on every
            // tap, before the double-click and network checks, because openifVideoContent receives
            // the full list with the position. object must be an ArrayList here, not only a List.
            case 1:
                ArrayList<BucketContentsData> tempList = (ArrayList<BucketContentsData>) object;
                ArrayList<VideoBucketContentsData> videoList = new ArrayList<>();
                for (int i = 0; i< tempList.size(); i++){
                    videoList.add(mapToVideoBucketContentData(tempList.get(i)));
                }
                if (!Utils.isDoubleClick()) {
                    if (Utils.isNetworkAvailable(context)) {
                        // The paid dialog is chosen only when locked is exactly "true"
                        // (case-sensitive here) and partial_play_duration parses to 0. A locked
                        // row with "30", or with no duration, falls through to the free path, and
                        // a non-numeric duration throws NumberFormatException from Long.parseLong.
                        videoBucketContentsData = videoList.get(position);

//                        Paid content copy
                        if (videoBucketContentsData.locked != null && videoBucketContentsData.locked.equals("true") && videoBucketContentsData.partial_play_duration != null && Long.parseLong(videoBucketContentsData.partial_play_duration) == 0) {
                            //      Partial content copy
                            BucketContentsData data = new BucketContentsData();
                            // Only these fields are copied back into a BucketContentsData for the
                            // paid dialog; the video URL, cover, embed and player fields stay
                            // unset.
                            data._id = videoBucketContentsData._id;
                            data.coins = videoBucketContentsData.coins;
                            data.code = BUCKET_TYPE;
                            data.name = videoBucketContentsData.name;
                            data.bucket_id = videoBucketContentsData.bucket_id;
                            data.type = videoBucketContentsData.type;
                            data.caption = videoBucketContentsData.caption;
                            data.source = videoBucketContentsData.source;
                            data.created_at = videoBucketContentsData.created_at;
                            data.updated_at = videoBucketContentsData.updated_at;
                            data.date_diff_for_human = videoBucketContentsData.date_diff_for_human;
                            data.is_album = videoBucketContentsData.is_album;
                            data.commercial_type = videoBucketContentsData.commercial_type;
                            data.locked = videoBucketContentsData.locked;
                            data.like_count = videoBucketContentsData.like_count;
                            data.comment_count = videoBucketContentsData.comment_count;
                            data.duration = videoBucketContentsData.duration;

                            Utils.showDialogPaidContentCopy(context, data, position, this);
                        } else {
                            //        Free content copy and storing free video into bucketContentData
                            BucketContentsData data = new BucketContentsData();
                            // The free path copies the playback fields. The name falls back to the
                            // caption and then to "", so a name "" with caption "Teaser" gives
                            // "Teaser".
                            data._id = videoBucketContentsData._id;
                            data.code = BUCKET_TYPE;
                            data.video_url = videoBucketContentsData.video_url;
                            data.video_cover = videoBucketContentsData.video_cover;
                            data.embed_code = videoBucketContentsData.embed_code;
                            data.player_type = videoBucketContentsData.player_type;
                            data.name = (videoBucketContentsData.name != null && videoBucketContentsData.name.length() > 0) ? videoBucketContentsData.name : (videoBucketContentsData.caption != null && videoBucketContentsData.caption.length() > 0) ? videoBucketContentsData.caption : "";
                            data.coins = videoBucketContentsData.coins;

                            if (videoBucketContentsData.is_album != null && videoBucketContentsData.is_album.equalsIgnoreCase("true")) {
                                intent = new Intent(context, AlbumActivity.class);
                                intent.putExtra("TITLE_ALBUM", data.name);
                                intent.putExtra("BUCKET_ID", BUCKET_ID);
                                intent.putExtra("BUCKET_CODE", BUCKET_TYPE);
                                intent.putExtra("PARENT_ID", data._id);
                                intent.putExtra("COINS", data.coins);
                                startActivity(intent);
                            } else {
                                // coins must be an integer string, because Integer.parseInt throws
                                // on null or non-numeric values. Priced rows need a login first.
                                // Rows with a video_url also need a login before
                                // openifVideoContent, and rows without one show video_cover as an
                                // image preview.
                                if (Integer.parseInt(data.coins) > 0 && !SingletonUserInfo.getInstance().isUserLoggedIn()) {
                                    Utils.showNotLoggedInDialog(context);
                                } else {
                                    if (data.video_url != null) {
                                        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                                            Utils.openifVideoContent(context, data, videoList, position);
                                        } else Utils.showNotLoggedInDialog(context);
                                    } else
                                        Utils.showImagePreview(context, data.video_cover);
                                }
                            }
                        }
                    } else
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            // Type 2 saves the row's photo_cover. It needs a non-empty auth_token in shared
            // preferences and a true result from RunTimePermission.askForPermission; on false
            // nothing more happens on this tap. Locked rows open the paid dialog instead of
            // saving.
            case 2:
                if (PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "").length() > 0) {
                    if (RunTimePermission.askForPermission(getActivity())) {
                        if (item != null && item.photo_cover != null && item.photo_cover.length() > 0) {

                            // Partial-Paid content copy
                            if (item.locked != null && item.locked.equals("true")) {
                                Utils.showDialogPaidContentCopy(context, item, position, this);
                            } else {
                                Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();
                                Utils.saveImageLocally(getActivity(), item.photo_cover);
                            }

                        } else
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }

                } else Utils.showNotLoggedInDialog(context);
                break;

            default:
                break;
        }
    }

    @Override
    public void retryPageLoad() {
        // After a failure currentPage is still advanced, so this re-requests the page that failed.
        // After an offline attempt it was stepped back, so it advances again first.
        if (!isLoading) {
            isLoading = true;
            currentPage++;
        }
        // Called directly, so a retry skips both the 100 ms delay and the login check that the
        // scroll path applies.
        loadNextPage();
    }

    /**
     * position is an adapter position. On success the row is unlocked locally by setting locked to
     * "false" and the whole list is redrawn, with no reload from the API.
     */
    @Override
    public void contentPurchaseResponse(boolean status, int position) {
        if (status) {
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }

        // Runs after every purchase result, successful or not, but only when Utils.isEmailVerified
        // is false and the remote config flag showEmailAddressVerifyPopup is true.
        if (!Utils.isEmailVerified && RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("showEmailAddressVerifyPopup")) {
            Utils.showEmailVerifyDialog(context, false, new Utils.Callback() {
                @Override
                public void onTaskCompleted() {
                    Utils.showCustomToast(context, context.getResources().getString(R.string.str_email_address_verified));
                }
            });
        }

    }

    /**
     * Copies each listed field of a row into a VideoBucketContentsData, with the same
     * name-then-caption fallback as the free video path; the paid path in clickOnItem copies a
     * smaller set back the other way.
     */
    private VideoBucketContentsData mapToVideoBucketContentData(BucketContentsData data) {

        VideoBucketContentsData videoData = new VideoBucketContentsData();
        videoData._id = data._id;
        videoData.video_cover = data.video_cover;
        videoData.embed_code = data.embed_code;
        videoData.player_type = data.player_type;
        videoData.name = (data.name != null && data.name.length() > 0) ? data.name : (data.caption != null && data.caption.length() > 0) ? data.caption : "";
        videoData.coins = data.coins;
        videoData.artist_id = data.artist_id;
        videoData.bucket_id = data.bucket_id;
        videoData.type = data.type;
        videoData.level = data.level;
        videoData.caption = data.caption;
        videoData.ordering = data.ordering;
        videoData.status = data.status;
        videoData.source = data.source;
        videoData.created_at = data.created_at;
        videoData.updated_at = data.updated_at;
        videoData.date_diff_for_human = data.date_diff_for_human;
        videoData.is_album = data.is_album;
        videoData.commercial_type = data.commercial_type;
        videoData.locked = data.locked;
        videoData.photo_cover = data.photo_cover;
        videoData.duration = data.duration;
        videoData.video_url = data.video_url;
        videoData.like_count = data.like_count;
        videoData.comment_count = data.comment_count;
        videoData.web_url = data.web_url;
        videoData.web_label = data.web_label;
        videoData.age_restriction = data.age_restriction;
        videoData.is_commentbox_enable = data.is_commentbox_enable;
        videoData.facebook_id = data.facebook_id;
        videoData.childrenCount = data.childrenCount;
        videoData.partial_play_duration = data.partial_play_duration;
        return videoData;
    }
}
