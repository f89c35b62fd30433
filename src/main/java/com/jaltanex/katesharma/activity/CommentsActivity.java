/*
 * Shows the comment thread for one piece of content and lets a logged-in user post suggested text
 * or stickers to it. Comments come from a paged REST call: the first page replaces the SQLite
 * cache for this bucket and content, later pages are appended as the list scrolls, and the cache
 * is read back when the network is missing or a request fails. Stickers are kept in a static list
 * once fetched, written to SQLite, and shown both as an upfront strip of up to ten and as a pager
 * of twelve per page. A posted comment or sent sticker is added as a local row at the top of the
 * list and the cache, and the flag this sets is published as a shared position value when the
 * screen is left through onBackPressed.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.FragmentChatAdapter;
import com.jaltanex.katesharma.adapter.FragmentUpfrontStickerAdapter;
import com.jaltanex.katesharma.adapter.StickerPagerAdapter;
import com.jaltanex.katesharma.adapter.SuggestionsAdapter;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentStickers;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.interfaces.OnGiftSelectedTwo;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.Comment;
import com.jaltanex.katesharma.models.CommentList;
import com.jaltanex.katesharma.models.GridItemsCopy;
import com.jaltanex.katesharma.models.ResponseBean;
import com.jaltanex.katesharma.models.gifts.GiftsAllPackages;
import com.jaltanex.katesharma.models.gifts.GiftsPackItem;
import com.jaltanex.katesharma.models.sqlite.CommentsListInfo;
import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for its own views, as the sticker selection callback handed to both
 * sticker adapters, as the purchase callback that hides the coin row, and as the paging retry
 * callback.
 */
public class CommentsActivity extends RazrActivity implements View.OnClickListener, ContentPurchaseResponse, OnGiftSelectedTwo, PaginationAdapterCallback {

  private final String TAG = "CommentsActivity";
  private String contentId;
  private String BUCKET_TYPE;
  private String BUCKET_ID;
  private String TOKEN;
  private ImageView imgBack;
  private RecyclerView rcv_comment_list;
  private LinearLayoutManager layoutManager;
  private Context mContext;
  private ProgressBar progressBar;
  private LinearLayout errorLayout;
  private Button btnRetry;
  private TextView txtError, tvNoComments, tv_delay, tvCoinsBalance;
  private ProgressBar pb_delay;
  private RecyclerView rcv_upfront_sticker;

  private LinearLayout giftsLikeComment,linearGrid,linearCoin;
  private RelativeLayout relativeStickersDelay, llStickers;
  private String commentText = "";
  /**
   * Holds the raw server rows of the page most recently received; each successful page replaces it
   * rather than adding to it.
   */
  private ArrayList<CommentList> commentsList = new ArrayList<>();
  /**
   * Rows built from the latest page, keeping only those with non-empty comment text; this is what
   * gets added to the adapter and the cache.
   */
  private List<CommentsListInfo> dbCommentsList = new ArrayList<>();
  /**
   * Reused for every text post; each call overwrites the same three keys, so nothing from an
   * earlier post is left in it.
   */
  private HashMap<String, String> commentHash = new HashMap<>();

  /**
   * Static, so it outlives this activity for as long as the process lives; once filled, later
   * openings of the screen build the sticker views from it without a network call.
   */
  private static List<GoLiveGiftsItem> goLiveGiftsItemList;
  /**
   * Static price text shown in the coin row; stays "0" until a sticker response supplies a value,
   * and is also passed to the subscribe dialog.
   */
  private static String stickerPrice = "0";

  /**
   * Paging starts at page 1; loadFirstPage resets currentPage to this value and the scroll
   * listener increments it before each later request.
   */
  private final int PAGE_START = 1;
  /**
   * True while a next-page request is pending; the scroll listener reads it to avoid asking for
   * another page at the same time.
   */
  private boolean isLoading = false;
  /**
   * Set when a page comes back empty or reaches the server's last_page; the scroll listener stops
   * requesting pages once it is true, and loadFirstPage clears it when it resets a non-empty list.
   */
  private boolean isLastPage = false;
  /**
   * Sent as the fifth argument of every comments request and reported to the scroll listener as
   * the total page count.
   */
  private int TOTAL_PAGES = 5;
  private int currentPage = PAGE_START;
  public FragmentChatAdapter chatAdapter;
  private static int SELECTED_POSITION;
  private static ArrayList<BucketInnerContent> CONTENT_OBJECT;
  /**
   * Holds only the most recent comments request, first page or later, so onBackPressed can cancel
   * the one still pending.
   */
  private Call<Comment> commentCall;
  /**
   * Marks a text post in flight: callAPI sets it before posting and both post callbacks clear it,
   * so taps in between start no second request.
   */
  private boolean isPostSuccess;
  /**
   * Read once when the activity object is created; it decides whether the coin row is shown, and
   * contentPurchaseResponse later sets it to true.
   */
  private boolean isSubscribed = Utils.isSubscribeStickers();

  /**
   * Used as the analytics screen name for every page-load event and in onResume.
   */
  private String screenName = "Comment Screen";

  /**
   * Horizontal layout for the upfront sticker strip, so those stickers scroll sideways in one row.
   */
  LinearLayoutManager upfrontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
  /**
   * onActivityResult reacts only to this request code combined with RESULT_OK.
   */
  public static final int RQ_OPEN_REPLY_SCREEN = 11;
  /**
   * Set when saveCommentIntoDB adds a row; onBackPressed turns it into
   * Appconstants.POSITION_COMMENT_ADDED and clears it.
   */
  private boolean commentAdded = false;
  private ViewPager vpGiftGrid;
  private CirclePageIndicator pagerIndicator;

  /**
   * Assigns contentId and mContext directly; onCreate reassigns both, from the intent extra and
   * from the activity itself.
   */
  public void getInstance(Context context, String contentId) {
    this.contentId = contentId;
    this.mContext = context;
  }

  /**
   * Starts the screen with the content id, bucket code, bucket id and list position as intent
   * extras, and stores where it was opened from in a process-wide constant.
   */
  public static void launch(Context context, String ContentId, String BUCKET_CODE, String BUCKET_ID, int position,
      String openedFrom) {
    Intent intent = new Intent(context, CommentsActivity.class);
    intent.putExtra("CONTENT_ID", ContentId);
    intent.putExtra("BUCKET_CODE", BUCKET_CODE);
    intent.putExtra("BUCKET_ID", BUCKET_ID);
    intent.putExtra("POSITION", position);
    context.startActivity(intent);
    // Written right after the start request; since it is a single static value, the most recent
    // launch decides what it holds.
    Appconstants.COMMENTS_OPENED_FROM = openedFrom;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utils.setStatusBarColor(this);
    setContentView(R.layout.activity_comments);
    // mContext is the activity itself, so the casts of it to OnGiftSelectedTwo later in this class
    // succeed.
    mContext = CommentsActivity.this;
    if (getIntent() != null) {
      contentId = getIntent().getStringExtra("CONTENT_ID");
      BUCKET_ID = getIntent().getStringExtra("BUCKET_ID");
      BUCKET_TYPE = getIntent().getStringExtra("BUCKET_CODE");
      SELECTED_POSITION = getIntent().getIntExtra("SELECTED_POSITION", 0);
      // Reads a serializable list from the extras; launch does not put this extra, so callers that
      // need it build their own intent.
      CONTENT_OBJECT = (ArrayList<BucketInnerContent>) getIntent().getExtras().getSerializable("CONTENT_OBJECT");
      Log.v(TAG, " ContentId: " + contentId);
    }
    // All view setup and the first data loads happen here, after the extras are read, because
    // requests and cache lookups key on contentId and BUCKET_ID.
    initViews();
  }

  private void initViews() {
    // An empty string stands for a missing login; the coin row click checks its length.
    TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
    progressBar = findViewById(R.id.main_progress);
    progressBar.setVisibility(View.GONE);
    errorLayout = findViewById(R.id.error_layout);
    btnRetry = findViewById(R.id.error_btn_retry);
    txtError = findViewById(R.id.error_txt_cause);

    rcv_comment_list = findViewById(R.id.recycle_newsComment);
    imgBack = findViewById(R.id.imgBack);
    tvNoComments = findViewById(R.id.tvNoComments);
    giftsLikeComment = findViewById(R.id.gifts_like_comment);
    rcv_upfront_sticker = findViewById(R.id.rcv_upfront_sticker);
    relativeStickersDelay = findViewById(R.id.relative_stickers_delay);
    giftsLikeComment.setOnClickListener(this);
    tv_delay = findViewById(R.id.tv_delay);
    tv_delay.setOnClickListener(this);
    pb_delay = findViewById(R.id.pb_delay);
    llStickers = findViewById(R.id.llStickers);
    linearCoin = findViewById(R.id.linear_coin);
    // Subscribed users do not see the coin row that offers premium stickers.
    linearCoin.setVisibility(isSubscribed ? View.GONE : View.VISIBLE);
    linearCoin.setOnClickListener(this);
    tvCoinsBalance = findViewById(R.id.tvCoinsBalance);
    pagerIndicator = findViewById(R.id.pagerIndicator);
    vpGiftGrid = findViewById(R.id.vp_gift_grid);
    rcv_comment_list.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(mContext);
    rcv_comment_list.setLayoutManager(layoutManager);
    // The adapter is set before any load starts, so both the network page and the cached rows can
    // be added to it directly.
    chatAdapter = new FragmentChatAdapter(this, contentId);
    rcv_comment_list.setAdapter(chatAdapter);
    rcv_upfront_sticker.setLayoutManager(upfrontLayoutManager);
    rcv_upfront_sticker.setHasFixedSize(true);
    // Online, the first page is requested from the server; offline, cached comment rows for this
    // bucket and content are shown instead.
    if (Utils.isNetworkAvailable(mContext))
      loadFirstPage();
    else {
      // The store is first checked for any comment rows at all; only then are the rows for this
      // bucket and content read, and these may still be empty.
      if (SqliteDBHandler.getInstance().readAllData(8) != null && SqliteDBHandler.getInstance().getRowCount(8) > 0) {
        chatAdapter.addAll(SqliteDBHandler.getInstance().getCommentsListByBucketCode(BUCKET_ID, contentId));
      } else {
        // With no cached comment rows at all, the sticker retry text is shown instead.
        showRetry();
      }
      Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
    }
    // Stickers, listeners and suggestions are set up whether or not comments loaded.
    callStickersApi();
    setListeners();
    showSuggestions();
  }

  /**
   * Builds both sticker views from one list: the horizontal strip gets the first ten items, and
   * the pager gets every item split into pages of twelve. Example with 30 stickers: the strip
   * shows items 0 to 9 and the pager gets three pages of 12, 12 and 6, so the page indicator is
   * attached. With 12 or fewer there is one page and the indicator is hidden; with an empty list
   * the strip and indicator are both hidden and the pager has no pages.
   */
  private void initializeDBGiftGridViewPager(Context context, List<GoLiveGiftsItem> giftList) {
    tv_delay.setVisibility(View.GONE);
    List<FragmentStickers> gridFragmentList = new ArrayList<>();
    Iterator<GoLiveGiftsItem> giftIterator = giftList.iterator();
    // Caps the strip at ten; a list of 7 gives a strip of 7.
    int stickerCount = 10;
    if (giftList.size() <= 10) {
      stickerCount = giftList.size();
    }
    List<GridItemsCopy> upfrontStickers = new ArrayList<>();
    for (int k = 0; k < stickerCount; k++) {
      upfrontStickers.add(new GridItemsCopy(k, giftList.get(k)));
    }
    // The strip is shown only when it has items and Appconstants.showUpfrontStickers is set.
    if (upfrontStickers.size()!=0){
      FragmentUpfrontStickerAdapter fragmentUpfrontStickerAdapter
              = new FragmentUpfrontStickerAdapter(context, upfrontStickers, (OnGiftSelectedTwo) context);
      rcv_upfront_sticker.setAdapter(fragmentUpfrontStickerAdapter);
      if (Appconstants.showUpfrontStickers) {
        llStickers.setVisibility(View.VISIBLE);
      } else {
        llStickers.setVisibility(View.GONE);
      }
    }else{
      llStickers.setVisibility(View.GONE);
    }
    // Split all stickers into pages of 12 for the gift grid pager
    while (giftIterator.hasNext()) {
      // Positions restart at 0 on each page, so a GridItemsCopy index is its place within its
      // page, not within the whole list.
      List<GridItemsCopy> itemList = new ArrayList<>();
      for (int i = 0; i < 12; i++) {
        // The last page stops when the iterator runs out, so it can hold fewer than twelve items.
        if (giftIterator.hasNext()) {
          itemList.add(new GridItemsCopy(i, giftIterator.next()));
        }
      }
      GridItemsCopy[] items = itemList.toArray(new GridItemsCopy[0]);
      // Each page fragment gets this activity as its selection callback, the same as the strip
      // adapter.
      FragmentStickers fragmentStickers = new FragmentStickers(items, this, (OnGiftSelectedTwo) context);
      gridFragmentList.add(fragmentStickers);
    }
    StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager(), gridFragmentList);
    vpGiftGrid.setAdapter(adapter);
    // The indicator is only useful with more than one page, so a single page hides it.
    if (vpGiftGrid.getAdapter().getCount() > 1) {
      pagerIndicator.setViewPager(vpGiftGrid);
    } else {
      pagerIndicator.setVisibility(View.GONE);
    }
  }

  /**
   * Uses the static sticker list when it already has items; otherwise fetches stickers from the
   * server, rebuilds the cache and views on success, and falls back to the cached stickers or the
   * retry text on failure. Clicking tv_delay calls this again.
   */
  private void callStickersApi() {
    // A cached list skips the network and causeDelay, so the retry overlay is left as it was.
    if (goLiveGiftsItemList != null && goLiveGiftsItemList.size() > 0) {
      initializeDBGiftGridViewPager(mContext, goLiveGiftsItemList);
      tvCoinsBalance.setText("Premium stickers - " + stickerPrice);
    } else {
      ApiClient.get().postGiftData("YOUR_ARTIST_ID", "android", "all", "stickers",
          "1.2.0").enqueue(new RestCallBack<GiftsAllPackages>() {
        @Override
        public void onResponseSuccess(Response<GiftsAllPackages> response) {
          if (response.body() != null && response.body().data != null) {
            // The price is taken from any response with data, even one whose sticker list is
            // empty.
            stickerPrice = response.body().data.stickers_price;
            tvCoinsBalance.setText("Premium stickers - " + stickerPrice);
            if (response.body().data.list != null && response.body().data.list.size() > 0) {
              // Cached stickers are deleted only once a non-empty list has arrived, so a failed or
              // empty response keeps the old cache for the failure path.
              SqliteDBHandler.getInstance().deleteGiftByType("stickers");
              List<GiftsPackItem> stickerList = response.body().data.list;
              // A fresh static list replaces the old one; later openings of the screen will reuse
              // it.
              goLiveGiftsItemList = new ArrayList<>();
              for (GiftsPackItem item : stickerList) {
                GoLiveGiftsItem giftsItem = new GoLiveGiftsItem();
                giftsItem._id = item._id;
                // A sticker with no photo or thumb keeps whatever default thumb GoLiveGiftsItem
                // has; getGiftUrl then treats a null or empty thumb as no URL.
                if (item.photo != null && item.photo.thumb != null) {
                  giftsItem.thumb = item.photo.thumb;
                }
                giftsItem.coins = item.coins;
                giftsItem.type = item.type;
                goLiveGiftsItemList.add(giftsItem);
                // Each item is written to the store under id 4, the same rows
                // getGiftByType("stickers") reads back on failure.
                SqliteDBHandler.getInstance().insertData(4, giftsItem);
              }
              if (goLiveGiftsItemList.size() > 0) {
                initializeDBGiftGridViewPager(mContext, goLiveGiftsItemList);
              }
            }
            // Runs for any response with data, so the loading overlay fades out even if no
            // stickers came back.
            causeDelay();
          }
        }

        @Override
        public void onResponseFailure(int status_code, String errorMessage) {
          // On failure the cached stickers are used when there are any; otherwise the retry text
          // is shown so the user can tap tv_delay to try again.
          if (SqliteDBHandler.getInstance().getGiftByType("stickers") != null
              && SqliteDBHandler.getInstance().getGiftByType("stickers").size() > 0) {
            initializeDBGiftGridViewPager(mContext, SqliteDBHandler.getInstance().getGiftByType("stickers"));
          } else {
            showRetry();
          }
          Log.d("Call Gift", "onResponseFailure: " + errorMessage);
        }
      });
    }
  }

  /**
   * Posts a sticker as a comment for a logged-in user; the comment text sent is the sticker's
   * thumb URL. On a 200 status the wallet balance is updated and the sticker is added as a local
   * row of type "stickers"; other outcomes show the server message or an error.
   */
  private void callSendLiveGiftApi(GoLiveGiftsItem giftsItem, String quantity) {
    if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
      HashMap<String, String> sendGift = new HashMap<>();
      sendGift.put("artist_id", "YOUR_ARTIST_ID");
      sendGift.put("platform", "android");
      sendGift.put("gift_id", giftsItem._id);
      sendGift.put("total_quantity", quantity);
      sendGift.put("content_id", contentId);
      // A sticker without a thumb is posted with an empty comment.
      sendGift.put("comment", giftsItem.thumb != null ? giftsItem.thumb : "");
      sendGift.put("type", "stickers");
      sendGift.put("commented_by", "customer");
      sendGift.put("v", "1.2.0");

      // The token is read again at send time, so a login made after the screen opened is used.
      TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
      PostApiClient.get().postSendGiftComment(TOKEN, sendGift).enqueue(new RestCallBack<GiftsAllPackages>() {
        @Override
        public void onResponseSuccess(Response<GiftsAllPackages> response) {
          GiftsAllPackages sendGiftResponse = response.body();
          if (sendGiftResponse != null) {
            if (sendGiftResponse.status_code == 200) {
              if (sendGiftResponse.data != null) {
                // Prefers the balance reported by the server; without it the balance is computed
                // locally, e.g. a wallet of 50 and a sticker of 10 coins gives "40".
                String walletBalance = sendGiftResponse.data.coins_after_txn != null ?
                    sendGiftResponse.data.coins_after_txn : "" + (
                        Utils.walletBalance() - (int) giftsItem.coins);
                SingletonUserInfo.getInstance().setUpWalletBalance(walletBalance);
              }
              // Clears the in-flight flag for this response as well.
              isPostSuccess = false;
              if (sendGiftResponse.status_code == 200) {
                MoEngageUtil.actionComment(contentId, BUCKET_TYPE, commentText, "Success", "");
                tvNoComments.setVisibility(View.GONE);
                // saveCommentIntoDB uses commentText, which sendGift has set to this sticker's
                // thumb URL.
                saveCommentIntoDB("stickers");
                // New rows go to the top of the list, so scrolling to position 0 brings the sent
                // sticker into view.
                rcv_comment_list.scrollToPosition(0);
                hideKeyboard();
              } else {
                MoEngageUtil.actionComment(contentId, BUCKET_TYPE, commentText, "Partial_Success",
                    "status_code " + sendGiftResponse.status_code);
                Toast.makeText(mContext, sendGiftResponse.message, Toast.LENGTH_SHORT).show();
              }
            } else {
              Toast.makeText(mContext, sendGiftResponse.message, Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onResponseFailure(int status_code, String errorMessage) {
          isPostSuccess = false;
          MoEngageUtil.actionComment(contentId, BUCKET_TYPE, commentText, "Failed", errorMessage);
          Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        }
      });
    } else {
      Toast.makeText(mContext, "Please Login first", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Loads page 1 of the comments and makes it the source of truth: the cache for this bucket and
   * content is replaced with the new rows and the adapter is refilled. With an empty page, a null
   * body or a failed call it falls back to the cached rows for this bucket and content, or shows
   * the no-comments message.
   */
  private void loadFirstPage() {
    progressBar.setVisibility(View.VISIBLE);
    // Resets paging so a reload always starts from the first page.
    currentPage = PAGE_START;
    commentCall = ApiClient.get()
        .getCommentsForNode("YOUR_ARTIST_ID", "android", contentId, currentPage, TOTAL_PAGES,
            "1.2.0");
    commentCall.enqueue(new RestCallBack<Comment>() {
      @Override
      public void onResponseSuccess(retrofit2.Response<Comment> response) {
        progressBar.setVisibility(View.GONE);
        if (response.body() != null) {
          if (response.body().data.list.size() > 0) {
            tvNoComments.setVisibility(View.GONE);
            // A list that already has rows is emptied first, so the new page does not follow stale
            // rows, and paging is opened again.
            if (chatAdapter.getItemCount() > 0) {
              commentsList.clear();
              chatAdapter.clear();
              chatAdapter.notifyDataSetChanged();
              isLastPage = false;
            }
            commentsList = response.body().data.list;
            // The old cache for this bucket and content is deleted before the new rows are
            // inserted, so the cache ends up holding just this page until later pages append to
            // it.
            SqliteDBHandler.getInstance().deleteCommentsDataById(BUCKET_ID, contentId);
            dbCommentsList = new ArrayList<>();
            for (int i = 0; i < commentsList.size(); i++) {
              CommentsListInfo commentsListInfo = new CommentsListInfo();
              commentsListInfo.bucketId = BUCKET_ID;
              commentsListInfo.contentId = contentId;
              commentsListInfo._id = commentsList.get(i)._id;
              commentsListInfo.comment = commentsList.get(i).comment;
              commentsListInfo.type = commentsList.get(i).type;
              commentsListInfo.date_diff_for_human = commentsList.get(i).date_diff_for_human;
              commentsListInfo.status = commentsList.get(i).status;
              commentsListInfo.replied_by = commentsList.get(i).replied_by;
              commentsListInfo.commented_by = commentsList.get(i).commented_by;
              // User fields are copied only when a user object is present; each null field becomes
              // an empty string.
              if (commentsList.get(i).user != null) {
                commentsListInfo.email = commentsList.get(i).user.email != null ? commentsList.get(i).user.email : "";
                commentsListInfo.first_name =
                    commentsList.get(i).user.first_name != null ? commentsList.get(i).user.first_name : "";
                commentsListInfo.last_name =
                    commentsList.get(i).user.last_name != null ? commentsList.get(i).user.last_name : "";
                commentsListInfo.picture =
                    commentsList.get(i).user.picture != null ? commentsList.get(i).user.picture : "";
                commentsListInfo.gender = commentsList.get(i).user.gender != null ? commentsList.get(i).user.gender : "";
              }
              // Missing stats count as zero replies.
              if (commentsList.get(i).stats != null) {
                commentsListInfo.replies = commentsList.get(i).stats.replies;
              } else {
                commentsListInfo.replies = 0;
              }
              // Rows with empty comment text are left out of both the adapter and the cache.
              if (commentsListInfo.comment.length() > 0) {
                dbCommentsList.add(commentsListInfo);
                SqliteDBHandler.getInstance().insertData(8, commentsListInfo);
              }
            }
            if (dbCommentsList.size() > 0) {
              chatAdapter.addAll(dbCommentsList);
            }
            if (currentPage > TOTAL_PAGES) {
              isLastPage = true;
            }
            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
            Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + TOTAL_PAGES);
          } else if (SqliteDBHandler.getInstance().readAllData(8) != null
              && SqliteDBHandler.getInstance().getRowCount(8) > 0) {
            // Reached when the first page came back empty but the store has comment rows; the
            // cached rows for this bucket and content are shown if there are any, otherwise the
            // no-comments message.
            if (SqliteDBHandler.getInstance()
                .getCommentsListByBucketCode(BUCKET_ID, contentId)
                .size() > 0) {
              chatAdapter.addAll(SqliteDBHandler.getInstance().getCommentsListByBucketCode(BUCKET_ID, contentId));
            } else {
              tvNoComments.setVisibility(View.VISIBLE);
            }
          } else {
            tvNoComments.setVisibility(View.VISIBLE);
          }
        } else {
          // A null body shows the no-comments message and leaves the list as it was.
          tvNoComments.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onResponseFailure(int status_code, String errorMessage) {
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, errorMessage);
        // On failure the cache is tried the same way as for an empty page; without any cached
        // rows, the message is shown only if the list is still empty.
        if (SqliteDBHandler.getInstance().readAllData(8) != null
            && SqliteDBHandler.getInstance().getRowCount(8) > 0) {
          if (SqliteDBHandler.getInstance().getCommentsListByBucketCode(BUCKET_ID, contentId).size() > 0) {
            chatAdapter.addAll(SqliteDBHandler.getInstance().getCommentsListByBucketCode(BUCKET_ID, contentId));
          } else {
            tvNoComments.setVisibility(View.VISIBLE);
          }
        } else {
          if (chatAdapter.getItemCount() == 0) {
            tvNoComments.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }

  /**
   * Hides the error layout and shows the progress bar, but only when the error layout is currently
   * visible.
   */
  private void hideErrorView() {
    if (errorLayout.getVisibility() == View.VISIBLE) {
      errorLayout.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  private void setListeners() {
    imgBack.setOnClickListener(this);
    // Infinite scroll: the listener decides when the end of the list is near and calls the
    // override below, which is gated by isLoading and isLastPage.
    rcv_comment_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
      @Override
      protected void loadNextPage() {
        // currentPage is advanced before the request, so retryPageLoad asks for the same page
        // again after a failure. isLoading stays true until a success callback, or the offline
        // branch, clears it.
        isLoading = true;
        currentPage++;
        CommentsActivity.this.loadNextPage();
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
    // The "more" link toggles the full sticker panel the same way as the smiley button.
    findViewById(R.id.tv_stickers_more).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showGifts();
      }
    });
  }

  /**
   * Sends one sticker, but only when commentText is non-blank and a content id is known; sendGift
   * sets commentText to the sticker URL just before calling this.
   */
  private void sendStickers(GoLiveGiftsItem item) {
    if (commentText.trim().isEmpty()) {
      Toast.makeText(mContext, "Please enter proper message.", Toast.LENGTH_SHORT).show();
    } else {
      if (contentId != null) {
        callSendLiveGiftApi(item, "1");
      }
    }
  }

  /**
   * Toggles the gift panel: if it is showing, it is hidden and the upfront strip follows
   * Appconstants.showUpfrontStickers; if it is hidden, the keyboard is closed and the panel
   * replaces the strip.
   */
  private void showGifts() {
    if (giftsLikeComment.getVisibility() == View.VISIBLE) {
      giftsLikeComment.setVisibility(View.GONE);
      if (Appconstants.showUpfrontStickers) {
        llStickers.setVisibility(View.VISIBLE);
      } else {
        llStickers.setVisibility(View.GONE);
      }
    } else {
      hideKeyboard();
      // The panel appears 200 ms after the keyboard-hide request, posted through a Handler on the
      // current thread's looper.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          llStickers.setVisibility(View.GONE);
          giftsLikeComment.setVisibility(View.VISIBLE);
        }
      }, 200);
    }
  }

  /**
   * Fetches the page already held in currentPage and appends its rows to the list and the cache.
   * Unlike loadFirstPage it deletes nothing from the cache and does not fall back to cached rows.
   */
  private void loadNextPage() {
    if (Utils.isNetworkAvailable(mContext)) {
      progressBar.setVisibility(View.VISIBLE);
      commentCall = ApiClient.get()
          .getCommentsForNode("YOUR_ARTIST_ID", "android", contentId, currentPage, TOTAL_PAGES,
              "1.2.0");
      commentCall.enqueue(new RestCallBack<Comment>() {
        @Override
        public void onResponseSuccess(Response<Comment> response) {
          progressBar.setVisibility(View.GONE);
          // isLoading is cleared on any success, so the listener can ask for the next page.
          isLoading = false;

          if (response.body() != null && response.body().data.list.size() > 0) {
            tvNoComments.setVisibility(View.GONE);
            // Only this page's rows are kept in commentsList; earlier pages remain in the adapter
            // and the cache.
            commentsList = response.body().data.list;
            dbCommentsList = new ArrayList<>();
            for (int i = 0; i < commentsList.size(); i++) {
              CommentsListInfo commentsListInfo = new CommentsListInfo();
              commentsListInfo.bucketId = BUCKET_ID;
              commentsListInfo.contentId = contentId;
              commentsListInfo._id = commentsList.get(i)._id;
              commentsListInfo.comment = commentsList.get(i).comment;
              commentsListInfo.type = commentsList.get(i).type;
              commentsListInfo.date_diff_for_human = commentsList.get(i).date_diff_for_human;
              commentsListInfo.status = commentsList.get(i).status;
              commentsListInfo.replied_by = commentsList.get(i).replied_by;
              commentsListInfo.commented_by = commentsList.get(i).commented_by;
              if (commentsList.get(i).user != null) {
                commentsListInfo.email = commentsList.get(i).user.email != null ? commentsList.get(i).user.email : "";
                commentsListInfo.first_name =
                    commentsList.get(i).user.first_name != null ? commentsList.get(i).user.first_name : "";
                commentsListInfo.last_name =
                    commentsList.get(i).user.last_name != null ? commentsList.get(i).user.last_name : "";
                commentsListInfo.picture =
                    commentsList.get(i).user.picture != null ? commentsList.get(i).user.picture : "";
                commentsListInfo.gender = commentsList.get(i).user.gender != null ? commentsList.get(i).user.gender : "";
              }
              if (commentsList.get(i).stats != null) {
                commentsListInfo.replies = commentsList.get(i).stats.replies;
              } else {
                commentsListInfo.replies = 0;
              }
              if (commentsListInfo.comment.length() > 0) {
                dbCommentsList.add(commentsListInfo);
                // Rows are added to the cache on top of those already there from earlier pages.
                SqliteDBHandler.getInstance().insertData(8, commentsListInfo);
              }
            }
            if (dbCommentsList.size() > 0) {
              chatAdapter.addAll(dbCommentsList);
            }
            // Paging stops once the page just loaded reaches the server's last_page, e.g. last_page
            // 3 stops after page 3.
            if (currentPage >= response.body().data.paginate_data.last_page) {
              isLastPage = true;
            }
            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
            Log.v(TAG,
                " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
          } else {
            // An empty page or null body ends paging.
            isLastPage = true;
          }
        }

        @Override
        public void onResponseFailure(int status_code, String errorMessage) {
          Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
          progressBar.setVisibility(View.GONE);
          Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, errorMessage);
          // On failure the no-comments message appears only if the list is still empty; loaded
          // rows stay on screen.
          if (chatAdapter.getItemCount() == 0) {
            tvNoComments.setVisibility(View.VISIBLE);
          }
        }
      });
    } else {
      // Offline, the increment made by the scroll listener is undone, e.g. a request for page 3
      // drops currentPage back to 2, so the next scroll asks for page 3 again.
      isLoading = false;
      currentPage--;
      Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Only acts when a view has focus, since the window token comes from the focused view.
   */
  private void hideKeyboard() {
    if (getCurrentFocus() != null) {
      InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      assert inputManager != null;
      inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Posts text only when online and no other text post is pending; a second request while one is
   * in flight is dropped with no message.
   */
  private void callAPI(String type) {
    if (Utils.isNetworkAvailable(mContext)) {
      if (!isPostSuccess) {
        isPostSuccess = true;
        callPostComments(type);
      }
    } else {
      Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Sends the trimmed commentText with its type for the current content and, on a 200 status, adds
   * it as a local row at the top of the list. Every path through the callbacks clears
   * isPostSuccess, so another post can start.
   */
  private void callPostComments(String type) {
    // Reads the token at send time so a login made after the screen opened is used.
    TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
    commentHash.put("content_id", contentId);
    commentHash.put("comment", commentText.trim());
    commentHash.put("type", type);
    PostApiClient.get().postComment(TOKEN, commentHash, "1.2.0").enqueue(new RestCallBack<ResponseBean>() {
      @Override
      public void onResponseSuccess(retrofit2.Response<ResponseBean> response) {
        isPostSuccess = false;
        if (response.body() != null) {
          if (response.body().status_code == 200) {
            MoEngageUtil.actionComment(contentId, BUCKET_TYPE, commentText, "Success", "");
            tvNoComments.setVisibility(View.GONE);
            // The local row uses commentText as it was when the response arrived, not the trimmed
            // value that was sent.
            saveCommentIntoDB(type);
            rcv_comment_list.scrollToPosition(0);
            hideKeyboard();
          } else {
            MoEngageUtil.actionComment(contentId, BUCKET_TYPE, commentText, "Partial_Success",
                "status_code " + response.body().status_code);
            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
          }
        } else {
          MoEngageUtil.actionComment(contentId, BUCKET_TYPE, commentText, "Partial_Success", "response body null");
          Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onResponseFailure(int status_code, String errorMessage) {
        isPostSuccess = false;
        MoEngageUtil.actionComment(contentId, BUCKET_TYPE, commentText, "Failed", errorMessage);
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Builds a row from commentText and the logged-in user's details, puts it at the top of the list
   * and appends it to the comment cache under the current bucket and content. It starts with zero
   * replies and the label "just now", since it is not reloaded from the server.
   */
  private void saveCommentIntoDB(String type) {
    CommentsListInfo commentsListInfo = new CommentsListInfo();
    commentsListInfo.bucketId = BUCKET_ID;
    commentsListInfo.contentId = contentId;
    commentsListInfo.comment = commentText;
    commentsListInfo.type = type;
    commentsListInfo.email =
        SingletonUserInfo.getInstance().getUserDetails().email != null ? SingletonUserInfo.getInstance()
            .getUserDetails().email : "";
    commentsListInfo.first_name =
        SingletonUserInfo.getInstance().getUserDetails().first_name != null ? SingletonUserInfo.getInstance()
            .getUserDetails().first_name : "";
    commentsListInfo.last_name =
        SingletonUserInfo.getInstance().getUserDetails().last_name != null ? SingletonUserInfo.getInstance()
            .getUserDetails().last_name : "";
    commentsListInfo.picture =
        SingletonUserInfo.getInstance().getUserDetails().picture != null ? SingletonUserInfo.getInstance()
            .getUserDetails().picture : "";
    commentsListInfo.replies = 0;
    commentsListInfo.date_diff_for_human = "just now";
    // addItemOnTop places the new row first, which is why callers then scroll to position 0.
    chatAdapter.addItemOnTop(commentsListInfo);
    SqliteDBHandler.getInstance().insertData(8, commentsListInfo);
    // Marks that this screen changed the thread, for onBackPressed.
    commentAdded = true;
  }

  /**
   * Runs the request with currentPage and isLoading as they stand, without advancing the page.
   */
  @Override
  public void retryPageLoad() {
    loadNextPage();
  }

  /**
   * A first back press closes the gift panel if it is open; otherwise the screen closes after
   * hiding the keyboard and cancelling the pending comments request, so no callback runs on a
   * finished screen.
   */
  @Override
  public void onBackPressed() {
    if (giftsLikeComment.getVisibility() == View.VISIBLE) {
      giftsLikeComment.setVisibility(View.GONE);
      if (Appconstants.showUpfrontStickers) {
        llStickers.setVisibility(View.VISIBLE);
      } else {
        llStickers.setVisibility(View.GONE);
      }
    } else {
      hideKeyboard();
      if (commentCall != null)
        commentCall.cancel();
      if (commentAdded) {
        commentAdded = false;
        // Publishes the position from the intent, or -1 if none was passed, only when a comment
        // was added here; the flag is cleared so it is published once.
        Appconstants.POSITION_COMMENT_ADDED = getIntent().getIntExtra("POSITION", -1);
      }
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Utils.setFirebaseAndGA(screenName);
    if (giftsLikeComment.getVisibility() == View.VISIBLE) {
      giftsLikeComment.setVisibility(View.GONE);
    }
  }

  /**
   * Handles every view this activity is the click listener for; the imgBack click goes through
   * onBackPressed, so it gets the same panel-first behaviour as the back key.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imgBack:
        onBackPressed();
        break;
      // Tapping the panel background closes it without restoring the upfront strip.
      case R.id.gifts_like_comment:
        giftsLikeComment.setVisibility(View.GONE);
        break;
      // Tapping the text field closes an open gift panel and restores the strip according to
      // Appconstants.showUpfrontStickers.
      case R.id.ed_chat:
        if (giftsLikeComment.getVisibility() == View.VISIBLE) {
          giftsLikeComment.setVisibility(View.GONE);
          if (Appconstants.showUpfrontStickers) {
            llStickers.setVisibility(View.VISIBLE);
          } else {
            llStickers.setVisibility(View.GONE);
          }
        }
        break;
      // The retry text re-runs the sticker load, which uses the static list if it now has items.
      case R.id.tv_delay:
        callStickersApi();
        break;
      case R.id.cover_name_initial:
        startActivity(ProfileActivityNew.makeIntent());
        break;
      case R.id.iv_comment_smiley:
        showGifts();
        break;
      case R.id.linear_coin:
        // An empty token, as last read, is treated as not logged in.
        if (TOKEN.length() > 0) {
          Utils.showDialogSubscribe(mContext, stickerPrice);
        } else {
          Utils.showNotLoggedInDialog(mContext);
        }
        break;
    }
  }

  /**
   * Called by the strip adapter and the pager fragments when a sticker is tapped; sends it only
   * when online and a sticker was given.
   */
  @Override
  public void onGiftSelected(GoLiveGiftsItem item) {
    if (Utils.isNetworkAvailable(mContext)) {
      if (item != null) {
        sendGift(item);
      } else {
        Toast.makeText(mContext, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(mContext, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns the sticker thumb URL, or an empty string when the item or its thumb is null or empty.
   */
  private String getGiftUrl(GoLiveGiftsItem item) {
    String giftThumb = "";
    if (item != null && item.thumb != null && item.thumb.length() > 0) {
      giftThumb = item.thumb;
    }
    return giftThumb;
  }

  /**
   * For a logged-in user, checks the wallet for paid stickers, then sets commentText to the
   * sticker URL and sends it. Free stickers skip the balance check; a sticker with no URL shows an
   * error and sends nothing.
   */
  private void sendGift(GoLiveGiftsItem item) {
    if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
      final String url = getGiftUrl(item);
      if (item.coins > 0) {
        String balance = SingletonUserInfo.getInstance().getWalletBalance();
        // An empty balance counts as 0 coins; e.g. a balance of "25" and a sticker costing 30
        // opens the recharge dialog, while "30" is enough.
        if ((!balance.isEmpty() ? Long.parseLong(balance) : 0) >= item.coins) {
          if (!url.isEmpty()) {
            commentText = url;
            hideKeyboard();
            sendStickers(item);
            // The loading overlay starts as soon as the send is requested, before the server
            // answers.
            causeDelay();
          } else {
            Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
          }
        } else {
          Utils.AlertDialogRechargeCoins(this, "Recharge", "Not Enough Coins", "Please recharge and try again");
        }
      } else {
        if (!url.isEmpty()) {
          commentText = url;
          hideKeyboard();
          sendStickers(item);
          causeDelay();
        } else {
          Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
        }
      }
    } else {
      Utils.showNotLoggedInDialog(this);
    }
  }

  /**
   * Shows the retry text on a fully opaque, clickable overlay with the spinner hidden, so tv_delay
   * can be tapped to reload stickers.
   */
  private void showRetry() {
    tv_delay.setVisibility(View.VISIBLE);
    pb_delay.setVisibility(View.GONE);
    relativeStickersDelay.setAlpha(1f);
    relativeStickersDelay.setClickable(true);
  }

  /**
   * Shows the spinner on a half-transparent overlay that waits one second and then fades to
   * invisible over one more second; only when the fade ends does the overlay stop being clickable.
   */
  private void causeDelay() {
    relativeStickersDelay.setClickable(true);
    tv_delay.setVisibility(View.GONE);
    pb_delay.setVisibility(View.VISIBLE);
    relativeStickersDelay.setAlpha(0.5f);
    relativeStickersDelay.animate().alpha(0).setDuration(1000).setStartDelay(1000).withEndAction(new Runnable() {
      @Override
      public void run() {
        relativeStickersDelay.setClickable(false);
      }
    }).start();
  }

  @Override
  public void contentPurchaseResponse(boolean purchased, int position) {
    // Any purchase callback marks the user as subscribed and hides the coin row; the purchased
    // flag and position are not checked.
    isSubscribed = true;
    linearCoin.setVisibility(View.GONE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Coming back from the reply screen with RESULT_OK restores the upfront strip according to
    // Appconstants.showUpfrontStickers.
    if (resultCode == RESULT_OK && requestCode == RQ_OPEN_REPLY_SCREEN) {
      if (Appconstants.showUpfrontStickers) {
        llStickers.setVisibility(View.VISIBLE);
      } else {
        llStickers.setVisibility(View.GONE);
      }
    }
  }

  private void showSuggestions() {
    RecyclerView suggestionRecyclerView = findViewById(R.id.rv_suggestions);
    // Tapping a suggestion posts its text at once as a "text" comment; the lambda parameter
    // shadows the field, so this.commentText stores it for the post and the local row.
    suggestionRecyclerView.setAdapter(new SuggestionsAdapter(this, (commentText) -> {
      this.commentText = commentText;
      // A logged-out user gets the login dialog and nothing is posted.
      if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
        Utils.showNotLoggedInDialog(mContext);
      } else {
        if (contentId != null) {
          callAPI("text");
        }
      }
    }));
  }

  /**
   * Checks every touch before the views get it: while the gift panel is open, a touch outside the
   * footer closes the panel instead of reaching the view under it.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    View stickers = findViewById(R.id.footer);
    final Rect outRect = new Rect();
    // The footer rectangle is taken in global coordinates, to compare with the raw touch position.
    stickers.getGlobalVisibleRect(outRect);

    View giftLayout = findViewById(R.id.gifts_like_comment);
    // Close the gift panel on any touch outside the footer
    if (giftLayout.getVisibility() == View.VISIBLE
        && !outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
      giftLayout.setVisibility(View.GONE);
      llStickers.setVisibility(Appconstants.showUpfrontStickers && rcv_upfront_sticker.getAdapter() != null
          && rcv_upfront_sticker.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
      // The touch is consumed, so the view under it gets no event. The strip is shown here only
      // when Appconstants.showUpfrontStickers is set and stickers are present.
      return true;
    }
    // Touches inside the footer, or any touch while the panel is closed, are delivered normally.
    return super.dispatchTouchEvent(ev);
  }
}
