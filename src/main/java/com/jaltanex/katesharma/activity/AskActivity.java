/*
 * Shows the ask bucket's contents page by page and sends the user's question. loadFirstPage and
 * callAskVideos reset to page 1 and refill the adapter. The scroll listener raises currentPage
 * and, 100 ms later, loadNextPage and callNextPage append the next page. isLoading, isLastPage and
 * lastPageIndex are shared between the listener and these callbacks. Tapping a locked item opens
 * the paid-content dialog, whose result comes back through contentPurchaseResponse and redraws
 * that row. Any other item plays.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.AskVideosAdapter;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.Comment;
import com.jaltanex.katesharma.models.MenuBucket;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.util.HashMap;

import retrofit2.Response;

/**
 * "Ask": the artist's video answers (the contents of the "ask" bucket) and a box to send her a
 * question.
 */
public class AskActivity extends RazrActivity implements ClickItemPosition, PaginationAdapterCallback, ContentPurchaseResponse {

    private final String screenName = "Ask Celeb Screen";
    private Context context;
    private AskVideosAdapter adapter;
    private RecyclerView rvAskVideos;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar errorProgressBar;
    private View layoutNoInternet;
    private EditText etQuestion;
    /**
     * BUCKET_ID can remain null when neither the intent nor the stored menu supplies it.
     * BUCKET_CODE is later passed to getBucketDataObject when an item is opened.
     */
    private String BUCKET_ID, BUCKET_CODE;
    /**
     * isLoading is true from the scroll trigger until the next page's reply arrives, or until the
     * network turns out to be down. While it is true, the listener asks for nothing more.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * lastPageIndex comes from the first page's paginate_data.last_page and starts at 1.
     * TOTAL_PAGES is sent unchanged with every page request; paging stops on lastPageIndex, not on
     * it.
     */
    private int lastPageIndex = 1, currentPage = 1, TOTAL_PAGES = 10;
    /**
     * Bound to the main looper, so the delayed next-page load runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        context = this;
        Utils.setStatusBarColor(this);

        BUCKET_ID = getIntent().getStringExtra("BUCKET_ID");
        BUCKET_CODE = getIntent().getStringExtra("BUCKET_CODE");
        // Opened from a link or a push the bucket comes from the stored menu.
        if (BUCKET_ID == null) {
            BucketDetails bucket = SingletonUserInfo.getInstance().getBucketDetail("ask");
            if (bucket != null) {
                BUCKET_ID = bucket._id;
            }
            // The code is set to "ask" even when no stored bucket was found.
            BUCKET_CODE = "ask";
        }

        findViewById(com.katesharmaofficial.R.id.iv_back_arrow).setOnClickListener(v -> onBackPressed());
        rvAskVideos = findViewById(R.id.rv_ask_videos);
        swipeRefreshLayout = findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        errorProgressBar = findViewById(com.katesharmaofficial.R.id.errorProgressBar);
        layoutNoInternet = findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        etQuestion = findViewById(R.id.et_question);
        TextView tvSend = findViewById(R.id.tv_send);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvAskVideos.setLayoutManager(layoutManager);
        adapter = new AskVideosAdapter(this, context, this);
        rvAskVideos.setAdapter(adapter);
        rvAskVideos.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadNextPage() {
                // isLoading is set first so that further scrolling does not trigger again while
                // this page is pending. currentPage is raised here, so callNextPage simply
                // requests whatever currentPage holds.
                isLoading = true;
                currentPage += 1;
                // Runs the activity's loadNextPage 100 ms later, after this scroll callback has
                // returned.
                handler.postDelayed(() -> AskActivity.this.loadNextPage(), 100);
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
                // The total page count is the lastPageIndex taken from the most recent first-page
                // reply.
                return lastPageIndex;
            }
        });
        // Pulling to refresh and tapping retry both reload from page 1, which drops any pages
        // already appended.
        swipeRefreshLayout.setOnRefreshListener(this::loadFirstPage);
        findViewById(com.katesharmaofficial.R.id.btn_error_retry).setOnClickListener(v -> loadFirstPage());
        tvSend.setOnClickListener(v -> {
            if (!Utils.isDoubleClick()) {
                sendQuestion();
            }
        });

        loadFirstPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
    }

    private void loadFirstPage() {
        // When offline, the adapter is left untouched; only the spinner stops and the no-internet
        // layout appears.
        if (Utils.isNetworkAvailable(context)) {
            layoutNoInternet.setVisibility(View.GONE);
            callAskVideos();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            layoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    private void callAskVideos() {
        errorProgressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        // currentPage is reset before the request, so a refresh after scrolling starts again from
        // the first page.
        currentPage = 1;
        ApiClient.get().getBucketContents("YOUR_ARTIST_ID", "android", BUCKET_ID, currentPage, TOTAL_PAGES, "1.2.0").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                swipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                    // The list is cleared only once a good reply arrives, so a failed refresh
                    // keeps the items already shown.
                    adapter.clear();
                    isLastPage = false;
                    if (response.body().data.paginate_data != null) {
                        // Without paginate_data, lastPageIndex keeps its previous value, which is
                        // 1 on first load, so only one page is shown. With last_page 3, a footer
                        // follows page 1, and page 3 then sets isLastPage.
                        lastPageIndex = response.body().data.paginate_data.last_page;
                    }
                    if (response.body().data.list != null) {
                        for (BucketInnerContent content : response.body().data.list) {
                            adapter.add(content);
                        }
                    }
                    if (currentPage < lastPageIndex)
                        adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                } else {
                    // A non-200 code or missing data also shows the no-internet layout with its
                    // retry button, even though the network was up.
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                swipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);
                layoutNoInternet.setVisibility(View.VISIBLE);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void retryPageLoad() {
        // The adapter's retry reuses currentPage, which was already raised when the failed attempt
        // was triggered, so the same page is requested again.
        loadNextPage();
    }

    private void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            adapter.updateNoInternet(true);
            callNextPage();
        } else {
            adapter.updateNoInternet(false);
            // Clearing isLoading lets a later scroll trigger paging again.
            isLoading = false;
        }
    }

    private void callNextPage() {
        ApiClient.get().getBucketContents("YOUR_ARTIST_ID", "android", BUCKET_ID, currentPage, TOTAL_PAGES, "1.2.0").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                // The footer is removed and isLoading cleared on every successful HTTP reply, even
                // one whose body is then rejected.
                adapter.removeLoadingFooter();
                isLoading = false;
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null
                        && response.body().data.list != null) {
                    for (BucketInnerContent content : response.body().data.list) {
                        adapter.add(content);
                    }
                    if (currentPage < lastPageIndex)
                        adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                // isLoading stays true here, so scrolling does not request again. Another attempt
                // comes only through retryPageLoad.
                adapter.updateNoInternet(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendQuestion() {
        // Trimming makes a question of only spaces count as empty.
        String question = etQuestion.getText().toString().trim();
        // Checks run in order: login first, then empty text, then the network. Only when all three
        // pass is a request made.
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            Utils.showNotLoggedInDialog(context);
            return;
        }
        if (TextUtils.isEmpty(question)) {
            Toast.makeText(context, getString(R.string.ask_enter_question), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("artist_id", "YOUR_ARTIST_ID");
        params.put("question", question);
        params.put("platform", "android");
        CustomProgressBar progressBar = new CustomProgressBar(context, "Loading...");
        progressBar.show();
        // The token is read from the stored preferences on each send; it is an empty string when
        // none is stored.
        String token = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        PostApiClient.get().postAskComment(token, params, "1.2.0").enqueue(new RestCallBack<Comment>() {
            @Override
            public void onResponseSuccess(Response<Comment> response) {
                progressBar.dismiss();
                // Success needs a 2xx code and a body. On any other result the text stays in the
                // box, so the user can send it again.
                if (response.isSuccessful() && response.body() != null) {
                    etQuestion.setText("");
                    Utils.hideKeyboard(context);
                    Toast.makeText(context, getString(R.string.ask_question_sent), Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "Ask Question", "Success");
                } else {
                    Toast.makeText(context, getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "Ask Question", "Failed");
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                progressBar.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // A video answer was tapped: a locked one asks for payment, any other plays.
    @Override
    public void clickOnItem(int itemType, int position, Object object) {
        // Taps that come too quickly, or that carry anything other than a BucketInnerContent, are
        // ignored.
        if (Utils.isDoubleClick() || !(object instanceof BucketInnerContent)) {
            return;
        }
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            Utils.showNotLoggedInDialog(context);
            return;
        }
        BucketInnerContent content = (BucketInnerContent) object;
        BucketContentsData data = Utils.getBucketDataObject(context, BUCKET_CODE, "1", content);
        // Only the exact text "true" counts as locked; null or any other value plays the video
        // directly.
        if ("true".equals(content.locked)) {
            Utils.showDialogPaidContentCopy(context, data, position, this);
        } else {
            Utils.openifVideoCopy(context, data);
        }
    }

    @Override
    public void contentPurchaseResponse(boolean isSuccess, int position) {
        // Only the purchased row is redrawn; a failed purchase leaves the list as it is.
        if (isSuccess) {
            adapter.notifyItemChanged(position);
        }
    }
}
