/*
 * Shows the user's reward history as a vertical list, ten entries per request, sent with the saved
 * auth token. The first page loads when the view is created and on pull-to-refresh, and it
 * replaces the list. Later pages come from the scroll listener or the adapter's retry and are
 * appended. A single request method serves both cases, and a flag chooses whether to reset the
 * list and read the page count. The listener and the callbacks share the loading, last-page and
 * page-number fields.
 */
package com.jaltanex.katesharma.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.PurchaseHistoryRewardAdapterCopy;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.PurchaseRewardHistory;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.Utils;

import retrofit2.Response;

/**
 * The wallet's "History" tab: the coins the user was rewarded with (customers/rewards), page by
 * page, through PurchaseHistoryRewardAdapterCopy.
 */
public class FragmentPurchaseHistoryTwo extends Fragment implements PaginationAdapterCallback {

    private final String screenName = "Wallet History Screen";
    /**
     * Page size sent with each request.
     */
    private final int PER_PAGE = 10;
    private Context mContext;
    private String TOKEN;
    private PurchaseHistoryRewardAdapterCopy adapter;
    private SwipeRefreshLayout swipeHistory;
    private ProgressBar pBCoins;
    private TextView tvEmptyHistory;
    private View layoutNoInternet;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int lastPageIndex = 1, currentPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        mContext = getActivity();
        // Read once when the view is made, and every request sends this value.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        view.findViewById(com.katesharmaofficial.R.id.iv_filter).setVisibility(View.GONE);
        pBCoins = view.findViewById(R.id.progressBarCoins);
        tvEmptyHistory = view.findViewById(R.id.tv_empty_history);
        layoutNoInternet = view.findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        tvEmptyHistory.setVisibility(View.GONE);
        swipeHistory = view.findViewById(R.id.swipe_history);
        RecyclerView rvHistory = view.findViewById(R.id.rvPurchaseCoins);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvHistory.setLayoutManager(layoutManager);
        // The fragment is the adapter's pagination callback, so the adapter's retry reaches
        // retryPageLoad. Item clicks do nothing.
        adapter = new PurchaseHistoryRewardAdapterCopy(this, mContext, (itemType, position, data) -> {
        });
        rvHistory.setAdapter(adapter);
        // When the listener asks for more, loading is marked and currentPage advanced before the
        // request, so the call fetches the next page.
        rvHistory.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage += 1;
                FragmentPurchaseHistoryTwo.this.loadNextPage();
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
        // Pull-to-refresh reloads from page one and replaces the list.
        swipeHistory.setOnRefreshListener(this::loadFirstPage);
        loadFirstPage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
        MoEngageUtil.actionFragment(screenName);
    }

    /**
     * Without network the spinner stops, the no-internet layout shows and the list stays as it
     * was. Otherwise currentPage goes back to 1 before the request.
     */
    private void loadFirstPage() {
        if (!Utils.isNetworkAvailable(mContext)) {
            swipeHistory.setRefreshing(false);
            layoutNoInternet.setVisibility(View.VISIBLE);
            return;
        }
        layoutNoInternet.setVisibility(View.GONE);
        currentPage = 1;
        pBCoins.setVisibility(View.VISIBLE);
        callRewardHistory(true);
    }

    /**
     * currentPage was already advanced when the failed load began, so a retry asks for that same
     * page again.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    private void loadNextPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            adapter.updateNoInternet(true);
            callRewardHistory(false);
        } else {
            adapter.updateNoInternet(false);
            isLoading = false;
        }
    }

    /**
     * firstPage chooses between replacing the list (first load or refresh) and appending after the
     * loading footer.
     */
    private void callRewardHistory(boolean firstPage) {
        PostApiClient.get().getPurchaseRewardHistory(TOKEN, currentPage, PER_PAGE, "1.2.0").enqueue(new RestCallBack<PurchaseRewardHistory>() {
            @Override
            public void onResponseSuccess(Response<PurchaseRewardHistory> response) {
                swipeHistory.setRefreshing(false);
                pBCoins.setVisibility(View.GONE);
                isLoading = false;
                // For a later page, the footer added after the previous page is removed before new
                // rows go in.
                if (!firstPage) {
                    adapter.removeLoadingFooter();
                }
                PurchaseRewardHistory body = response.body();
                if (body != null && body.status_code == 200 && body.data != null && body.data.list != null) {
                    // Only the first page clears the list, resets isLastPage, reads last_page and
                    // shows the empty text for an empty list. Later pages rely on that count.
                    if (firstPage) {
                        adapter.clear();
                        isLastPage = false;
                        if (body.data.paginate_data != null) {
                            lastPageIndex = body.data.paginate_data.last_page;
                        }
                        tvEmptyHistory.setVisibility(body.data.list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    adapter.addAll(body.data.list);
                    // For example, with last_page 3, pages 1 and 2 end with a loading footer and
                    // page 3 sets isLastPage.
                    if (currentPage < lastPageIndex)
                        adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                } else if (firstPage) {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                swipeHistory.setRefreshing(false);
                pBCoins.setVisibility(View.GONE);
                isLoading = false;
                // A failed first page shows the no-internet layout, and a failed later page
                // instead tells the adapter with false.
                if (firstPage) {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                } else {
                    adapter.updateNoInternet(false);
                }
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
