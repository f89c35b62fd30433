/*
 * Shows one bucket's videos as a paged list, loading pages from the REST API and copying each
 * loaded item into local store 6 so the list can be refilled from it when a first-page request
 * fails. onCreateView reads the bucket id and type from the arguments and builds the view only
 * once. intializeView then wires the adapter and listeners and starts the first-page load.
 * Scrolling near the end raises currentPage and posts a runnable that calls loadNextPage; the
 * scroll listener and the API callbacks coordinate through isLoading, isLastPage, lastPageIndex
 * and currentPage. Taps go to clickOnItem, and a purchase result comes back through
 * contentPurchaseResponse, which unlocks the row and plays it through playVideoIntent.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.AlbumActivity;
import com.jaltanex.katesharma.activity.ExoplayerPlayListView;
import com.jaltanex.katesharma.adapter.VideosAdapter;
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
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class FragmentVideos extends Fragment implements ClickItemPosition, ContentPurchaseResponse, PaginationAdapterCallback {

    /**
     * Tag used for every Log.d call in the notification callbacks.
     */
    private final String TAG = "FragmentVideos";
    private Context mContext;
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rcv_list;
    private VideosAdapter adapter;
    private Button btnRetry;
    private ProgressBar errorProgressBar;
    private LinearLayoutManager layoutManager;
    private ShimmerFrameLayout mShimmerViewContainer;
    private LinearLayout layoutNoInternet;
    /**
     * Set to true by the scroll listener before it posts a page request, and back to false when
     * loadNextPage gets a success or finds no network; the listener reads it so it does not start
     * a second load while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once a loaded page is at or past the server's last_page; it is reset to false
     * on a refresh that replaces existing rows and when a next-page attempt finds no network.
     */
    private boolean isLastPage = false;
    /**
     * Holds 5 until the first successful first-page response replaces it with
     * paginate_data.last_page; the scroll listener reports it as the total page count.
     */
    private int lastPageIndex = 5;
    private int ITEMS_PER_PAGE = 5;
    /**
     * 1-based page number sent to the API. A refresh resets it to 1 and the scroll listener adds
     * one before each next-page request.
     */
    private int currentPage = 1;
    private String BUCKET_ID, BUCKET_TYPE;
    /**
     * Overwritten in onCreateView with the bucket type: for example, BUCKET_TYPE "videos" gives
     * "Home videos Screen". It is used for analytics events and passed to the adapter.
     */
    private String screenName = "Home Videos Screen";
    /**
     * Static, so any code can set it. When onStart finds it true, it clears it and redraws the
     * rows of recent purchases.
     */
    public static boolean isContentListChanged;
    /**
     * Given to NotificationPreviewDialog so a purchase made from a notification preview reports
     * back to contentPurchaseResponse.
     */
    private ContentPurchaseResponse contentPurchaseResponse = this;
    private List<VideoBucketContentsData> contentsDataList = null;
    /**
     * Holds the list captured by the last clickOnItem; playVideoIntent reads the purchased
     * position from it. Until a click happens, it is empty, not null.
     */
    ArrayList< VideoBucketContentsData > videoList = new ArrayList<>();

    /**
     * Bound to the main looper so the delayed runnable touches the adapter and views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by the scroll listener 100 ms after currentPage is raised. A logged-out user gets the
     * login dialog instead of a request, and currentPage stays raised.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(SingletonUserInfo.getInstance().isUserLoggedIn())
            loadNextPage();
            else
                Utils.showNotLoggedInDialog(mContext);
        }
    };

    /**
     * Builds a new fragment whose arguments carry the bucket id and code under the same keys that
     * onCreateView reads back.
     */
    public Fragment getInstance(BucketDetails bd){
        Fragment myFragment = new FragmentVideos();
        Bundle args = new Bundle();
        args.putString("BUCKET_ID",bd._id);
        args.putString("BUCKET_TYPE",bd.code);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the network callbacks, toasts and intents all use the hosting activity as their
        // context.
        mContext = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs only when another screen has set the flag. Each adapter row whose id
        // Utils.isRecentPurchase reports is redrawn, and then the recent-purchase record is
        // cleared. That record is cleared only when the adapter holds at least one item.
        if(isContentListChanged){
            isContentListChanged = false;
            if(SingletonUserInfo.getInstance().isUserLoggedIn()){
                // Local list that shadows the videoList field; it is read from the adapter, not
                // from the last click.
                ArrayList< VideoBucketContentsData > videoList = adapter.getContentsList();

                if (videoList.size() > 0) {
                    for (int i = 0 ; i < videoList.size() ; i++){
                        if(Utils.isRecentPurchase(videoList.get(i)._id)){
                            adapter.notifyItemChanged(i);
                        }
                    }

                    PPSharedPreference.getInstance().clearRecentPurchases();
                }

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments must be non-null, so the fragment has to be created through getInstance or
        // with the same argument keys.
        BUCKET_ID = getArguments().getString("BUCKET_ID");
        BUCKET_TYPE = getArguments().getString("BUCKET_TYPE");
        screenName = "Home " + BUCKET_TYPE + " Screen";

        // The inflated view is cached. When the view is recreated, the same view, adapter and
        // loaded pages are returned, and intializeView with its first-page load does not run
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_recycleview_video, container, false);
            intializeView(view);
        }

        return view;
    }

    private void intializeView(View view) {
        mShimmerViewContainer = (ShimmerFrameLayout) view.findViewById(com.katesharmaofficial.R.id.shimmer_view_container);
        btnRetry = (Button) view.findViewById(com.katesharmaofficial.R.id.btn_error_retry);
        errorProgressBar = (ProgressBar) view.findViewById(com.katesharmaofficial.R.id.errorProgressBar);
        layoutNoInternet = (LinearLayout) view.findViewById(com.katesharmaofficial.R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_text));

        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        rcv_list.setLayoutManager(layoutManager);

        // The adapter is created once and reused, so its items survive when the RecyclerView is
        // rebuilt.
        if (adapter == null) {
            adapter = new VideosAdapter(this, mContext, this, BUCKET_TYPE, BUCKET_ID);
        }

        rcv_list.setAdapter(adapter);

        setListener();

        // The first page and shimmer placeholder load only while no later page has been requested;
        // once scrolling has raised currentPage, this block is skipped.
        if (currentPage == 1) {

            mShimmerViewContainer.setAutoStart(true);
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            mShimmerViewContainer.setTilt(180f);
            mShimmerViewContainer.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
            loadFirstPage();
        }

        // Field_Id carries a pending notification id, with "NA" meaning none. It is set to "NA"
        // right after the request is queued, so the same id is not requested again by a later view
        // setup.
        if((Appconstants.Field_Id != null && !Appconstants.Field_Id.equalsIgnoreCase("NA")) && Utils.isNetworkAvailable(mContext)){
            callNotificationDetail(Appconstants.Field_Id);
            Appconstants.Field_Id = "NA";
        }
    }

    private void setListener() {

        // Pull to refresh restarts paging from page 1 when online. Offline, the spinner is just
        // stopped and the current rows stay.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Utils.isNetworkAvailable(mContext)) {

                    currentPage = 1;
                    loadFirstPage();
                } else {

                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Retries currentPage, the page the scroll listener last moved to, because a failed or
        // offline next-page load does not lower it.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextPage();
            }
        });

        // This loadNextPage belongs to the listener, not to the fragment. It only marks loading,
        // raises the page and defers the real request to the runnable.
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage = currentPage + 1;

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
     * Fetches one notification by id. Any non-null body clears DeepLink and Field_Id. Only status
     * 200 with non-null data.content opens a preview dialog, built through
     * Utils.getBucketDataObject with this bucket's type. Every other outcome, including a
     * transport failure, is only logged.
     */
    private void callNotificationDetail(String  id) {

        ApiClient.get().getNotificationDetailV1(id, "YOUR_API_KEY", "android", "1.2.0").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onResponseSuccess(Response<Notification> response) {
                String msg = response.body() != null ? response.body().message : null;

                if (response.body() != null) {
                    Appconstants.DeepLink = "";
                    Appconstants.Field_Id = "NA";
                    if (response.body().status_code == 200) {

                        if (response.body().data != null) {
                            if (response.body().data.content != null) {

                                NotificationPreviewDialog dialog = new NotificationPreviewDialog(mContext,Utils.getBucketDataObject(null,BUCKET_TYPE,"1",response.body().data.content),contentPurchaseResponse);
                                dialog.show();
                            } else {
                                Log.d(TAG, "error: " + msg);
                            }
                        } else {
                            Log.d(TAG, "error: " + msg);
                        }
                    } else {
                        Log.d(TAG, "error: " + msg);
                    }
                } else {
                    Log.d(TAG, "error: " + "response body is NULL");
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String error) {
                Log.d(TAG, "error: " + error);
            }
        });
    }

    /**
     * Loads the page in currentPage, which is 1 on first use and on refresh. On success with
     * items, any old rows are cleared, store 6 is emptied, and each converted item is added to
     * both the adapter and the store. A footer is then added if more pages remain: with
     * currentPage 1 and last_page 3 the footer is shown; with last_page 1, isLastPage becomes
     * true. An empty list shows "No Data Found". A null or non-200 body shows the no-internet
     * layout.
     */
    private void loadFirstPage() {

        errorProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(true);
        ApiClient.get().getBucketContentsV1(Appconstants.AGE_RATE, "YOUR_API_KEY", "android", BUCKET_ID, currentPage, ITEMS_PER_PAGE, "1.2.0").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {

                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);

                if (response.body() != null && response.body().status_code == 200) {
                    layoutNoInternet.setVisibility(View.GONE);
                    errorProgressBar.setVisibility(View.GONE);
                    // Taken from every 200 response, even one with an empty list, so the scroll
                    // listener's page count follows the server.
                    lastPageIndex = response.body().data.paginate_data.last_page;

                    ArrayList<BucketInnerContent> bucketInnerContentList = response.body().data.list;

                    if (bucketInnerContentList.size() > 0) {

                        // Rows are cleared only when some already exist, as on a refresh.
                        // isLastPage is reset with them so paging can start again.
                        if (adapter.getItemCount() > 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            isLastPage = false;
                        }

                        // Delete All data Local Database First
                        SqliteDBHandler.getInstance().deleteAllData(6);

                        // Store 6 was emptied just above, so after this loop it matches the first
                        // page. Next-page loads add to it without deleting.
                        for (BucketInnerContent bucketContentsEntityModel : bucketInnerContentList) {

                            VideoBucketContentsData bucketContentsData = Utils.getVideoBucketDataObject(bucketContentsEntityModel, BUCKET_TYPE, mContext);

                            adapter.add(bucketContentsData);

                            // Insert Latest Data to Local Database
                            SqliteDBHandler.getInstance().insertData(6, bucketContentsData);
                        }

                        adapter.setScreenName(screenName);

                        if (currentPage < response.body().data.paginate_data.last_page)
                            adapter.addLoadingFooter();
                        else
                            isLastPage = true;

                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");

                    } else {

                        Toast.makeText(mContext, "No Data Found", Toast.LENGTH_SHORT).show();
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No Data Found");
                    }
                } else {

                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String error) {

                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);

                // On a failed request, rows saved by earlier loads are shown if store 6 has any;
                // otherwise the error text and the no-internet layout are shown. The store is read
                // again for each check and for the refill.
                if (SqliteDBHandler.getInstance().readAllData(6) != null && SqliteDBHandler.getInstance().readAllData(6).size() > 0) {

                    adapter.clear();
                    adapter.addAll(SqliteDBHandler.getInstance().readAllData(6));
                    adapter.setScreenName(screenName);
                } else {

                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    layoutNoInternet.setVisibility(View.VISIBLE);
                }

                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, error);
            }
        });
    }

    /**
     * Requests currentPage and appends its items. Success removes the footer, clears isLoading,
     * appends each converted item to the adapter and store 6, and then adds a new footer or sets
     * isLastPage the same way the first page does. Failure tells the adapter
     * updateNoInternet(false) and shows the error, but leaves isLoading set. With no network,
     * isLoading and isLastPage are reset so the listener and retry can try the same page again.
     */
    private void loadNextPage() {

        if (Utils.isNetworkAvailable(mContext)) {
            // updateNoInternet(true) is sent before the request; the failure and offline paths
            // send false.
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);

            ApiClient.get().getBucketContentsV1(Appconstants.AGE_RATE, "YOUR_API_KEY", "android", BUCKET_ID, currentPage, ITEMS_PER_PAGE, "1.2.0").enqueue(new RestCallBack<MenuBucket>() {
                @Override
                public void onResponseSuccess(Response<MenuBucket> response) {

                    adapter.removeLoadingFooter();
                    isLoading = false;

                    if (response.body() != null && response.body().status_code == 200) {

                        // data.list is read without a null check, so a 200 body is expected to
                        // carry a list.
                        if (response.body().data.list.size() > 0) {

                            ArrayList<BucketInnerContent> bucketInnerContentList = response.body().data.list;

                            for (BucketInnerContent bucketContentsEntityModel : bucketInnerContentList) {

                                VideoBucketContentsData bucketContentsData = Utils.getVideoBucketDataObject(bucketContentsEntityModel, BUCKET_TYPE, mContext);

                                adapter.add(bucketContentsData);

                                // Insert Latest Data to Local Database
                                SqliteDBHandler.getInstance().insertData(6, bucketContentsData);
                            }

                            adapter.setScreenName(screenName);

                            if (currentPage < response.body().data.paginate_data.last_page)
                                adapter.addLoadingFooter();
                            else
                                isLastPage = true;

                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                        } else {

                            Toast.makeText(mContext, "No Data Found", Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No Data Found");
                        }
                    } else {
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                }

                @Override
                public void onResponseFailure(int statusCode, String error) {

                    adapter.updateNoInternet(false);
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, error);
                }
            });
        } else {

            adapter.updateNoInternet(false);
            isLoading = false;
            isLastPage = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen is reported to analytics only when it becomes visible to the user.
        if (isVisibleToUser && isVisible()) {
            Utils.setFirebaseAndGA(screenName);
            RazrApplication.mFirebaseAnalytics.setCurrentScreen(getActivity(), screenName, null /* class override */);
        }
    }

    /**
     * obj is cast to the list of items, and position indexes into it. Double taps are ignored, and
     * a logged-out or offline user gets a dialog or toast only. A row goes to the paid-content
     * dialog only when locked is "true" and partial_play_duration parses to 0. For example, a
     * locked row with "30" takes the other branch and opens like a free item. A row marked as an
     * album opens AlbumActivity; any other row opens its video or, without a URL, previews its
     * cover image.
     */
    @Override
    public void clickOnItem(int viewType, int position, Object obj) {

        ArrayList< VideoBucketContentsData > videoList =(ArrayList<VideoBucketContentsData>)obj;
        if (Utils.isDoubleClick()) {

            return;
        }

        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            if (Utils.isNetworkAvailable(mContext)) {

                    VideoBucketContentsData bucketContentsData = videoList.get(position);
                    // Saved before branching so that, after a purchase, playVideoIntent can find
                    // the bought item at the same position.
                    this.videoList = videoList;
                if (bucketContentsData.locked != null && bucketContentsData.locked.equals("true")
                        && bucketContentsData.partial_play_duration != null && bucketContentsData.partial_play_duration.length()>0 && Long.parseLong(bucketContentsData.partial_play_duration) == 0) {

                        // Only the listing fields the purchase dialog needs are copied. This
                        // object and position are handed to the dialog, with this fragment as its
                        // callback.
                        BucketContentsData bucketContentsData1 = new BucketContentsData();
                        bucketContentsData1._id = bucketContentsData._id;
                        bucketContentsData1.coins = bucketContentsData.coins;
                        bucketContentsData1.code = BUCKET_TYPE;
                        bucketContentsData1.name = bucketContentsData.name;
                        bucketContentsData1.bucket_id = bucketContentsData.bucket_id;
                        bucketContentsData1.type = bucketContentsData.type;
                        bucketContentsData1.caption = bucketContentsData.caption;
                        bucketContentsData1.source = bucketContentsData.source;
                        bucketContentsData1.created_at = bucketContentsData.created_at;
                        bucketContentsData1.updated_at = bucketContentsData.updated_at;
                        bucketContentsData1.date_diff_for_human = bucketContentsData.date_diff_for_human;
                        bucketContentsData1.is_album = bucketContentsData.is_album;
                        bucketContentsData1.commercial_type = bucketContentsData.commercial_type;
                        bucketContentsData1.locked = bucketContentsData.locked;
                        bucketContentsData1.like_count = bucketContentsData.like_count;
                        bucketContentsData1.comment_count = bucketContentsData.comment_count;
                        bucketContentsData1.duration = bucketContentsData.duration;

                        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {

                            Utils.showDialogPaidContentCopy(mContext, bucketContentsData1, position, this);
                        } else {
                            Utils.showNotLoggedInDialog(mContext);
                        }

                } else {

                    BucketContentsData bucketContentsData1 = new BucketContentsData();
                    bucketContentsData1._id = bucketContentsData._id;
                    bucketContentsData1.code = BUCKET_TYPE;
                    bucketContentsData1.video_url = bucketContentsData.video_url;
                    bucketContentsData1.video_cover = bucketContentsData.video_cover;
                    bucketContentsData1.embed_code = bucketContentsData.embed_code;
                    bucketContentsData1.player_type = bucketContentsData.player_type;
                    // Title falls back from name to caption to an empty string. For example, name
                    // "" with caption "Clip" gives "Clip".
                    bucketContentsData1.name = bucketContentsData.name != null && bucketContentsData.name.length() > 0 ? bucketContentsData.name : bucketContentsData.caption != null && bucketContentsData.caption.length() > 0 ? bucketContentsData.caption : "";
                    bucketContentsData1.coins = bucketContentsData.coins;

                    if (bucketContentsData.is_album != null && bucketContentsData.is_album.equalsIgnoreCase("true")) {

                        // The album screen gets the bucket id and code plus the item id as
                        // PARENT_ID, so it can load that album's children.
                        Intent intent = new Intent(mContext, AlbumActivity.class);
                        intent.putExtra("TITLE_ALBUM", bucketContentsData1.name);
                        intent.putExtra("BUCKET_ID", BUCKET_ID);
                        intent.putExtra("BUCKET_CODE", BUCKET_TYPE);
                        intent.putExtra("PARENT_ID", bucketContentsData1._id);
                        intent.putExtra("COINS", bucketContentsData1.coins);
                        startActivity(intent);

                    } else {

                        // coins must be an integer string, or Integer.parseInt throws
                        // NumberFormatException. A positive price for a logged-out user shows the
                        // login dialog instead of opening the item.
                        if (Integer.parseInt(bucketContentsData1.coins) > 0 && !SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            Utils.showNotLoggedInDialog(mContext);
                        } else {
                            // A non-null video_url goes to Utils.openifVideoContent with the whole
                            // list and the position; otherwise the cover image is shown in a
                            // preview.
                            if (bucketContentsData1.video_url != null) {

                                Utils.openifVideoContent(mContext, bucketContentsData1, videoList, position);
                            } else {

                                Utils.showImagePreview(mContext, bucketContentsData1.video_cover);
                            }
                        }
                    }
                }
            }else {
                Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }

        } else
            Utils.showNotLoggedInDialog(mContext);
    }

    /**
     * Parses the wallet balance string as a long and compares it with the price. A balance of "50"
     * against price 50 gives true, and a null balance gives false.
     */
    private boolean isBalanceGreaterThanContentPrice(Long contentPrice) {

        if (SingletonUserInfo.getInstance().getWalletBalance() != null)
            return Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) >= contentPrice;
        else
            return false;
    }

    /**
     * Adapter callback that re-requests currentPage through the fragment's loadNextPage.
     */
    @Override
    public void retryPageLoad() {

        loadNextPage();
    }

    /**
     * A true result marks the adapter item at position unlocked and redraws all rows. Playback
     * then follows whether or not the purchase succeeded. If the email is unverified and the
     * remote config flag showEmailAddressVerifyPopup is on, playback waits until the verification
     * dialog reports completion; otherwise it starts at once.
     */
    @Override
    public void contentPurchaseResponse(boolean isResponse , int position) {

        if (isResponse) {

                VideoBucketContentsData bucketContentsData = adapter.getItem(position);
                bucketContentsData.locked = "false";
                adapter.notifyDataSetChanged();

        }

        if (!Utils.isEmailVerified && RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("showEmailAddressVerifyPopup")){

            Utils.showEmailVerifyDialog(getActivity(), true, new Utils.Callback() {
                @Override
                public void onTaskCompleted() {

                    Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.str_email_address_verified));
                    playVideoIntent(position);

                }
            });
        }else {
            playVideoIntent(position);
        }


    }
    /**
     * Opens ExoplayerPlayListView for the item at position in the list saved by the last click,
     * passing the whole list so the player can move between items. A null cover, id or coins value
     * is sent as an empty string, and a missing or empty URL shows an error toast instead. Any
     * exception, such as a position past the end of an empty list, is printed and the call returns
     * without opening anything.
     */
    public void playVideoIntent(int position) {
        try {
            if(videoList!=null){
                if (videoList.get(position).video_url != null && videoList.get(position).video_url.length() > 0) {

                    Intent newIntent = new Intent(mContext, ExoplayerPlayListView.class).putExtra("BUCKET_CODE",videoList.get(position).code);
                    // FLAG_ACTIVITY_NEW_TASK is set on the intent before it starts from the stored
                    // context.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra("VIDEO_URL", videoList.get(position).video_url);
                    newIntent.putExtra("COVER_IMG", videoList.get(position).video_cover != null ? videoList.get(position).video_cover : "");
                    newIntent.putExtra("VIDEO_NAME", videoList.get(position).name != null && videoList.get(position).name.length() > 0 ? videoList.get(position).name : videoList.get(position).caption != null && videoList.get(position).caption.length() > 0 ? videoList.get(position).caption : "");
                    newIntent.putExtra("VIDEO_ID", videoList.get(position)._id != null ? videoList.get(position)._id : "");
                    newIntent.putExtra("COINS", videoList.get(position).coins != null ? videoList.get(position).coins : "");
                    newIntent.putExtra("POSITION", position);
                    newIntent.putParcelableArrayListExtra("VIDEO_LIST",videoList);
                    mContext.startActivity(newIntent);

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
