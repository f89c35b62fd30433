/*
 * Shows one content bucket as a paged, pull-to-refresh list, falling back to rows stored in SQLite
 * when the network call fails or there is no connection. The view is built once in onCreateView,
 * and intializeView wires the refresh, retry and scroll listeners before starting loadFirstPage.
 * Later pages come from the scroll listener, which bumps currentPage and posts a runnable that
 * runs loadNextPage on the main thread. The isLoading, isLastPage and currentPage fields are
 * shared by the scroll listener, both loaders and retryPageLoad, so any change to one path must
 * keep the others in step. A pending notification id in Appconstants can also open a preview
 * dialog whose purchase result unlocks an item in the list.
 */
package com.jaltanex.katesharma.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.adapter.SocialFeedsBucketAdapter;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.MenuBucket;
import com.jaltanex.katesharma.models.Notification;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.NotificationPreviewDialog;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as its own ContentPurchaseResponse, so a purchase result can unlock an item, and its own
 * PaginationAdapterCallback, so retryPageLoad can re-request a page that failed.
 */
public class FragmentSocialFeeds extends Fragment implements ContentPurchaseResponse, PaginationAdapterCallback {

    private final String TAG = "FragmentMyLife";

    private View view;
    private RecyclerView rcv_list;
    private ShimmerFrameLayout mShimmerViewContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SocialFeedsBucketAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button btnRetry;
    private ProgressBar errorProgressBar;
    private LinearLayout layoutNoInternet, linear_blink;
    private Animation animFadein;
    private Context mContext;
    private boolean isViewShown = false;

    /**
     * Both are read from the arguments in onCreateView. BUCKET_ID goes into every request, and
     * BUCKET_TYPE is the key for the SQLite rows and feeds the screen name.
     */
    private String BUCKET_ID;
    private String BUCKET_TYPE;

    /**
     * The scroll listener reads these two flags through isLoading() and isLastPage(). isLoading is
     * set before a next-page request and cleared when it succeeds, and isLastPage is set once
     * currentPage reaches the server's last_page.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Goes both to the scroll listener as the total page count and into each request as the
     * argument after currentPage.
     */
    private int TOTAL_PAGES = 5;
    /**
     * Holds the last page requested. loadNextPage expects the caller to have already raised it,
     * and the failure branches lower it by one so it again points at the last page that loaded.
     */
    private int currentPage = 1;

    /**
     * Tied to the main looper, so the delayed runnable, and with it loadNextPage, runs on the UI
     * thread that owns the views and adapter.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String screenName = "Home Social Screen";

    private ArrayList<BucketInnerContent> contents = null;
    private List<BucketContentsData> contentsDataList = null;

    /**
     * Passed to NotificationPreviewDialog so its purchase result comes back to
     * contentPurchaseResponse below.
     */
    private ContentPurchaseResponse contentPurchaseResponse = this;

    /**
     * Builds a new fragment rather than configuring this one, and stores the bucket's _id and code
     * under the keys that onCreateView reads. A fragment created without these arguments would
     * fail in onCreateView, because getArguments() would return null.
     */
    public Fragment getInstance(BucketDetails bucketDetails) {
        Fragment fragment = new FragmentSocialFeeds();
        Bundle args = new Bundle();
        args.putString("BUCKET_ID", bucketDetails._id);
        args.putString("BUCKET_TYPE", bucketDetails.code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because every helper and callback below uses this context for network
        // checks, toasts, dialogs and adapter setup.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The screen name is rebuilt from BUCKET_TYPE here, so the default value only applies
        // until the first view is created.
        BUCKET_ID = getArguments().getString("BUCKET_ID");
        BUCKET_TYPE = getArguments().getString("BUCKET_TYPE");
        screenName = "Home " + BUCKET_TYPE + " Screen";
        // The inflated view is cached. When the fragment's view is created again, the same view is
        // returned and intializeView is skipped, which avoids a second set of listeners and a
        // second first-page load.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_recycleview_newsfeed, container, false);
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
        linear_blink = view.findViewById(R.id.linear_blink);
        layoutNoInternet.setVisibility(View.GONE);

        rcv_list = view.findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        rcv_list.setLayoutManager(layoutManager);
        rcv_list.setNestedScrollingEnabled(true);


        // The adapter is reused if it already exists, so items loaded earlier survive as long as
        // this fragment instance does.
        if (adapter == null)
            adapter = new SocialFeedsBucketAdapter(this, mContext, BUCKET_ID);
        animFadein = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                R.anim.blink);
        rcv_list.setAdapter(adapter);
        setListener();


        // currentPage is 1 only before any next page has been requested, so this starts the
        // blinking placeholder and the first fetch on a fresh fragment.
        if (currentPage == 1) {
            linear_blink.startAnimation(animFadein);
            loadFirstPage();
        }

        // Handles a pending notification id at most once: the id is reset to "NA" right after the
        // request is sent, so a later view setup does not reopen the dialog. Nothing happens while
        // offline, and the id stays pending.
        if ((Appconstants.Field_Id != "NA" || !Appconstants.Field_Id.equalsIgnoreCase("NA")) && Utils.isNetworkAvailable(mContext)) {
            callNotificationDetail(Appconstants.Field_Id);
            Appconstants.Field_Id = "NA";
        }

    }


    /**
     * Fetches one notification and shows its content in a preview dialog. Every failure, whether a
     * null body, a non-200 status, missing data or missing content, only writes to the log, so the
     * user sees nothing.
     */
    private void callNotificationDetail(String id) {
        ApiClient.get().getNotificationDetailV1(id, "YOUR_APP_ID", "android", "1.2.0")
                .enqueue(new RestCallBack<Notification>() {
                    @Override
                    public void onResponseSuccess(Response<Notification> response) {
                        if (response.body() != null) {
                            String message = response.body().message;
                            if (response.body().status_code == 200) {
                                if (response.body().data != null) {
                                    if (response.body().data.content != null) {
                                        // The content is wrapped with a null context here, while
                                        // the list loaders pass mContext. Purchases made in the
                                        // dialog report back through contentPurchaseResponse.
                                        new NotificationPreviewDialog(
                                                mContext,
                                                Utils.getBucketDataObject(null, BUCKET_TYPE, "1", response.body().data.content),
                                                contentPurchaseResponse
                                        ).show();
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
                    public void onResponseFailure(int statusCode, String message) {
                        Log.d(TAG, "error: " + message);
                    }

                });
    }

    /**
     * Called once from intializeView, because each call would add another scroll listener.
     */
    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped right away rather than calling
                // loadFirstPage, so cached rows are not reloaded on a manual refresh.
                if (Utils.isNetworkAvailable(mContext)) {
                    loadFirstPage();
                } else
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Retry restarts from page 1 through loadFirstPage, which sends the request or falls back
        // to the cache again.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });


        // Pagination
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadNextPage() {
                // isLoading is set before the delayed post so that further scroll events in the
                // next 100 ms do not request the same page again. For example, at currentPage 2
                // this sets 3, and loadNextPage then asks for page 3.
                FragmentSocialFeeds.this.isLoading = true;
                FragmentSocialFeeds.this.currentPage = FragmentSocialFeeds.this.currentPage + 1;
                handler.postDelayed(runnable, 100);
            }

            @Override
            public int getTotalPageCount() {
                // Returns the fixed value, not the server's last_page. The end of paging is
                // signalled only through isLastPage.
                return TOTAL_PAGES;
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
     * Runs the fragment's own loadNextPage. Inside the scroll listener above, that name refers to
     * the listener's method, which is why this separate runnable is used.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };

    /**
     * Resets paging and fetches page 1. On success it replaces the adapter contents. On failure,
     * or when offline, it shows the rows stored for BUCKET_TYPE, and if there are none it shows
     * the no-internet layout.
     */
    private void loadFirstPage() {

        // The spinner is turned on before the connectivity check, and each branch below turns it
        // off again.
        mSwipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(mContext)) {

            errorProgressBar.setVisibility(View.VISIBLE);
            // Resets to page 1 before the request so that pull-to-refresh after scrolling starts
            // from the top again. The success branch later compares this value with last_page.
            currentPage = 1;
            ApiClient.get().getBucketContentsV1(Appconstants.AGE_RATE, "YOUR_APP_ID", "android", BUCKET_ID,
                    currentPage, TOTAL_PAGES, "1.2.0")
                    .enqueue(new RestCallBack<MenuBucket>() {
                        @Override
                        public void onResponseSuccess(Response<MenuBucket> response) {
                            // Every response stops the placeholder animation, hides the shimmer
                            // and ends the refresh, whatever the outcome.
                            linear_blink.clearAnimation();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);

                            if (response != null) {
                                if (response.body() != null && response.body().status_code == 200) {
                                    layoutNoInternet.setVisibility(View.GONE);
                                    errorProgressBar.setVisibility(View.GONE);

                                    if (response.body().data.list != null && response.body().data.list.size() > 0) {

                                        // Old items are cleared only when this page brings data,
                                        // so a refresh that returns an empty list keeps what was
                                        // shown. isLastPage is reset so that paging can resume
                                        // after the reload.
                                        if (adapter.getItemCount() > 0) {
                                            adapter.clear();
                                            adapter.notifyDataSetChanged();
                                            isLastPage = false;
                                        }

                                        // Removes the stored rows for this bucket code before the
                                        // new list is built. The failure and offline branches read
                                        // these rows back through getContentListByBucketCode.
                                        SqliteDBHandler.getInstance().deleteDataByBucketCode(BUCKET_TYPE);

                                        List<BucketContentsData> contentsDataList = new ArrayList<>();

                                        for (BucketInnerContent innerContent : response.body().data.list) {
                                            // Each server item is turned into a BucketContentsData
                                            // tagged with BUCKET_TYPE, which is the type the
                                            // adapter holds.
                                            contentsDataList.add(Utils.getBucketDataObject(mContext, BUCKET_TYPE, "1", innerContent));
                                        }


                                        if (contentsDataList.size() > 0) {
                                            adapter.addAll(contentsDataList);
                                            adapter.setScreenName(screenName);
                                        }

                                        // Example: with currentPage 1 and last_page 3, a loading
                                        // footer is added for the scroll listener. With last_page
                                        // 1, isLastPage becomes true and no footer is shown.
                                        if (currentPage < response.body().data.paginate_data.last_page)
                                            adapter.addLoadingFooter();
                                        else
                                            isLastPage = true;
                                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                                    } else {
                                        // A successful call with an empty or null list shows the
                                        // no-internet layout, and the earlier items stay in the
                                        // adapter.
                                        layoutNoInternet.setVisibility(View.VISIBLE);
                                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No data found");
                                    }
                                } else {
                                    // A null body or a status other than 200 shows the no-internet
                                    // layout. The server message is shown as a toast only when a
                                    // body exists.
                                    layoutNoInternet.setVisibility(View.VISIBLE);

                                    if (response.body() != null) {
                                        Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                                    }
                                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");

                                }
                            } else {
                                layoutNoInternet.setVisibility(View.VISIBLE);

                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");

                            }
                        }

                        @Override
                        public void onResponseFailure(int statusCode, String message) {
                            linear_blink.clearAnimation();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Falls back to the rows stored for BUCKET_TYPE. The adapter is
                            // cleared first, so the cache replaces the current items instead of
                            // adding to them.
                            if (SqliteDBHandler.getInstance().readAllData(5) != null) {
                                if (SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE).size() > 0) {
                                    adapter.clear();
                                    adapter.addAll(SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE));
                                    adapter.setScreenName(screenName);
                                } else {
                                    layoutNoInternet.setVisibility(View.VISIBLE);
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                layoutNoInternet.setVisibility(View.VISIBLE);
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);

                        }
                    });
        } else {
            // Offline path: the same cache fallback as a failed request, but without a toast.
            linear_blink.clearAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (SqliteDBHandler.getInstance().readAllData(5) != null) {
                if (SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE).size() > 0) {
                    adapter.clear();
                    adapter.addAll(SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE));
                    adapter.setScreenName(screenName);
                } else
                    layoutNoInternet.setVisibility(View.VISIBLE);
            } else {
                layoutNoInternet.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Requests currentPage, which the caller has already raised, and appends the result. Each
     * failure path lowers currentPage by one, so retryPageLoad or the next scroll asks for the
     * same page again.
     */
    private void loadNextPage() {

        // Hides the full-screen error layout so that a next-page attempt never shows it.
        layoutNoInternet.setVisibility(View.GONE);

        if (Utils.isNetworkAvailable(mContext)) {
            // Each path sets the adapter's no-internet state: true when a request is sent, and
            // false when the request fails or the device is offline.
            adapter.updateNoInternet(true);
            ApiClient.get().getBucketContentsV1(Appconstants.AGE_RATE, "YOUR_APP_ID", "android", BUCKET_ID,
                    currentPage, TOTAL_PAGES, "1.2.0")
                    .enqueue(new RestCallBack<MenuBucket>() {
                        @Override
                        public void onResponseSuccess(Response<MenuBucket> response) {
                            // The footer added after the previous page is removed before new items
                            // are appended, so it never sits between two pages.
                            adapter.removeLoadingFooter();
                            // isLoading is cleared on any response, including a non-200 one, so
                            // the scroll listener can trigger again.
                            isLoading = false;

                            if (response.body() != null && response.body().status_code == 200) {
                                if (response.body().data.list != null && response.body().data.list.size() > 0) {

                                    List<BucketContentsData> contentsDataList = new ArrayList<>();

                                    for (BucketInnerContent innerContent : response.body().data.list) {
                                        contentsDataList.add(Utils.getBucketDataObject(mContext, BUCKET_TYPE, "1", innerContent));
                                    }

                                    if (contentsDataList.size() > 0) {
                                        adapter.addAll(contentsDataList);
                                        adapter.setScreenName(screenName);
                                    }

                                    // Same end-of-list test as on the first page. For example,
                                    // once currentPage reaches 3 with last_page 3, isLastPage
                                    // stops further scroll-triggered loads.
                                    if (currentPage < response.body().data.paginate_data.last_page)
                                        adapter.addLoadingFooter();
                                    else
                                        isLastPage = true;

                                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");

                                } else {
                                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No Data Found");
                                }
                            } else {
                                Utils.DialogOneButton(mContext, mContext.getString(R.string.str_info), "Error : Null or not 200", true);
                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                                // Lowered so that the next attempt, which raises it again, asks
                                // for this same page.
                                currentPage = currentPage - 1;
                            }
                        }

                        @Override
                        public void onResponseFailure(int statusCode, String message) {
                            // isLoading and the loading footer are left as they are here. The page
                            // counter is lowered, so a retry through retryPageLoad asks for the
                            // same page.
                            adapter.updateNoInternet(false);
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                            currentPage = currentPage - 1;
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            // Offline: the page raised by the caller is undone and both flags are reset, so
            // scrolling again retries the same page once a connection is back.
            adapter.updateNoInternet(false);
            currentPage = currentPage - 1;
            isLoading = false;
            isLastPage = false;
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Screen analytics are reported only when the fragment is both marked visible to the user and
     * actually visible, which rules out calls that arrive before its view is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both trackers receive the per-bucket screenName that was set in onCreateView.
        if (isVisibleToUser && isVisible()) {
            Utils.setFirebaseAndGA(screenName);
            RazrApplication.mFirebaseAnalytics.setCurrentScreen(getActivity(),
                    screenName, null);
        }
    }

    @Override
    public void retryPageLoad() {
        // A failed page leaves currentPage at the last loaded page, so a retry raises it again and
        // asks for the same page that failed.
        currentPage = currentPage + 1;
        loadNextPage();
    }

    /**
     * Called when a purchase completes, from the notification dialog or from whichever caller was
     * given this fragment. A true result unlocks the item at that adapter position and redraws the
     * list, while false changes nothing.
     */
    @Override
    public void contentPurchaseResponse(boolean b, int position) {
        if (b) {
            // position must be a valid index in the adapter's current items.
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }

}
