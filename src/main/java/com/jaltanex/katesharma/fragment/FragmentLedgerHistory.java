/*
 * Shows the user's coin ledger as a paged, pull-to-refresh list that can be filtered by
 * transaction type. onCreateView reads the auth token, sets up the views and listeners, then calls
 * loadFirstPage. When online, that requests page 1 through callPurchaseHistoryApi; when offline,
 * it fills the adapter from the SQLite cache. Scrolling near the end goes through
 * PaginationScrollListener, which bumps currentPage and posts runnable to reach loadNextPage and
 * callNextPageData, which append rows. currentPage, isLoading and isLastPage are shared by the
 * scroll listener, retryPageLoad and both network callbacks. Every row converted by
 * getLedgerInnerObjectData is also written to the cache.
 */
package com.jaltanex.katesharma.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.jaltanex.katesharma.adapter.LedgerHistoryAdapter;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.ledger.Ledger;
import com.jaltanex.katesharma.models.ledger.LedgerInnerObject;
import com.jaltanex.katesharma.models.sqlite.LedgerInnerObjectData;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements PaginationAdapterCallback so that LedgerHistoryAdapter, which receives this fragment
 * in its constructor, can ask it to retry a page through retryPageLoad.
 */
public class FragmentLedgerHistory extends Fragment implements PaginationAdapterCallback {
    private String TAG = FragmentLedgerHistory.class.getSimpleName();
    private View view;
    private LedgerHistoryAdapter ledgerHistoryAdapter;
    private ImageView iv_filter;
    private Context mContext;
    private LinearLayoutManager linearLayout;
    private SwipeRefreshLayout swipe_history;
    private TextView tvEmptyHistory;
    private ProgressBar pBCoins;
    private LinearLayout layoutNoInternet;
    private RecyclerView rvPurchaseCoins;
    private String TOKEN;
    private final int PAGE_START = 1;
    /**
     * Set true by the scroll listener just before a page load is posted. It is cleared by a
     * next-page success response, by the offline branch of loadNextPage, and by
     * callPurchaseHistoryApi. While it is true the listener does not start another load.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Reported to the scroll listener as the total page count and compared against currentPage
     * only after the first page. Later pages decide the end from the server's
     * paginate_data.last_page instead.
     */
    private int TOTAL_PAGES = 5;
    private int currentPage = PAGE_START;

    private String coins;
    /**
     * Bound to the main looper, so the posted runnable touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private CustomProgressBar customProgressBar;
    /**
     * Sent as the filter on every page request. The filter menu changes it, and it survives
     * refreshes, so a pull-to-refresh reloads the list under the current filter.
     */
    String transType = "All";

    /**
     * Wraps loadNextPage so the scroll listener can post it. The load then runs 100 ms later,
     * outside the scroll callback that triggered it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };
    private String screenName = "Passbook Ledger History Screen";

    private Boolean changeFlag = true;

    Runnable resetChangeFlagTask = new Runnable() {
        @Override
        public void run() {
            changeFlag = true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext and TOKEN must be set before initViews, which builds CustomProgressBar from
        // mContext, and before loadFirstPage, which checks TOKEN's length.
        view = inflater.inflate(R.layout.fragment_purchase, container, false);

        mContext = getActivity();

        // A missing token yields the empty default, which makes loadFirstPage show the
        // empty-history text instead of calling the API.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        initViews(view);
        setListener();
        loadFirstPage();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onResume() {
        // Reports screenName to the analytics helpers each time the fragment resumes, not only on
        // first creation.
        Utils.setFirebaseAndGA(screenName);
        MoEngageUtil.actionFragment(screenName);
        super.onResume();
    }

    /**
     * Looks up the views, attaches a vertical LinearLayoutManager and the adapter, and starts the
     * refresh spinner.
     */
    private void initViews(View view) {
        customProgressBar = new CustomProgressBar(mContext, "");
        iv_filter = view.findViewById(com.katesharmaofficial.R.id.iv_filter);
        pBCoins = view.findViewById(R.id.progressBarCoins);
        tvEmptyHistory = view.findViewById(R.id.tv_empty_history);
        layoutNoInternet = view.findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        tvEmptyHistory.setVisibility(View.GONE);
        rvPurchaseCoins = view.findViewById(R.id.rvPurchaseCoins);
        swipe_history = view.findViewById(R.id.swipe_history);
        swipe_history.setColorSchemeColors(getResources().getColor(R.color.orange_color));
        linearLayout = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvPurchaseCoins.setLayoutManager(linearLayout);
        ledgerHistoryAdapter = new LedgerHistoryAdapter(this, mContext);
        rvPurchaseCoins.setAdapter(ledgerHistoryAdapter);
        // The spinner stays on until a load path ends. Each branch of loadFirstPage, and each
        // callback of callPurchaseHistoryApi, calls setRefreshing(false).
        swipe_history.setRefreshing(true);
    }

    /**
     * Maps the chosen menu item to the transType value the server expects and reloads from page 1.
     * An unknown item id returns false, so the event is not consumed and no reload happens.
     */
    private void onFilterClicked() {
        PopupMenu pop_up_menu = new PopupMenu(getActivity(), iv_filter);
        MenuInflater menuInflater = pop_up_menu.getMenuInflater();
        menuInflater.inflate(R.menu.options_ledger_filter, pop_up_menu.getMenu());
        pop_up_menu.setOnMenuItemClickListener(item -> {
            boolean popupItemClicked = true;
            switch (item.getItemId()) {
                case R.id.menu_all:
                    transType = "all";
                    break;
                case R.id.menu_purchased:
                    transType = "added";
                    break;
                case R.id.menu_received:
                    transType = "received";
                    break;
                case R.id.menu_spending:
                    transType = "paid";
                    break;
                default:
                    popupItemClicked = false;
            }
            // The menu is dismissed before the reload, so the progress dialog from
            // callPurchaseHistoryApi is not shown under an open popup.
            pop_up_menu.dismiss();
            if (popupItemClicked) {
                loadFirstPage();
            }
            return popupItemClicked;
        });
        pop_up_menu.show();
    }

    private void setListener() {

        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterClicked();
            }
        });

        // A pull-to-refresh while offline only stops the spinner. Unlike loadFirstPage, it does
        // not fall back to the cache or show the no-internet layout.
        swipe_history.setOnRefreshListener(() -> {
            if (Utils.isNetworkAvailable(getActivity())) {
                loadFirstPage();
            } else {
                swipe_history.setRefreshing(false);
            }
        });

        // loadNextPage increments currentPage before posting, so the delayed runnable already
        // requests the new page. For example, after page 1 a scroll sets currentPage to 2, and
        // callNextPageData then asks for page 2.
        rvPurchaseCoins.addOnScrollListener(new PaginationScrollListener(linearLayout) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage += 1;
                handler.postDelayed(runnable, 100);
            }

            @Override
            public int getTotalPageCount() {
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
     * Public entry point used on creation, on refresh and after a filter change. It checks the
     * network first and the token second.
     */
    public void loadFirstPage() {
        if (Utils.isNetworkAvailable(getActivity())) {
            layoutNoInternet.setVisibility(View.GONE);
            // With no token, no request is made. The list is hidden and the empty-history text is
            // shown instead.
            if (TOKEN.length() > 0) {
                callPurchaseHistoryApi();
            } else {
                rvPurchaseCoins.setVisibility(View.GONE);
                tvEmptyHistory.setVisibility(View.VISIBLE);
                swipe_history.setRefreshing(false);
            }
        } else {
            swipe_history.setRefreshing(false);
            // Offline: fall back to the cached ledger entries
            if (SqliteDBHandler.getInstance().readAllData(15) != null && SqliteDBHandler.getInstance().readAllData(15).size() > 0) {
                // The cached rows replace the list only when the adapter's count differs from the
                // cache size, so a list that already shows exactly the cache is left alone.
                if (ledgerHistoryAdapter.getItemCount() != SqliteDBHandler.getInstance().readAllData(15).size()) {
                    ledgerHistoryAdapter.clear();
                    ledgerHistoryAdapter.addAll(SqliteDBHandler.getInstance().readAllData(15));
                }
            } else {
                layoutNoInternet.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resets currentPage to 1 and isLoading to false before the request, so a refresh or filter
     * change restarts paging from the top. Page 1 results replace the list rather than appending
     * to it.
     */
    private void callPurchaseHistoryApi() {
        customProgressBar.show();
        currentPage = 1;
        isLoading = false;
        // The arguments are the token, a fixed id string, the page number, a platform name, a
        // version string and the transType filter. callNextPageData sends the same arguments apart
        // from the page.
        Call<Ledger> call = PostApiClient.get().getLedgerPassbook(TOKEN, "5f0ca2496338901331484f32", currentPage, "android", "1.2.0", transType);
        call.enqueue(new RestCallBack<Ledger>() {
            @Override
            public void onResponseSuccess(Response<Ledger> response) {
                customProgressBar.cancel();
                swipe_history.setRefreshing(false);
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.list.size() > 0) {
                                tvEmptyHistory.setVisibility(View.GONE);
                                customProgressBar.cancel();
                                rvPurchaseCoins.setVisibility(View.VISIBLE);
                                // Old rows are cleared only when the adapter has any. isLastPage
                                // is reset here so that paging can resume after an earlier load
                                // reached the end.
                                if (ledgerHistoryAdapter.getItemCount() > 0) {
                                    ledgerHistoryAdapter.clear();
                                    isLastPage = false;
                                }
                                // The cache is emptied before getLedgerInnerObjectData inserts
                                // this page's rows. After a fresh first page, the cache therefore
                                // holds only rows fetched since that load, including later pages.
                                SqliteDBHandler.getInstance().deleteAllData(15);
                                ArrayList<LedgerInnerObjectData> data = getLedgerInnerObjectData(response.body().data.list);
                                if (data.size() > 0) ledgerHistoryAdapter.addAll(data);

                                // With currentPage reset to 1 and TOTAL_PAGES at 5, the check is 1
                                // <= 5. The loading footer is added, and this branch leaves
                                // isLastPage false.
                                if (currentPage <= TOTAL_PAGES) ledgerHistoryAdapter.addLoadingFooter();
                                else isLastPage = true;
                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Success");
                            } else {
                                // An empty page 1 clears any shown rows and shows the empty text.
                                // The cache is left untouched in this branch.
                                if (ledgerHistoryAdapter.getItemCount() > 0) {
                                    ledgerHistoryAdapter.clear();
                                    isLastPage = false;
                                }
                                if (currentPage > TOTAL_PAGES) isLastPage = true;
                                customProgressBar.cancel();
                                tvEmptyHistory.setVisibility(View.VISIBLE);
                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "No data found");
                            }
                        }else {
                            customProgressBar.cancel();
                            layoutNoInternet.setVisibility(View.VISIBLE);
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "No data found");
                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        customProgressBar.cancel();
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");
                    }
                } else {
                    customProgressBar.cancel();
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");
                    Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                swipe_history.setRefreshing(false);
                customProgressBar.cancel();
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, message);
                if (SqliteDBHandler.getInstance().readAllData(15) != null && SqliteDBHandler.getInstance().readAllData(15).size() > 0) {
                    if (ledgerHistoryAdapter.getItemCount() != SqliteDBHandler.getInstance().readAllData(15).size()) {
                        ledgerHistoryAdapter.clear();
                        ledgerHistoryAdapter.addAll(SqliteDBHandler.getInstance().readAllData(15));
                    }
                } else {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Copies each server model into a cache row. meta_info and artist fields are copied only when
     * those objects are present and are otherwise left unset. Each kept row is also inserted into
     * the cache, for first and later pages alike.
     */
    private ArrayList<LedgerInnerObjectData> getLedgerInnerObjectData(ArrayList<LedgerInnerObject> list) {
        ArrayList<LedgerInnerObjectData> ledgerHistoryList = new ArrayList<>(list.size());
        for (LedgerInnerObject model : list) {

            LedgerInnerObjectData tempData = new LedgerInnerObjectData();
            tempData.set_id(model._id);
            tempData.setEntity_type(model.entity);
            tempData.setEntity_id(model.entity_id);
            tempData.setPlatform(model.platform);
            tempData.setPlatform_version(model.platform_version);
            tempData.setXp(model.xp);
            tempData.setCoins(model.coins);
            tempData.setTotal_coins(model.total_coins);
            tempData.setQuantity(model.quantity);
            tempData.setAmount(model.amount);
            tempData.setCoins_before_txn(model.coins_before_txn);
            tempData.setCoins_after_txn(model.coins_after_txn);
            tempData.setTxn_type(model.txn_type);
            tempData.setStatus(model.status);
            tempData.setCreated_at(model.created_at);
            tempData.setUpdated_at(model.updated_at);
            tempData.setPassbook_applied(model.passbook_applied);

            if(model.meta_info != null) {
                tempData.setMeta_info_type(model.meta_info.type);
                tempData.setMeta_info_name(model.meta_info.name);
                tempData.setMeta_info_caption(model.meta_info.caption);
                tempData.setMeta_info_thumb(model.meta_info.thumb);
                tempData.setMeta_info_video(model.meta_info.video);
                tempData.setMeta_info_audio(model.meta_info.audio);
                tempData.setMeta_info_description(model.meta_info.description);
                tempData.setMeta_info_remark(model.meta_info.remark);
                tempData.setMeta_info_vendor(model.meta_info.vendor);
                tempData.setMeta_info_vendor_txn_id(model.meta_info.vendor_txn_id);
                tempData.setMeta_info_currency_code(model.meta_info.currency_code);
                tempData.setMeta_info_transaction_price(model.meta_info.transaction_price);
            }

            if(model.artist != null) {
                tempData.setArtist_info_id(model.artist._id);
                tempData.setArtist_info_first_name(model.artist.first_name);
                tempData.setArtist_info_last_name(model.artist.last_name);
                tempData.setArtist_info_email(model.artist.email);
            }

            // Rows lacking _id or coins are dropped from both the returned list and the cache, so
            // the result can be shorter than the input. For example, 10 items with 2 missing coins
            // give 8 rows.
            if (tempData.get_id() != null && tempData.getCoins() != null) {
                ledgerHistoryList.add(tempData);
                SqliteDBHandler.getInstance().insertData(15, tempData);
            }
        }
        return ledgerHistoryList;
    }

    /**
     * Called through the adapter. It calls loadNextPage directly, without the 100 ms handler delay
     * used by the scroll listener.
     */
    @Override
    public void retryPageLoad() {
        // Reloads currentPage as it stands, or advances it again when the last attempt was
        // dropped offline and stepped it back.
        if (!isLoading) {
            isLoading = true;
            currentPage += 1;
        }
        loadNextPage();
    }

    /**
     * Passes the connectivity result to the adapter through updateNoInternet, then either requests
     * currentPage or undoes the page step made by the scroll listener.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            ledgerHistoryAdapter.updateNoInternet(true);
            callNextPageData();
        } else {
            ledgerHistoryAdapter.updateNoInternet(false);
            // Clearing isLoading lets a later scroll try again. currentPage steps back, so the
            // next scroll or retry asks for the same page.
            currentPage -= 1;
            isLoading = false;
            isLastPage = false;
        }
    }

    @SuppressLint("CheckResult")
    private void callNextPageData() {
        Call<Ledger> call = PostApiClient.get().getLedgerPassbook(TOKEN, "5f0ca2496338901331484f32", currentPage, "android", "1.2.0", transType);
        call.enqueue(new RestCallBack<Ledger>() {
            @Override
            public void onResponseSuccess(Response<Ledger> response) {
                // The footer added after the previous page is removed first, so a new footer can
                // go after the appended rows.
                ledgerHistoryAdapter.removeLoadingFooter();
                swipe_history.setRefreshing(false);
                // isLoading is cleared on any response, including non-200 and null-body responses,
                // so the scroll listener can start the next load.
                isLoading = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null && response.body().data.list.size() > 0) {
                            tvEmptyHistory.setVisibility(View.GONE);
                            ArrayList<LedgerInnerObjectData> data = getLedgerInnerObjectData(response.body().data.list);
                            if (data.size() > 0) ledgerHistoryAdapter.addAll(data);

                            // The last page is reached when currentPage reaches
                            // paginate_data.last_page. For example, with last_page 3, pages 2 and 3 are
                            // fetched, page 2 adds a footer, and page 3 sets isLastPage.
                            if (currentPage < response.body().data.paginate_data.last_page)
                                ledgerHistoryAdapter.addLoadingFooter();
                            else isLastPage = true;
                            Utils.sendEventGA(screenName,"API Pagination Number " + currentPage + "TransType = " + transType,"Success");
                        } else {
                            // An empty or missing list marks the end, so further scrolls stop
                            // requesting pages.
                            isLastPage = true;
                            Utils.sendEventGA(screenName,"API Pagination Number " + currentPage + "TransType = " + transType,"No data found");
                        }
                    } else {
                        // A non-200 status leaves isLastPage unchanged and adds no footer, so only
                        // another scroll can retry.
                        Utils.sendEventGA(screenName,"API Pagination Number " + currentPage + "TransType = " + transType,"Error : Null or not 200");
                    }
                } else {
                    Utils.sendEventGA(screenName,"API Pagination Number " + currentPage + "TransType = " + transType,"Error : Null or not 200");
                    Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                ledgerHistoryAdapter.updateNoInternet(false);
                swipe_history.setRefreshing(false);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                Utils.sendEventGA(screenName,"API Pagination Number " + currentPage + "TransType = " + transType,message);
            }
        });
    }


}
