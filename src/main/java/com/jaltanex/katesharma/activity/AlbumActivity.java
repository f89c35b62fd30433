/*
 * Shows one album's contents as a paged vertical list and, when an item is tapped, as a
 * full-screen swipe viewer with like, comment, caption and download controls. onCreate reads the
 * bucket id, parent id and code from the intent into travelHash, and loadFirstPage then requests
 * page 1. For later pages, the scroll listener raises currentPage and calls loadNextPage, with
 * isLoading and isLastPage deciding when it may fire. When the device is offline, or the first
 * request fails, rows stored in SqliteDBHandler for this bucket code and parent id fill the list
 * instead. Item taps reach clickOnItem, and purchase results return through
 * contentPurchaseResponse.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.FragmentSwipeAdapterCopy;
import com.jaltanex.katesharma.adapter.ShutterUpAdapter;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.MenuBucket;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.RunTimePermission;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for its own views, the item-click and purchase callback for
 * ShutterUpAdapter and the purchase dialog, and the retry callback for pagination.
 */
public class AlbumActivity extends RazrActivity implements View.OnClickListener, ClickItemPosition, ContentPurchaseResponse, PaginationAdapterCallback {

    /**
     * First page number; callFirstPageData resets currentPage to this before each first-page
     * request.
     */
    private final int PAGE_START = 1;
    /**
     * True from the moment the scroll listener asks for a page until that page's response arrives;
     * while it is true the listener is told not to ask again.
     */
    private boolean isLoading = false;
    /**
     * Set once the server reports no further pages; loadNextPage clears it again when it finds no
     * network, so scrolling can retry.
     */
    private boolean isLastPage = false;
    /**
     * Starts at 15 and is replaced by paginate_data.last_page after the first successful response;
     * it is also sent as a request parameter on every page call.
     */
    private int TOTAL_PAGES = 15;
    /**
     * Page number of the request in flight; the scroll listener increments it before calling
     * loadNextPage.
     */
    private int currentPage = PAGE_START;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Read from the intent in onCreate after initView has already built the list adapter.
     */
    private String bucketId;
    private String bucketCode;
    private String TAG = "AlbumActivity";
    private Context context;
    private ShutterUpAdapter adapter;
    /**
     * Holds the most recently started request so that onBackPressed can cancel it when leaving.
     */
    private Call<MenuBucket> bucketsCall;
    /**
     * Holds the bucket_id and parent_id keys sent with every page request; it stays empty if the
     * intent is missing, and loadFirstPage then skips the network call.
     */
    private HashMap<String, String> travelHash = new HashMap<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CustomProgressBar progressBar;
    /**
     * Full caption of the page currently shown in the pager, kept so the caption view can switch
     * between the cut and full text.
     */
    private String caption = "";
    private TextView tvImageCaption, tvLikeCount, tvCommentCount, tv_album_title, tvOption;
    private ImageView iv_like, imgBack, iv_comment;
    private ViewPager vp_album;
    private LinearLayout ll_like_album, ll_vp_album, ll_comment_album, ll_image_info;
    private FragmentSwipeAdapterCopy swipe_adapter;

    private RecyclerView rcv_list;
    private String TOKEN = "";
    private ProgressBar errorProgressBar;
    private LinearLayout layoutNoInternet;
    private Button btnRetry;

    /**
     * screenName is built here from the default albumName; onCreate replaces it only when the
     * intent yields a non-empty album name, and it labels every analytics event.
     */
    private String parent_id, albumName = "No ALbum Name", screenName = "Album Screen : " + albumName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        if (!SingletonUserInfo.getInstance().isInternalUser()) {
            getWindow().setFlags(0, 0);
        }
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_album);
        SharedPreferences sp = PPSharedPreference.getInstance().getSharedPreferences();
        // Read once here; the save action in clickOnItem reads the token again at click time, so a
        // login made after this point still counts.
        TOKEN = sp.getString("auth_token", "");

        // Runs before the intent is parsed, so the title comes straight from TITLE_ALBUM and the
        // list adapter is built before bucketId is set.
        initView();

        if (getIntent() != null) {
            bucketId = getIntent().getStringExtra("BUCKET_ID");
            String code = getIntent().getStringExtra("BUCKET_CODE");
            String parentId = getIntent().getStringExtra("PARENT_ID");
            String mCoin = getIntent().getStringExtra("COINS");
            // Missing extras become empty strings, so after this call travelHash always holds both
            // keys.
            if (bucketId != null)
                initAlbumHash(bucketId, parentId != null ? parentId : "", code != null ? code : "");
            else
                initAlbumHash("", parentId != null ? parentId : "", code != null ? code : "");

           albumName = getIntent().getStringExtra("ALBUM_NAME");

            // With no ALBUM_NAME extra, the parent id is used as the album name.
            if (albumName==null)
                albumName=travelHash.get("parent_id");

            if (albumName.length()>0)
                screenName = "Album Screen : " + bucketCode + " : " + albumName;

            // Long.parseLong throws NumberFormatException when COINS is missing or not a whole
            // number, so the album-view event is skipped in that case and the screen still loads.
            try {
                MoEngageUtil.actionViewAlbum(parentId, Long.parseLong(mCoin), bucketCode, screenName);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            Utils.DialogOneButton(context, getString(R.string.str_oops), getString(R.string.str_something_went_wrong), true);
        }

        // Listeners are attached only after travelHash is filled, because loadFirstPage and every
        // later page request read it.
        setListener();
        loadFirstPage();
    }

    private void initView() {
        tv_album_title = (TextView) findViewById(R.id.tv_album_title);
        if (getIntent() != null) {
            // Adds a trailing space to the given title; without the extra, the generic album
            // string is shown.
            if (getIntent().getStringExtra("TITLE_ALBUM") != null) {
                tv_album_title.setText(getIntent().getStringExtra("TITLE_ALBUM") + " ");
            } else
                tv_album_title.setText(R.string.str_album);
        } else
            tv_album_title.setText(R.string.str_album);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        ll_image_info = (LinearLayout) findViewById(R.id.ll_image_info);

        progressBar = new CustomProgressBar(context, "Loading...");

        // These views, and the swipe layout below, come from the R class of another package, so
        // their ids must exist in the layout inflated by setContentView.
        btnRetry = (Button) findViewById(com.katesharmaofficial.R.id.btn_error_retry);
        errorProgressBar = (ProgressBar) findViewById(com.katesharmaofficial.R.id.errorProgressBar);
        layoutNoInternet = (LinearLayout) findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        // The offline panel starts hidden and is shown only when neither the server nor the local
        // store gives any items.
        layoutNoInternet.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        // Nested scrolling is turned off so that the scroll events reach the
        // PaginationScrollListener attached in setListener.
        rcv_list.setHasFixedSize(true);
        rcv_list.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv_list.setLayoutManager(linearLayoutManager);
        // The activity is passed as both the click target and the callback receiver, which is how
        // clickOnItem, contentPurchaseResponse and retryPageLoad get called.
        adapter = new ShutterUpAdapter(AlbumActivity.this, context, AlbumActivity.this, bucketId);
        rcv_list.setAdapter(adapter);

        ll_vp_album = (LinearLayout) findViewById(R.id.ll_vp_album);
        iv_like = (ImageView) findViewById(R.id.iv_like_album);
        iv_comment = (ImageView) findViewById(R.id.iv_comment_album);

        ll_like_album = (LinearLayout) findViewById(R.id.ll_like_album);
        ll_comment_album = (LinearLayout) findViewById(R.id.ll_comment_album);
        vp_album = (ViewPager) findViewById(R.id.vp_album);
        tvLikeCount = (TextView) findViewById(R.id.tvLikeCount);

        tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);
        tvImageCaption = (TextView) findViewById(R.id.tvImageCaption);

        tvOption = (TextView) findViewById(R.id.tv_option);

    }


    /**
     * Clears the map first, so calling this again never leaves keys from an earlier album.
     */
    private void initAlbumHash(String id, String parentId, String code) {
        travelHash.clear();
        travelHash.put("bucket_id", id);
        travelHash.put("parent_id", parentId);
        bucketCode = code;
        parent_id = parentId;
    }

    private void setListener() {

        // Pull to refresh reloads from page 1 only when a network is present; otherwise the
        // spinner is stopped at once so it does not stay showing.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!Utils.isNetworkAvailable(context)) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                } else
                    loadFirstPage();
            }
        });

        // Each scroll-triggered page sets isLoading before the request starts, so the listener
        // will not fire again until a response resets it.
        rcv_list.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage += 1;
                // Calls the activity's own loadNextPage, not this override, which would otherwise
                // call itself again.
                AlbumActivity.this.loadNextPage();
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


        // The same listener is also called by hand from showViewPager, so the first page shown
        // gets its counts and caption.
        vp_album.setOnPageChangeListener(pageChangeListener);

        btnRetry.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvImageCaption.setOnClickListener(this);
        ll_like_album.setOnClickListener(this);
        ll_comment_album.setOnClickListener(this);
        tvOption.setOnClickListener(this);

        findViewById(R.id.iv_back_album).setOnClickListener(this);

    }

    private void loadFirstPage() {
        // When online, nothing happens if travelHash is empty, which occurs only when onCreate had
        // no intent.
        if (Utils.isNetworkAvailable(context)) {
            if (travelHash.size() > 0)
                callFirstPageData();
        } else {
            progressBar.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            // Offline, stored rows for this album are shown if any exist; the offline panel
            // appears only when there are none.
            if (!addFromLocalDatabase()) {
                layoutNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean addFromLocalDatabase() {
        // Returns true only when the store has rows at all and at least one matches bucketCode and
        // parent_id; the list is cleared only in that case, so a miss leaves the current items
        // untouched.
        if (SqliteDBHandler.getInstance().readAllData(5) != null && SqliteDBHandler.getInstance().getRowCount(5) > 0L) {
            if (SqliteDBHandler.getInstance().getContentListByBucketCodeAndParentId(bucketCode,parent_id).size() > 0) {
                adapter.clear();
                adapter.addAll(SqliteDBHandler.getInstance().getContentListByBucketCodeAndParentId(bucketCode,parent_id));
                adapter.setScreenName(screenName);
                return true;
            }
        }
        return false;
    }

    private void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            // Tells the adapter the network is back and hides the offline panel before asking for
            // the page already chosen by the scroll listener.
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);
            callNextPageData();
        } else {
            // Offline, both flags are reset so that the scroll listener or the adapter's retry can
            // ask for a page again.
            adapter.updateNoInternet(false);
            isLoading = false;
            isLastPage = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void callFirstPageData() {
        // Resetting currentPage here makes pull to refresh and the retry button always start again
        // from page 1.
        progressBar.show();
        errorProgressBar.setVisibility(View.VISIBLE);
        currentPage = PAGE_START;

        bucketsCall = ApiClient.get().getSecondLevelBucketContentsV1(Appconstants.AGE_RATE, "YOUR_APP_ID", "android", travelHash.get("bucket_id"), travelHash.get("parent_id"), currentPage, TOTAL_PAGES, "1.2.0");

        bucketsCall.enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                progressBar.dismiss();

                if (response.body() != null && response.body().status_code == 200) {
                    layoutNoInternet.setVisibility(View.GONE);
                    errorProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Example: with last_page 3, page 1 adds a loading footer, page 2 adds
                    // another, and page 3 sets isLastPage because 3 is not below 3.
                    TOTAL_PAGES = response.body().data.paginate_data.last_page;

                    if (response.body().data.list.size() > 0) {

                        // On a refresh the old items are dropped first, so the new page 1 is not
                        // added after the earlier results.
                        if (adapter.getItemCount() > 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            isLastPage = false;
                        }

                        // Stored rows for this album are deleted before the fresh list is added,
                        // so the offline view does not keep old items next to new ones.
                        SqliteDBHandler.getInstance().deleteDataByCodeAndParentId(bucketCode,parent_id);

                        for (BucketInnerContent innerContent : response.body().data.list) {
                            adapter.add(Utils.getBucketDataObject(context, bucketCode,parent_id, innerContent));
                        }

                        if (adapter.getItemCount() > 0)
                            adapter.setScreenName(screenName);

                        // Example: with last_page 0, the check 1 <= 0 fails and isLastPage is set,
                        // so the scroll listener never asks for page 2.
                        if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                        else isLastPage = true;

                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");

                        Log.v(TAG, " CurrentPage: " + currentPage +
                                " TOTAL_PAGES : " + TOTAL_PAGES);
                    } else {
                        // An empty first page, or the error branch below, shows the same panel as
                        // having no connection.
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No data found");
                    }
                } else {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }

            }

            @Override
            public void onResponseFailure(int type, String error) {

                progressBar.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure, stored rows are tried first; the toast and the error event appear
                // only when none are found.
                if (!addFromLocalDatabase()) {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, error);
                }
            }

        });
    }

    private void callNextPageData() {

        bucketsCall = ApiClient.get().getSecondLevelBucketContentsV1(Appconstants.AGE_RATE, "YOUR_APP_ID", "android", travelHash.get("bucket_id"), travelHash.get("parent_id"), currentPage, TOTAL_PAGES, "1.2.0");

        bucketsCall.enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {

                // The footer added after the previous page is removed before any new items, and
                // isLoading is cleared, whatever the result.
                adapter.removeLoadingFooter();
                isLoading = false;

                if (response.body() != null && response.body().status_code == 200) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.body().data.list.size() > 0) {
                        for (BucketInnerContent innerContent : response.body().data.list) {
                            adapter.add(Utils.getBucketDataObject(context, bucketCode,parent_id, innerContent));
                        }

                        if (adapter.getItemCount() > 0)
                            adapter.setScreenName(screenName);

                        // Pagination ends here once currentPage reaches paginate_data.last_page.
                        // Before that the footer is added again and another request is allowed.
                        if (currentPage < response.body().data.paginate_data.last_page)
                            adapter.addLoadingFooter();
                        else isLastPage = true;

                        Log.v(TAG, " CurrentPage: " + currentPage +
                                " TOTAL_PAGES : " + response.body().data.paginate_data.total);



                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");

                    } else {

                        // An empty page ends paging even if last_page said more pages were left.
                        isLastPage = true;
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No Data Found");

                    }

                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A bad status on a later page shows a dialog instead of the offline panel, so
                    // items already loaded stay visible.
                    Utils.DialogOneButton(context, getString(R.string.str_info), "Error : Null or not 200", true);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }

            }

            @Override
            public void onResponseFailure(int type, String error) {
                // Marks the adapter as offline; the adapter can then call retryPageLoad, which
                // asks again for the same currentPage.
                adapter.updateNoInternet(false);
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, error);
            }

        });
    }


    /**
     * Does nothing for a null or empty list; otherwise it puts the tapped list in a new pager
     * adapter and opens it at the tapped position.
     */
    private void showViewPager(final int position, ArrayList<BucketContentsData> album_list) {
        if (album_list != null && album_list.size() > 0) {
            // Every item gets the album's bucket code, which the comment screen later receives as
            // BUCKET_CODE.
            addBucketCodeToList(album_list);

            swipe_adapter = new FragmentSwipeAdapterCopy(context, album_list, AlbumActivity.this);
            vp_album.setAdapter(swipe_adapter);
            // Passing false jumps straight to the page without a scroll animation.
            vp_album.setCurrentItem(position, false);
            ll_vp_album.setVisibility(View.VISIBLE);
            toggleFullScreen(true);
            // Posting runs the page handler after the pager has its new adapter and position, so
            // the overlay is filled for the first page even when no page-change event fires.
            vp_album.post(new Runnable() {

                @Override
                public void run() {
                    pageChangeListener.onPageSelected(position);
                }
            });
        }
    }

    private void addBucketCodeToList(ArrayList<BucketContentsData> album_list) {
        for (BucketContentsData data : album_list)
            data.code = bucketCode;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            // The analytics label uses the item name when it is non-empty, and the item _id
            // otherwise.
            if (swipe_adapter.getItem(position).name != null && swipe_adapter.getItem(position).name.length() > 0)
                Utils.sendEventGA(screenName, "View " + swipe_adapter.getItem(position).type + " : "
                        + swipe_adapter.getItem(position).name, "Viewed");
            else
                Utils.sendEventGA(screenName, "View " + swipe_adapter.getItem(position).type + " : "
                        + swipe_adapter.getItem(position)._id, "Viewed");

            // Each page change brings back the info overlay and back button, even if they were
            // faded out on the page before.
            showInfo();
            // Counts that are not plain digits, such as "1.2K", are shown as they are, so the later
            // steps for comment visibility and the caption still run.
            try {
                if (Utils.isContentLiked(swipe_adapter.getItem(position)._id)) {
                    iv_like.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_feed_white));
                } else {
                    iv_like.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike_feed_white));
                }

                if (swipe_adapter.getItem(position).like_count != null) {
                    String likes = String.valueOf(swipe_adapter.getItem(position).like_count);
                    // Digit-only counts such as "1200" are parsed and passed through Utils.format;
                    // any other text is shown as it is.
                    ViewUtils.setText(tvLikeCount, likes.matches("\\d+") ? "" + Utils.format(Long.parseLong(likes)) : likes);
                }

                if (swipe_adapter.getItem(position).comment_count != null) {
                    String comments = String.valueOf(swipe_adapter.getItem(position).comment_count);
                    ViewUtils.setText(tvCommentCount, comments.matches("\\d+") ? "" + Utils.format(Long.parseLong(comments)) : comments);
                }

                BucketContentsData content = swipe_adapter.getItem(position);
                // The comment icon and count are hidden only when the flag equals "false",
                // ignoring case; null, empty or any other value keeps them visible. INVISIBLE
                // keeps their space in the layout.
                if (content.is_commentbox_enable != null && content.is_commentbox_enable.length() > 0 && content.is_commentbox_enable.equalsIgnoreCase("false")) {
                    tvCommentCount.setVisibility(View.INVISIBLE);
                    iv_comment.setVisibility(View.INVISIBLE);
                } else {
                    tvCommentCount.setVisibility(View.VISIBLE);
                    iv_comment.setVisibility(View.VISIBLE);
                }

                if (swipe_adapter.getItem(position).caption != null) {
                    tvImageCaption.setVisibility(View.VISIBLE);
                    caption = swipe_adapter.getItem(position).caption;
                    if (caption.length() > 0) {
                        // Example: a 200-character caption shows its first 150 characters followed
                        // by "... more"; a caption of 150 characters or fewer is shown in full.
                        if (caption.length() > 150)
                            tvImageCaption.setText(caption.substring(0, Math.min(caption.length(), 150)) + "... more");
                        else
                            tvImageCaption.setText(caption);
                    } else {
                        tvImageCaption.setText(caption);
                    }
                } else {
                    // A null caption hides the view, while an empty caption keeps it visible with
                    // no text.
                    tvImageCaption.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int positionOffsetPixels) {
        }
    };

    private void likeContent(final BucketContentsData data) {
        // A second quick tap is ignored through Utils.isDoubleClick, so one press sends only one
        // like.
        if (!Utils.isDoubleClick()) {

            if (Utils.isNetworkAvailable(context)) {
                if (!SingletonUserInfo.getInstance().isUserLoggedIn())
                {
                    Utils.sendEventGA(screenName,"Like : " + data._id,"Not Logged In");
                    Utils.showNotLoggedInDialog(context);
                } else {
                    // Example: like_count "41" becomes 42 and shows Utils.format(42) followed by a
                    // space; a null or non-digit count such as "1.2K" starts from 0 and shows "1".
                    Long newCount = 0L;
                    if ((data.like_count != null && data.like_count.matches("\\d+")))
                        newCount = Long.parseLong(data.like_count);

                    newCount = newCount + 1;
                    String like_count = newCount > 1 ? Utils.format(newCount) + " " : "1";

                    // The count and the liked icon change before the request is sent, and only the
                    // label changes; data.like_count keeps its old value.
                    tvLikeCount.setText(like_count);
                    iv_like.setImageResource(R.drawable.ic_like_feed_white);

                    if (data._id != null) {
                        // The id is saved locally before the like request; the pager reads liked
                        // state from Utils.isContentLiked when a page is selected.
                        Utils.saveLikeId(data._id);

                        Utils.createLike(data._id, screenName, true, new Utils.Callback() {
                            @Override
                            public void onTaskCompleted() {
                                Utils.sendEventGA(screenName, "Like : " + data._id, "Success");
                            }
                        });
                    } else {
                        Toast.makeText(context, "Oops something went wrong", Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                Utils.sendEventGA(screenName,"Like : "+data._id,"No Internet");
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // While the viewer is open, Back only closes it and leaves full screen; the activity
        // closes on the next press.
        if (ll_vp_album.getVisibility() == View.VISIBLE) {
                toggleFullScreen(false);
                ll_vp_album.setVisibility(View.GONE);
        } else {
            // The last page request is cancelled before leaving.
            if (bucketsCall != null)
                bucketsCall.cancel();

            super.onBackPressed();
        }
    }

    @Override
    public void clickOnItem(int type, int position, Object obj) {
        // obj must be the ArrayList of BucketContentsData that the item came from, and the tapped
        // item gets the album's bucket code before any action uses it.
        ArrayList<BucketContentsData> data = (ArrayList<BucketContentsData>) obj;
        BucketContentsData bucketsData = data.get(position);
        bucketsData.code = bucketCode;
        switch (type) {
            //        Image Click
            case 0: {
                // Only image taps go through the double-click guard; the other action types do
                // not.
                if (!Utils.isDoubleClick()) {
                    if (data != null && data.size() > position && bucketsData != null && bucketsData.locked != null) {
                        // Only the exact string "true" counts as locked; any other value, or a
                        // null locked field, opens the viewer.
                        if (bucketsData.locked.equals("true")) {
                            Utils.showDialogPaidContentCopy(context, bucketsData, position, AlbumActivity.this);
                        } else {
                            showViewPager(position, data);
                        }

                    } else
                        showViewPager(position, data);
                }
                break;
            }

            case 1: {
                if (data != null && data.size() > position && bucketsData != null && bucketsData.locked != null) {
                    if (bucketsData.locked.equals("true")) {
                        Utils.showDialogPaidContentCopy(context, bucketsData, position, AlbumActivity.this);
                    } else {
                        // A video opens through Utils.openifVideoCopy unless it is locked, in
                        // which case the purchase dialog is shown first.
                        Utils.openifVideoCopy(context, bucketsData);
                    }
                } else
                    Utils.openifVideoCopy(context, bucketsData);
                break;

            }


            case 2: {
                // A save needs a non-empty stored auth token, granted runtime permission, and a
                // non-empty photo_cover, in that order; a locked item goes to the purchase dialog
                // instead.
                String token = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
                if (token.length() > 0) {
                    if (RunTimePermission.askForPermission(AlbumActivity.this)) {
                        if (data != null && data.size() > position && bucketsData != null && bucketsData.photo_cover != null && bucketsData.photo_cover.length() > 0) {
                            if ((bucketsData.locked != null && bucketsData.locked.equals("true"))) {
                                Utils.showDialogPaidContentCopy(context, bucketsData, position, AlbumActivity.this);
                            } else {
                                Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();
                                Utils.saveImageLocally(AlbumActivity.this, bucketsData.photo_cover);
                            }

                        } else
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utils.showNotLoggedInDialog(context);
                }
                break;
            }

            //            Info
            case 3: {
                // Only a fully opaque overlay counts as shown, so a tap during a fade brings it
                // back in.
                if (ll_image_info.getAlpha() == 1) {
                    hideInfo();
                } else {
                    showInfo();
                }
                break;
            }

        }
    }


    private void hideInfo() {
        ViewUtils.FadeOut(ll_image_info);
        ViewUtils.FadeOut(imgBack);
    }

    private void showInfo() {
        ViewUtils.FadeIn(ll_image_info);
        ViewUtils.FadeIn(imgBack);
    }

    @Override
    public void contentPurchaseResponse(boolean isSuccess, int position) {
        if (isSuccess) {
            // The position is used as an index into both the list adapter and the pager, and
            // setting swipe_adapter again rebuilds the pages so the unlocked item shows its
            // content.
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
            vp_album.setAdapter(swipe_adapter);
            vp_album.setCurrentItem(position);
        }
    }

    @Override
    public void retryPageLoad() {
        // Asks again for currentPage, which the scroll listener had already raised before the
        // failed request.
        loadNextPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvImageCaption: {
                // Tapping toggles the caption: cut text switches to the full caption, and full
                // text longer than 150 characters is cut back to 150 with "... more".
                if (tvImageCaption.getText().toString().trim().contains("... more")) {
                    tvImageCaption.setText(caption);
                } else {
                    if (tvImageCaption.getText().toString().trim().length() > 150)
                        tvImageCaption.setText(caption.substring(0, Math.min(caption.length(), 150)) + "... more");
                }
                break;
            }

            case com.katesharmaofficial.R.id.btn_error_retry: {
                // Retry starts again from page 1, or from local rows when still offline.
                loadFirstPage();
                break;
            }

            case R.id.imgBack:
            case R.id.iv_back_album: {
                onBackPressed();
                break;
            }

            case R.id.ll_like_album: {
                if (swipe_adapter != null) {
                    // Likes the item on the current pager page; before the viewer has first been
                    // opened, swipe_adapter is null and the tap does nothing.
                    likeContent(swipe_adapter.getItem(vp_album.getCurrentItem()));
                }
                break;
            }

            case R.id.ll_comment_album: {
                if (!Utils.isDoubleClick()) {
                    try {
                        if (swipe_adapter != null) {
                            BucketContentsData data = swipe_adapter.getItem(vp_album.getCurrentItem());

                            if (Utils.isNetworkAvailable(context)) {

                                if (data.name!=null && data.name.length()>0)
                                    Utils.sendEventGA(screenName, "Comment : " +data.name, "Directed to Comment Screen");
                                else
                                    Utils.sendEventGA(screenName, "Comment : " +data._id, "Directed to Comment Screen");

                                // The comment screen gets the content id, the bucket code set by
                                // addBucketCodeToList, and the item's own bucket_id.
                                context.startActivity(new Intent(context, CommentsActivity.class)
                                        .putExtra("CONTENT_ID", data._id)
                                        .putExtra("BUCKET_CODE", data.code)
                                        .putExtra("BUCKET_ID",data.bucket_id));
                            } else {
                                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }

            case R.id.tv_option: {
                // The popup is created with a themed context so it takes the PopupMenu style and
                // not the activity's default one.
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(ctw, tvOption);
                popup.inflate(R.menu.options_download);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_download: {
                                if (swipe_adapter != null) {
                                    BucketContentsData data = swipe_adapter.getItem(vp_album.getCurrentItem());
                                    // Locked items cannot be downloaded; the toast explains this
                                    // and the menu returns without acting.
                                    if (data.locked !=null && data.locked.equals("true")){
                                        Toast.makeText(context,"Please unlock the content before download",Toast.LENGTH_SHORT).show();
                                        return  false;
                                    }
                                    Utils.openAction(context, data.photo_cover);
                                }
                                break;
                            }

                        }
                        return false;
                    }
                });
                popup.show();
                break;
            }
        }
    }

    private void toggleFullScreen(boolean isEnable) {
        if (isEnable) {
            // Enable Full Screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Each branch adds one flag and clears the opposite one, so the window never has both
            // set at once.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            // Disable Full Screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the comment screen, and reports the
        // current screenName.
        Utils.setFirebaseAndGA(screenName);
    }



}
