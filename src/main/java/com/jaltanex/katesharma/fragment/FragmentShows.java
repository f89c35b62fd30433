/*
 * Shows one bucket's contents as a two-column paged grid. Pages are fetched from the REST client,
 * and the screen falls back to rows stored locally when offline or when the first request fails.
 * getInstance packs the bucket id and code into arguments, and onCreateView reads them; on first
 * inflation it wires views and listeners and loads the first page. The first page replaces the
 * adapter's items, while each later page is started by the scroll listener, which raises
 * currentPage and posts loadNextPage on the main-thread handler. isLoading, isLastPage,
 * lastPageIndex and currentPage are shared between that listener and the response callbacks, and
 * failure paths step currentPage back.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.AlbumActivity;
import com.jaltanex.katesharma.adapter.ShowsAdapter;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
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
import com.jaltanex.katesharma.utils.PaginationGridScrollListener;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.razrcorp.customui.GridSpacingItemDecoration;

import java.util.List;

import retrofit2.Response;

/**
 * Passed as the click and retry callback to the adapter and as the purchase listener to dialogs,
 * so item taps, unlocks and page retries all come back into this instance.
 */
public class FragmentShows extends Fragment implements ClickItemPosition, ContentPurchaseResponse, PaginationAdapterCallback {

    private final String TAG = "FragmentShows";

    private Context mContext;
    private View view;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rcv_list;
    private ShimmerFrameLayout mShimmerViewContainer;
    private Button btnRetry;
    private LinearLayout layoutNoInternet;
    private ProgressBar errorProgressBar;
    /**
     * Created only when null in intializeView, so the same adapter and its items are reused if the
     * view is set up again.
     */
    private ShowsAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * BUCKET_ID is sent with every content request and to AlbumActivity; BUCKET_TYPE keys the
     * locally stored rows and forms the screen name.
     */
    private String BUCKET_ID, BUCKET_TYPE;
    /*  pagination  */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * lastPageIndex is 5 until the first page's paginate_data.last_page replaces it; TOTAL_PAGES
     * is sent unchanged with every request; currentPage is 1-based and names the page being
     * requested.
     */
    private int lastPageIndex = 5, TOTAL_PAGES = 5, currentPage = 1;
    private String screenName;
    /**
     * Main-looper handler and a runnable that calls the private loadNextPage; the scroll listener
     * posts it with a 100 ms delay, so the request starts after the scroll callback returns.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Holds this fragment so the anonymous REST callback, where this is the callback itself, can
     * hand the fragment to NotificationPreviewDialog.
     */
    private ContentPurchaseResponse contentPurchaseResponse;

    /**
     * Builds a new fragment rather than configuring this one; the argument keys must match the
     * ones read in onCreateView.
     */
    public Fragment getInstance(BucketDetails mBucket) {
        Fragment fragment = new FragmentShows();
        Bundle args = new Bundle();
        args.putString("BUCKET_ID", mBucket._id);
        args.putString("BUCKET_TYPE", mBucket.code);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentShows() {
        handler = new Handler(Looper.getMainLooper());
        runnable = () -> loadNextPage();
        contentPurchaseResponse = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity, used for network checks, toasts, the adapter, dialogs and intents.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read on every onCreateView and must have been set through getInstance, or
        // getArguments returns null here.
        BUCKET_ID = getArguments().getString("BUCKET_ID");
        BUCKET_TYPE = getArguments().getString("BUCKET_TYPE");
        screenName = "Home " + BUCKET_TYPE + " Screen";
        // The inflated view is kept in a field, so setup, listeners and the first load happen once
        // per fragment instance and later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.common_recycleview_two, container, false);
            intializeView(view);
        }
        return view;
    }

    private void intializeView(View view) {
        mShimmerViewContainer = (ShimmerFrameLayout) view.findViewById(com.katesharmaofficial.R.id.shimmer_view_container);
        mShimmerViewContainer.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_text));
        btnRetry = (Button) view.findViewById(com.katesharmaofficial.R.id.btn_error_retry);
        errorProgressBar = (ProgressBar) view.findViewById(com.katesharmaofficial.R.id.errorProgressBar);
        layoutNoInternet = (LinearLayout) view.findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);

        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        rcv_list.setNestedScrollingEnabled(false);
        // Two columns, matching the span count of the grid layout manager below.
        rcv_list.addItemDecoration(new GridSpacingItemDecoration(2, 1, false));
        gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        rcv_list.setLayoutManager(gridLayoutManager);
        if (adapter == null)
            adapter = new ShowsAdapter(mContext, this);
        rcv_list.setAdapter(adapter);

        setListener();
        // The page counter is still 1 on a fresh fragment, so the first page is fetched during
        // setup.
        if (currentPage == 1) {
            loadFirstPage();
        }

        // Field_Id is reset to "NA" only after its detail request is sent; when offline it is left
        // unchanged, so a later setup of this screen tries again.
        if (Appconstants.Field_Id != "NA" || !Appconstants.Field_Id.equalsIgnoreCase("NA")) {
            if (Utils.isNetworkAvailable(mContext)) {
                callNotificationDetail(Appconstants.Field_Id);
                Appconstants.Field_Id = "NA";
            }
        }
    }

    /**
     * Opens the notification's content in a preview dialog only when the body is present,
     * status_code is 200 and data.content is set; each other outcome just logs the message. The
     * dialog reports purchases to contentPurchaseResponse.
     */
    private void callNotificationDetail(String _id) {
        ApiClient.get().getNotificationDetail(_id, "MEDIA_SOURCE_ID_PLACEHOLDER", "android", "1.2.0").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onResponseSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    String sMsg = response.body().message;
                    if (response.body().status_code == 200) {
                        if(response.body().data != null) {
                            if (response.body().data.content != null) {
                                new NotificationPreviewDialog(mContext, Utils.getBucketDataObject(null, BUCKET_TYPE, "1", response.body().data.content), contentPurchaseResponse).show();
                            } else
                                Log.d(TAG, "error: " + sMsg);
                        } else
                            Log.d(TAG, "error: " + sMsg);
                    } else
                        Log.d(TAG, "error: " + sMsg);
                } else
                    Log.d(TAG, "error: response body is NULL");
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                Log.d(TAG, "error: " + message);
            }
        });
    }

    /**
     * Swipe refresh reloads the first page only when online, otherwise it just stops the spinner
     * without reading stored rows; the retry button goes through loadFirstPage, which handles the
     * offline case itself.
     */
    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (Utils.isNetworkAvailable(mContext)) {
                loadFirstPage();
            } else
                mSwipeRefreshLayout.setRefreshing(false);
        });

        btnRetry.setOnClickListener(v -> {
            loadFirstPage();
        });


        // The listener's loadNextPage is its own hook, separate from this fragment's private
        // loadNextPage, which it reaches through the posted runnable. currentPage is raised before
        // the post, so the request reads the new value.
        rcv_list.addOnScrollListener(new PaginationGridScrollListener(gridLayoutManager) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage += 1;
                handler.postDelayed(runnable, 100);
            }

            @Override
            public int getTotalPageCount() {
                // Reports the last page from the latest first-page response, or 5 before any
                // arrives.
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
     * Online it fetches from the server; offline it stops the spinner and shows stored rows,
     * showing the no-internet panel only when there are none.
     */
    private void loadFirstPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            callShutterUpData();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            if (addFromLocalDatabase() == false) layoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when readAllData(5) is non-null and non-empty and rows exist for this
     * bucket code; the adapter's items are then replaced by those rows. Example: rows exist but
     * none for this bucket, so the inner check fails and the last return gives false. No loading
     * footer or last-page flag is set here.
     */
    private boolean addFromLocalDatabase() {
        if (SqliteDBHandler.getInstance().readAllData(5) != null) {
            if (SqliteDBHandler.getInstance().readAllData(5).size() > 0) {
                if (SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE).size() > 0) {
                    adapter.clear();
                    adapter.addAll(SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE));
                    adapter.setScreenName(screenName);
                    return true;
                }
            } else
                return false;
        } else
            return false;
        return false;
    }

    private void callShutterUpData() {
        errorProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(true);
        // Resetting to 1 makes a refresh after scrolling start again from the first page.
        currentPage = 1;
        ApiClient.get().getBucketContents("MEDIA_SOURCE_ID_PLACEHOLDER", "android", BUCKET_ID, currentPage, TOTAL_PAGES, "1.2.0").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.body() != null && response.body().status_code == 200) {
                    layoutNoInternet.setVisibility(View.GONE);
                    errorProgressBar.setVisibility(View.GONE);
                    // Stored before the list is checked, so even an empty list updates the page
                    // count given to the scroll listener.
                    lastPageIndex = response.body().data.paginate_data.last_page;

                    if (response.body().data.list != null && response.body().data.list.size() > 0) {
                        // Old items are cleared and isLastPage is reset only when the adapter
                        // already holds items.
                        if (adapter.getItemCount() > 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            isLastPage = false;
                        }
                        // Stored rows for this bucket code are removed before the new items are
                        // converted and added.
                        SqliteDBHandler.getInstance().deleteDataByBucketCode(BUCKET_TYPE);
                        for (BucketInnerContent bean : response.body().data.list) {
                            BucketContentsData bucketContentsData = Utils.getBucketDataObject(mContext, BUCKET_TYPE, "1", bean);
                            adapter.add(bucketContentsData);
                        }

                        if (adapter.getItemCount() > 0) adapter.setScreenName(screenName);
                        // Example: last_page 3 with currentPage 1 adds the loading footer so
                        // scrolling can request page 2; last_page 1 sets isLastPage and no further
                        // page is asked for.
                        if (currentPage < response.body().data.paginate_data.last_page)
                            adapter.addLoadingFooter();
                        else
                            isLastPage = true;
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                    } else {
                        // An empty list leaves the adapter's current items in place and only shows
                        // a toast.
                        Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No data found");
                    }
                } else {
                    // A null body or a status other than 200 shows the no-internet panel even if
                    // older items are still in the grid.
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    // body may be null here, so fall back to a generic message
                    String message = response.body() != null ? response.body().message : mContext.getString(R.string.str_something_wrong);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                mSwipeRefreshLayout.setRefreshing(false);
                // On a failed request the stored rows are shown instead; the toast and panel
                // appear only when none exist.
                if (addFromLocalDatabase() == false) {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
            }
        });
    }

    @Override
    public void retryPageLoad() {
        // A failed request gives back the page it raised, so it is raised again here and a retry
        // requests the same page again.
        currentPage += 1;
        loadNextPage();
    }

    /**
     * Online it clears the adapter's no-internet state and requests currentPage, which the scroll
     * listener or retryPageLoad has already raised.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);
            callNextPageData();
        } else {
            // Loading flags are cleared and the page raised for this request is given back, so a
            // later scroll or retry requests that page again.
            adapter.updateNoInternet(false);
            isLoading = false;
            isLastPage = false;
            currentPage -= 1;
        }
    }

    /**
     * Removes the loading footer and clears isLoading for any response before the body is checked,
     * then appends the new items after those already shown.
     */
    private void callNextPageData() {
        ApiClient.get().getBucketContents("MEDIA_SOURCE_ID_PLACEHOLDER", "android", BUCKET_ID, currentPage, TOTAL_PAGES, "1.2.0").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                adapter.removeLoadingFooter();
                isLoading = false;
                if (response.body() != null && response.body().status_code == 200) {
                    if (response.body().data.list != null && response.body().data.list.size() > 0) {
                        for (BucketInnerContent bean : response.body().data.list) {
                            BucketContentsData bucketContentsData = Utils.getBucketDataObject(mContext, BUCKET_TYPE, "1", bean);
                            adapter.add(bucketContentsData);
                        }
                        if (adapter.getItemCount() > 0) adapter.setScreenName(screenName);
                        // The footer is added again while currentPage is below paginate_data.last_page;
                        // otherwise isLastPage is set and no further page requested.
                        if (currentPage < response.body().data.paginate_data.last_page)
                            adapter.addLoadingFooter();
                        else
                            isLastPage = true;
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                    } else
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No data found");
                } else {
                    // With a null body or a status other than 200 the footer is already gone and
                    // currentPage keeps the requested page.
                    Toast.makeText(mContext, "Error : Null or not 200", Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                // Puts the adapter into its no-internet state and steps the page back. Example:
                // page 3 fails, currentPage goes from 3 to 2, and retryPageLoad raises it to 3 and
                // requests page 3 again.
                adapter.updateNoInternet(false);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                currentPage -= 1;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Screen analytics are sent only when the fragment is both marked visible to the user and
        // currently visible, through the GA helper and Firebase's current-screen call.
        if (isVisibleToUser && isVisible()) {
            Utils.setFirebaseAndGA(screenName);
            RazrApplication.mFirebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }

    /**
     * object is the adapter's list, cast without a check, and position indexes into it. code is
     * set to the bucket code before branching so dialogs and AlbumActivity receive it. flagContent
     * 0 handles images and albums, 1 handles videos, and any other value does nothing.
     */
    @Override
    public void clickOnItem(int flagContent, int position, Object object) {
        List<BucketContentsData> list = null;
        list = (List<BucketContentsData>) object;
        BucketContentsData mBeanBucket = list.get(position);
        mBeanBucket.code = BUCKET_TYPE;
        switch (flagContent) {
            case 0:
                // The double-tap guard applies only to case 0.
                if (Utils.isDoubleClick()) return;
                // Here locked is compared ignoring case, while case 1 needs an exact "true".
                if (mBeanBucket.locked != null && mBeanBucket.locked.equalsIgnoreCase("true")) {
                    Utils.showDialogPaidContentCopy(mContext, mBeanBucket, position, this);
                } else if (mBeanBucket.is_album != null && mBeanBucket.is_album.equalsIgnoreCase("true")) {
                    Intent intent = new Intent(mContext, AlbumActivity.class);
                    intent.putExtra("TITLE_ALBUM", mBeanBucket.name);
                    intent.putExtra("BUCKET_ID", BUCKET_ID);
                    intent.putExtra("BUCKET_CODE", mBeanBucket.code);
                    intent.putExtra("PARENT_ID", mBeanBucket._id);
                    intent.putExtra("COINS", mBeanBucket.coins);
                    startActivity(intent);
                } else {
                    Utils.showContentImagePreview(mContext, mBeanBucket);
                    // The analytics label uses the item's name when it is non-empty, otherwise its
                    // _id.
                    if (mBeanBucket.name != null && mBeanBucket.name.length() > 0)
                        Utils.sendEventGA(screenName, "View Photo : " + mBeanBucket.name, "Viewed");
                    else
                        Utils.sendEventGA(screenName, "View Photo : " + mBeanBucket._id, "Viewed");
                }
                break;
            case 1:
                // A null locked value is treated as unlocked and the video is opened.
                if (mBeanBucket.locked != null) {
                    if (mBeanBucket.locked.equals("true")) {
                        Utils.showDialogPaidContentCopy(mContext, mBeanBucket, position, this);
                    } else
                        Utils.openifVideoCopy(mContext, mBeanBucket);
                } else
                    Utils.openifVideoCopy(mContext, mBeanBucket);
                break;
        }
    }

    @Override
    public void contentPurchaseResponse(boolean alreadyPurchased, int position) {
        if(alreadyPurchased) {
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }
}
