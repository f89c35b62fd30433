/*
 * Shows the home feed sections in a vertical list, fetched page by page from the home page API.
 * The view is inflated once and kept, so the feed loads once per fragment instance and again on
 * refresh or retry. callHomePage resets to page one, replaces the list and reads the page count.
 * callNextPage appends later pages after the scroll listener has advanced currentPage. The shared
 * isLoading, isLastPage, currentPage and lastPageIndex fields tie the listener to both response
 * callbacks.
 */
package com.jaltanex.katesharma.homepage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.HomeModel;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.Utils;

import retrofit2.Response;

/**
 * The "home" page of the pager: the homepagev1 sections (banners and content rows) shown through
 * HomeAdapter, page by page.
 */
public class FragmentHome extends Fragment implements PaginationAdapterCallback {

    private final String TAG = "FragmentHome";
    /**
     * Passed to the adapter for all three of its string arguments.
     */
    private final String BUCKET_TYPE = "home";
    private final String screenName = "Home home Screen";

    private Context mContext;
    private View view;
    private LinearLayoutManager layoutManager;
    private RecyclerView rcv_list;
    private Button btnRetry;
    private LinearLayout layoutNoInternet;
    private ProgressBar errorProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HomeAdapter adapter;
    /*  pagination  */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int lastPageIndex = 1, currentPage = 1;
    /**
     * Main-thread handler that delays next-page requests after a scroll trigger.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Fragment getInstance(BucketDetails mBucket) {
        return new FragmentHome();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeping the inflated view means a return to this page reuses the list and its loaded
        // pages instead of reloading them.
        if (view == null) {
            view = inflater.inflate(R.layout.common_recycleview_two, container, false);
            initializeView(view);
        }
        return view;
    }

    private void initializeView(View view) {
        ShimmerFrameLayout mShimmerViewContainer = view.findViewById(com.katesharmaofficial.R.id.shimmer_view_container);
        // The shared layout's shimmer placeholder is hidden, and the error progress bar and
        // refresh spinner show loading instead.
        mShimmerViewContainer.setVisibility(View.GONE);
        mSwipeRefreshLayout = view.findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_text));
        btnRetry = view.findViewById(com.katesharmaofficial.R.id.btn_error_retry);
        errorProgressBar = view.findViewById(com.katesharmaofficial.R.id.errorProgressBar);
        layoutNoInternet = view.findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);

        rcv_list = view.findViewById(R.id.rcv_list);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rcv_list.setLayoutManager(layoutManager);
        adapter = new HomeAdapter(this, mContext, BUCKET_TYPE, BUCKET_TYPE, BUCKET_TYPE);
        adapter.setScreenName(screenName);
        rcv_list.setAdapter(adapter);

        // Refreshing without network only stops the spinner and keeps the current list.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (Utils.isNetworkAvailable(mContext)) {
                loadFirstPage();
            } else
                mSwipeRefreshLayout.setRefreshing(false);
        });
        // The retry button on the no-internet layout reloads from page one.
        btnRetry.setOnClickListener(v -> loadFirstPage());
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage += 1;
                // Loading is marked and the page advanced at once, and the request is posted 100
                // ms later. Because isLoading is already true, the overrides below report loading
                // throughout the delay.
                handler.postDelayed(() -> FragmentHome.this.loadNextPage(), 100);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public int getTotalPageCount() {
                return lastPageIndex;
            }
        });
        loadFirstPage();
    }

    /**
     * Without network the spinner stops and the no-internet layout appears over whatever is shown.
     */
    private void loadFirstPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            layoutNoInternet.setVisibility(View.GONE);
            callHomePage();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            layoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    private void callHomePage() {
        errorProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(true);
        // Resets to page one before the request, so a refresh after scrolling starts over.
        currentPage = 1;
        ApiClient.get().callHomePageApiV1(currentPage, "android", "1.2.0", "YOUR_ARTIST_ID").enqueue(new RestCallBack<HomeModel>() {
            @Override
            public void onResponseSuccess(Response<HomeModel> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);
                HomeModel body = response.body();
                if (body != null && body.statusCode == 200 && body.data != null) {
                    layoutNoInternet.setVisibility(View.GONE);
                    // Only a good first page clears the list, so a failed refresh leaves the old
                    // rows in place.
                    adapter.clear();
                    isLastPage = false;
                    if (body.data.paginate != null && body.data.paginate.lastPage != null) {
                        lastPageIndex = body.data.paginate.lastPage;
                    }
                    if (body.data.list != null) {
                        adapter.addAll(body.data.list);
                    }
                    // With lastPage 4, page 1 ends with a loading footer. If the response carries
                    // no paging data, lastPageIndex keeps its previous value, which starts at 1.
                    if (currentPage < lastPageIndex)
                        adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                } else {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    // Shows the server's message when a body arrived, and a generic string
                    // otherwise.
                    String message = body != null ? body.message : mContext.getString(R.string.str_something_wrong);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                mSwipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);
                layoutNoInternet.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
            }
        });
    }

    /**
     * The adapter's retry for a later page. currentPage was already advanced, so the same page is
     * requested again.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    private void loadNextPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            adapter.updateNoInternet(true);
            callNextPage();
        } else {
            adapter.updateNoInternet(false);
            isLoading = false;
        }
    }

    /**
     * Uses the lastPageIndex read from the first page, since this call does not read it again.
     */
    private void callNextPage() {
        ApiClient.get().callHomePageApiV1(currentPage, "android", "1.2.0", "YOUR_ARTIST_ID").enqueue(new RestCallBack<HomeModel>() {
            @Override
            public void onResponseSuccess(Response<HomeModel> response) {
                HomeModel body = response.body();
                if (body != null && body.statusCode == 200 && body.data != null) {
                    // The footer is removed before the new sections are appended, so it can be
                    // added back at the end.
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    if (body.data.list != null) {
                        adapter.addAll(body.data.list);
                    }
                    if (currentPage < lastPageIndex)
                        adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                } else {
                    // A bad later page tells the adapter with false, as a request failure does.
                    adapter.updateNoInternet(false);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                adapter.updateNoInternet(false);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The banner row's auto-scroll timer runs on its own thread, so it goes with the fragment.
        if (adapter != null && adapter.bannerTimer != null) adapter.bannerTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the screen only when the pager marks this page as visible and the fragment is
        // actually shown.
        if (isVisibleToUser && isVisible()) {
            Utils.setFirebaseAndGA(screenName);
            RazrApplication.mFirebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }
}
