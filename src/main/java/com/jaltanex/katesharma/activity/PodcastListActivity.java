/*
 * Loads a music bucket page by page into a PodcastAdapter and sends each tap to album detail,
 * payment, video or the audio player. onCreate runs the overridable steps readExtras, initHeader
 * and isGrid, then loadFirstPage; the scroll listener, pull-to-refresh and retry button all end in
 * callContents, which fetches through contentsCall. Each response is appended both to the adapter
 * and to contents, which stay index-aligned so playAudio can map adapter positions to server
 * items. A generation counter, raised on every first-page load, makes callbacks of older requests
 * return early.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.PodcastAdapter;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.MenuBucket;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.BroadCastPlayerPreviewDialog;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The music bucket: albums and tracks as a grid of covers. An album opens its tracks
 * (PodcastDetailViewActivity), a track plays in the audio player, a locked one asks for payment
 * first.
 */
public class PodcastListActivity extends RazrActivity implements ClickItemPosition, ContentPurchaseResponse {

    protected String screenName = "Music Screen";
    protected Context context;
    /**
     * Set by readExtras before anything else in onCreate; BUCKET_CODE goes into every row built by
     * Utils.getBucketDataObject and into the album intent.
     */
    protected String BUCKET_ID, BUCKET_CODE;
    protected PodcastAdapter adapter;
    /**
     * The server items behind the adapter's rows, in the same order (the loading footer, always
     * last, has none), for the audio player.
     */
    protected final List<BucketInnerContent> contents = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar errorProgressBar;
    private View layoutNoInternet;
    /**
     * Set before a next-page request and cleared in both callbacks, so the scroll listener does
     * not start a second request while one is running.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * lastPageIndex is replaced only by paginate_data.last_page of a first page; if that is absent
     * it stays 1, so no further page is asked for. currentPage counts from 1.
     */
    private int lastPageIndex = 1, currentPage = 1;
    /**
     * Raised by loadFirstPage and captured by each request; a callback whose captured value no
     * longer matches does nothing.
     */
    private int loadGeneration = 0;
    /**
     * Sent with every page request, both here and in the album detail view.
     */
    protected final int TOTAL_PAGES = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast_list);
        context = this;
        Utils.setStatusBarColor(this);
        // Runs before initHeader and the first load, because contentsCall reads the ids it sets.
        readExtras();

        findViewById(com.katesharmaofficial.R.id.iv_back_arrow).setOnClickListener(v -> onBackPressed());
        swipeRefreshLayout = findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        errorProgressBar = findViewById(com.katesharmaofficial.R.id.errorProgressBar);
        layoutNoInternet = findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        initHeader();

        RecyclerView rvPodcasts = findViewById(R.id.rv_podcasts);
        // GridLayoutManager extends LinearLayoutManager, so one variable serves both the
        // two-column grid and the single column, and the pagination listener takes either.
        LinearLayoutManager layoutManager = isGrid() ? new GridLayoutManager(context, 2) : new LinearLayoutManager(context);
        rvPodcasts.setLayoutManager(layoutManager);
        adapter = new PodcastAdapter(context, this);
        adapter.setScreenName(screenName);
        rvPodcasts.setAdapter(adapter);
        rvPodcasts.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadNextPage() {
                // Set before the request, so the listener ignores further scrolling until a
                // callback clears it.
                isLoading = true;
                currentPage += 1;
                callContents(false);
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
        swipeRefreshLayout.setOnRefreshListener(this::loadFirstPage);
        findViewById(com.katesharmaofficial.R.id.btn_error_retry).setOnClickListener(v -> loadFirstPage());
        loadFirstPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not only when the screen is first created.
        Utils.setFirebaseAndGA(screenName);
    }

    protected void readExtras() {
        BUCKET_ID = getIntent().getStringExtra("BUCKET_ID");
        BUCKET_CODE = getIntent().getStringExtra("BUCKET_TYPE");
        if (BUCKET_CODE == null) {
            BUCKET_CODE = "music";
        }
    }

    protected void initHeader() {
        String albumName = getIntent().getStringExtra("Album_Name");
        ((TextView) findViewById(R.id.tv_title)).setText(albumName != null && albumName.length() > 0 ? albumName : getString(R.string.podcast_title));
    }

    protected boolean isGrid() {
        return true;
    }

    /**
     * The page to load: the bucket's top level here, an album's tracks in the detail view.
     */
    protected Call<MenuBucket> contentsCall(int page) {
        return ApiClient.get().getBucketContents("YOUR_ARTIST_ID", "android", BUCKET_ID, page, TOTAL_PAGES, "1.2.0");
    }

    /**
     * Called once the first page is shown.
     */
    protected void onFirstPageLoaded() {
    }

    /**
     * Restarts from page 1; raising loadGeneration makes any request still running drop its
     * answer. Without network it only shows the no-internet layout and keeps the rows already
     * shown.
     */
    private void loadFirstPage() {
        if (Utils.isNetworkAvailable(context)) {
            layoutNoInternet.setVisibility(View.GONE);
            currentPage = 1;
            loadGeneration++;
            errorProgressBar.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(true);
            callContents(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            layoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    private void callContents(boolean firstPage) {
        // Captured per request, so a page that arrives after a refresh or retry is ignored rather
        // than appended to the new list.
        final int generation = loadGeneration;
        contentsCall(currentPage).enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                if (generation != loadGeneration) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);
                isLoading = false;
                // Only a later page has a loading footer to take off; for the first page the old
                // rows are cleared below instead.
                if (!firstPage && adapter.getItemCount() > 0) {
                    adapter.removeLoadingFooter();
                }
                // Anything other than a body with status_code 200 and data counts as an error; on
                // a later page it only drops the footer and leaves isLastPage unchanged.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                    if (firstPage) {
                        // The adapter and contents are cleared together so their indexes keep
                        // matching.
                        adapter.clear();
                        contents.clear();
                        isLastPage = false;
                        if (response.body().data.paginate_data != null) {
                            // With last_page 3, pages 1 and 2 end with a loading footer and page 3
                            // sets isLastPage.
                            lastPageIndex = response.body().data.paginate_data.last_page;
                        }
                    }
                    if (response.body().data.list != null) {
                        for (BucketInnerContent bean : response.body().data.list) {
                            contents.add(bean);
                            adapter.add(Utils.getBucketDataObject(context, BUCKET_CODE, "1", bean));
                        }
                    }
                    if (currentPage < lastPageIndex)
                        adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                    if (firstPage) {
                        // Runs after the rows are added, so the album view's search of contents
                        // finds page 1.
                        onFirstPageLoaded();
                    }
                } else if (firstPage) {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                // A stale failure is ignored too, so it can't hide the spinner of the request that
                // replaced it.
                if (generation != loadGeneration) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);
                isLoading = false;
                if (firstPage) {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                } else {
                    // Stepped back, so the next scroll asks for the page that failed.
                    currentPage -= 1;
                    adapter.updateNoInternet(false);
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A tap on a cover: 0 for photo and audio rows, 1 for video rows, with the adapter's list.
     */
    @Override
    public void clickOnItem(int type, int position, Object object) {
        // Drops a rapid second tap so the same screen or dialog doesn't open twice.
        if (Utils.isDoubleClick()) {
            return;
        }
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            Utils.showNotLoggedInDialog(context);
            return;
        }
        BucketContentsData data = adapter.getItem(position);
        // The album check comes first, so an album opens its tracks even if it has coins.
        if ("true".equalsIgnoreCase(data.is_album)) {
            Intent intent = new Intent(context, PodcastDetailViewActivity.class);
            intent.putExtra("TITLE_ALBUM", data.name);
            intent.putExtra("CAPTION_ALBUM", data.caption);
            intent.putExtra("DATE_ALBUM", data.date_diff_for_human);
            intent.putExtra("COVER_ALBUM", Utils.getPhotoFromContent(data));
            intent.putExtra("COUNT_ALBUM", data.count);
            // The detail view reads the code under BUCKET_CODE, while this screen reads it under
            // BUCKET_TYPE.
            intent.putExtra("BUCKET_ID", BUCKET_ID);
            intent.putExtra("BUCKET_CODE", BUCKET_CODE);
            // The album's own id becomes PARENT_ID for the second-level request.
            intent.putExtra("PARENT_ID", data._id);
            startActivity(intent);
        } else if (isLocked(data)) {
            // This activity is passed as the ContentPurchaseResponse, so a purchase reports back
            // to contentPurchaseResponse with the same position.
            Utils.showDialogPaidContentCopy(context, data, position, this);
        } else if (type == 1) {
            Utils.openifVideoCopy(context, data);
        } else {
            playAudio(position);
        }
    }

    /**
     * Paid content stays locked until it is bought, as the adapter shows it.
     */
    private boolean isLocked(BucketContentsData data) {
        // A coins value that isn't an integer, null included, counts as 0 and the item is free:
        // "25" not yet bought is locked, "abc" is not.
        int coins = 0;
        try {
            coins = Integer.parseInt(data.coins);
        } catch (Exception e) {
            coins = 0;
        }
        return coins > 0 && !Utils.isContentPurchased(data._id);
    }

    /**
     * Plays the unlocked audio tracks of this page in the audio player, starting with the tapped
     * one; the player's next and previous keys stay among them.
     */
    protected void playAudio(int position) {
        // Rows with audio at 1 and 3 and a locked row at 2: tapping 3 gives tracks [1, 3] with
        // start 1. adapter.getItem(i) lines up with contents.get(i) because both lists are filled
        // in the same order.
        List<BucketInnerContent> tracks = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).audio != null && !isLocked(adapter.getItem(i))) {
                if (i == position) {
                    start = tracks.size();
                }
                tracks.add(contents.get(i));
            }
        }
        // start stays -1 when the tapped row has no audio or is locked; a toast is shown and the
        // player doesn't open.
        if (start >= 0) {
            new BroadCastPlayerPreviewDialog(context, tracks, start).show();
        } else {
            Toast.makeText(context, getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void contentPurchaseResponse(boolean isSuccess, int position) {
        if (isSuccess) {
            // Only the bought row is rebound; the list is not fetched again.
            adapter.notifyItemChanged(position);
        }
    }
}
