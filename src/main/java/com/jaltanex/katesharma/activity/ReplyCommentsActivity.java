/*
 * Shows one parent comment passed in the launching Intent, lists its replies page by page, and
 * lets a logged-in user reply with a suggested text or a sticker. onCreate reads the parent's
 * content id and id, then initViews binds the views, renders the parent, attaches the paging
 * scroll listener, loads page one, fetches stickers and sets up suggestions. Sticker data comes
 * from the network, a static list kept across instances, or the SQLite table when the request
 * fails. Both reply paths append a local entry to the adapter on a 200 status instead of reloading
 * the list.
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
import com.jaltanex.katesharma.adapter.FragmentUpfrontStickerAdapter;
import com.jaltanex.katesharma.adapter.ReplyCommentsAdapter;
import com.jaltanex.katesharma.adapter.StickerPagerAdapter;
import com.jaltanex.katesharma.adapter.SuggestionsAdapter;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentStickers;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.interfaces.OnGiftSelectedTwo;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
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
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.PaginationScrollListener;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.CircularTextView;
import com.razrcorp.customui.ReadMoreOption;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class ReplyCommentsActivity extends RazrActivity implements View.OnClickListener,
        ContentPurchaseResponse, OnGiftSelectedTwo, PaginationAdapterCallback {
    private final String TAG = "ReplyCommentActivity";
    private Context mContext;
    private CircularTextView circularTextView;
    private CircleImageView ivChatUser;
    private TextView tvChatUserName, tvChatText, tvDateTime, tvNoComments;
    private ImageView ivChatImage, imgBack;
    private ReplyCommentsAdapter mCommentAdapter;
    private LinearLayoutManager layoutManager;
    private String TOKEN;
    private CommentsListInfo mCommentListObj;
    private LinearLayout ll_comment;
    /**
     * commentText holds the text or sticker thumb URL of the reply being sent; it is written by
     * the suggestion callback and by sendGift, and read by callReplyComments and sendStickers.
     * PARENT_ID and contentId come from the Intent object and go into every reply and paging
     * request.
     */
    private String commentText = "", PARENT_ID, contentId;
    private RecyclerView rcv_comment_list;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private Button btnRetry;
    private TextView txtError;
    /**
     * Each received page replaces this list, so it holds only the latest page rather than every
     * reply loaded so far.
     */
    private List<CommentList> commentsList = new ArrayList<>();
    /**
     * Reused by callReplyComments, which clears it before each request; callSendLiveGiftApi
     * declares its own local map of the same name, which shadows this field.
     */
    private HashMap<String, String> commentHash = new HashMap<>();
    /**
     * Paging state: currentPage starts at 1, the scroll listener advances it before each next-page
     * request, and failures roll it back. isLoading blocks overlapping requests and isLastPage
     * stops further ones. TOTAL_PAGES is sent as the second paging argument and also reported to
     * the listener as the total page count.
     */
    private final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 5;
    private int currentPage = PAGE_START;
    private ReadMoreOption readMoreOption;
    private String screenName = "Reply On Comment Screen";
    private RelativeLayout llStickers;
    private TextView tv_delay;
    private ProgressBar pb_delay;
    private RelativeLayout relativeStickersDelay;
    private LinearLayout linearGrid, linearCoin, giftsLikeComment;
    private ViewPager vpGiftGrid;
    private CirclePageIndicator pagerIndicator;
    /**
     * Static, so it is shared by every instance of this activity; opening the screen again in the
     * same process reuses the fetched stickers without a network call.
     */
    private static List<GoLiveGiftsItem> goLiveGiftsItemList;

    /**
     * Also static and kept together with the sticker list; shown in the coin balance label and
     * passed to the subscribe dialog.
     */
    private static String stickerPrice = "0";
    private TextView tvCoinsBalance;

    /**
     * Writes the static field and returns the same value; called from inside the Retrofit
     * callback, where the instance field syntax is not used.
     */
    static String setStickerPrice(String stickerPrice) {
        ReplyCommentsActivity.stickerPrice = stickerPrice;
        return stickerPrice;
    }

    private RecyclerView rcv_upfront_sticker;
    /**
     * Read once when the activity is constructed; contentPurchaseResponse later forces it to true.
     */
    private boolean isSubscribed = Utils.isSubscribeStickers();

    /**
     * Created at field initialisation with this activity as context and used only by the
     * horizontal upfront sticker row.
     */
    private LinearLayoutManager upfront_sticker_Manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this);
        setContentView(R.layout.activity_reply_comment_two);
        mContext = this;
        // The parent comment supplies contentId and PARENT_ID, which every reply and paging
        // request depends on, so this must run before initViews.
        if (getIntent() != null) {
            mCommentListObj = getIntent().getParcelableExtra("CHAT_OBJECT");
            contentId = mCommentListObj.contentId;
            PARENT_ID = mCommentListObj._id;
            Log.v(TAG, " ContentId: " + contentId);
            Log.v(TAG, " ContentId: " + PARENT_ID);
        }
        initViews();
    }

    private void initViews() {
        readMoreOption = new ReadMoreOption.Builder(mContext).build();
        // An empty string stands for no logged-in user; the send paths read the preference again
        // before each post.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        ivChatUser = findViewById(R.id.imgUser);
        tvChatUserName = findViewById(R.id.txtUserName);
        tvChatText = findViewById(R.id.chat_text);
        ivChatImage = findViewById(R.id.iv_chat_image_reply);
        tvDateTime = findViewById(R.id.tvDateTime);
        progressBar = findViewById(R.id.main_progress);
        errorLayout = findViewById(R.id.error_layout);
        btnRetry = findViewById(R.id.error_btn_retry);
        txtError = findViewById(R.id.error_txt_cause);
        circularTextView = findViewById(R.id.circularTextView);
        ll_comment = findViewById(R.id.ll_comment);
        rcv_comment_list = findViewById(R.id.recycle_newsComment);
        imgBack = findViewById(R.id.imgBack);
        tvNoComments = findViewById(R.id.tvNoComments);
        circularTextView = findViewById(R.id.circularTextView);
        giftsLikeComment = findViewById(R.id.gifts_like_comment);
        giftsLikeComment.setOnClickListener(this);
        rcv_upfront_sticker = findViewById(R.id.rcv_upfront_sticker);
        rcv_upfront_sticker.setLayoutManager(upfront_sticker_Manager);
        rcv_upfront_sticker.setHasFixedSize(true);
        tv_delay = findViewById(R.id.tv_delay);
        tv_delay.setOnClickListener(this);
        pb_delay = findViewById(R.id.pb_delay);
        llStickers = findViewById(R.id.llStickers);
        linearCoin = findViewById(R.id.linear_coin);
        // The coin row starts hidden, and contentPurchaseResponse hides it again.
        linearCoin.setVisibility(View.GONE);
        relativeStickersDelay = findViewById(R.id.relative_stickers_delay);
        tvCoinsBalance = findViewById(R.id.tvCoinsBalance);
        pagerIndicator = findViewById(R.id.pagerIndicator);
        vpGiftGrid = findViewById(R.id.vp_gift_grid);
        rcv_comment_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        rcv_comment_list.setLayoutManager(layoutManager);
        // The adapter starts empty; loadFirstPage and loadNextPage append pages to it with addAll,
        // and the send paths append single entries with add.
        mCommentAdapter = new ReplyCommentsAdapter(this);
        rcv_comment_list.setAdapter(mCommentAdapter);
        // The parent is rendered before any request starts. Without a network only a toast is
        // shown and page one is not retried, while the sticker fetch and the suggestions are set
        // up either way.
        setReplyData();
        setListeners();
        if (Utils.isNetworkAvailable(mContext)) {
            loadFirstPage();
        } else {
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        callStickersApi();
        showSuggestions();
    }

    /**
     * Fills the upfront row with the first ten stickers at most and splits the whole list into
     * grid pages of twelve. With 25 stickers the row shows items 0 to 9 and the grid gets pages of
     * 12, 12 and 1, so the indicator is attached. With 12 or fewer there is one page and the
     * indicator is hidden. ctx is cast to OnGiftSelectedTwo, so callers must pass a context that
     * implements it, as this activity does.
     */
    private void initializeDBGiftGridViewPager(Context ctx, List<GoLiveGiftsItem> gifts) {
        tv_delay.setVisibility(View.GONE);
        List<FragmentStickers> pageChildren = new ArrayList<>();
        Iterator<GoLiveGiftsItem> iterator = gifts.iterator();

        // For example, 7 stickers give navigationSize 7, and 40 stickers give 10.
        int navigationSize = gifts.size() <= 10 ? gifts.size() : 10;
        List<GridItemsCopy> items = new ArrayList<>();
        for (int i = 0; i < navigationSize; i++)
            items.add(new GridItemsCopy(i, gifts.get(i)));

        // The row is shown only when it has items and Appconstants.showUpfrontStickers is set;
        // otherwise it stays hidden.
        if (items.size() != 0) {
            FragmentUpfrontStickerAdapter upfrontStickerAdapter = new FragmentUpfrontStickerAdapter(ctx, items, (OnGiftSelectedTwo) ctx);
            rcv_upfront_sticker.setAdapter(upfrontStickerAdapter);
            if (Appconstants.showUpfrontStickers) {
                llStickers.setVisibility(View.VISIBLE);
            } else {
                llStickers.setVisibility(View.GONE);
            }
        } else {
            llStickers.setVisibility(View.GONE);
        }

        // The iterator was created before the upfront loop, but that loop reads with get(i), so
        // the grid still starts from the first sticker and both views show the first ten.
        while (iterator.hasNext()) {
            ArrayList<GridItemsCopy> options = new ArrayList<>();
            // hasNext is checked on every step, so the last page holds only the remainder; the
            // GridItemsCopy index restarts at 0 on each page.
            for (int i = 0; i < 12; i++) {
                if (iterator.hasNext())
                    options.add(new GridItemsCopy(i, iterator.next()));
            }
            pageChildren.add(new FragmentStickers(options.toArray(new GridItemsCopy[0]), this, (OnGiftSelectedTwo) ctx));
        }
        vpGiftGrid.setAdapter(new StickerPagerAdapter(getSupportFragmentManager(), pageChildren));

        // A single page needs no indicator, so it is hidden rather than bound.
        if (vpGiftGrid.getAdapter().getCount() > 1) {
            pagerIndicator.setViewPager(vpGiftGrid);
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the static list when it is non-empty and returns early. Otherwise it requests the
     * sticker list, stores the price, replaces the SQLite rows of type "stickers" with the new
     * items, and rebuilds the grid. On failure it falls back to the stored rows, or shows the
     * retry overlay when there are none.
     */
    private void callStickersApi() {
        if (goLiveGiftsItemList != null && goLiveGiftsItemList.size() > 0) {
            initializeDBGiftGridViewPager(mContext, goLiveGiftsItemList);
            tvCoinsBalance.setText("Premium stickers - " + stickerPrice);
            return;
        }
        ApiClient.get().postGiftData("5f0ca2496338901331484f32", "android", "all", "stickers", "1.2.0").enqueue(new RestCallBack<GiftsAllPackages>() {
            @Override
            public void onResponseSuccess(Response<GiftsAllPackages> giftsAllPackagesResponse) {
                // A missing body or data returns before causeDelay, so the overlay keeps whatever
                // state it already had.
                if (giftsAllPackagesResponse.body() == null || giftsAllPackagesResponse.body().data == null)
                    return;
                ReplyCommentsActivity.setStickerPrice(giftsAllPackagesResponse.body().data.stickers_price);
                tvCoinsBalance.setText("Premium stickers - " + stickerPrice);
                if (giftsAllPackagesResponse.body().data.list != null && giftsAllPackagesResponse.body().data.list.size() > 0) {
                    // The old rows are deleted only when a non-empty list arrived, so an empty
                    // response keeps the previously stored stickers for the failure fallback.
                    SqliteDBHandler.getInstance().deleteGiftByType("stickers");
                    goLiveGiftsItemList = new ArrayList<>();
                    for (GiftsPackItem gift : giftsAllPackagesResponse.body().data.list) {
                        GoLiveGiftsItem giftsItem = new GoLiveGiftsItem();
                        giftsItem._id = gift._id;
                        giftsItem.thumb = gift.photo.thumb;
                        giftsItem.coins = gift.coins;
                        giftsItem.type = gift.type;
                        goLiveGiftsItemList.add(giftsItem);
                        SqliteDBHandler.getInstance().insertData(4, giftsItem);
                    }
                    if (goLiveGiftsItemList.size() > 0) {
                        initializeDBGiftGridViewPager(mContext, goLiveGiftsItemList);
                    }
                }
                // Runs even when the list was empty, so the loading overlay still fades out.
                causeDelay();
            }

            @Override
            public void onResponseFailure(int statusCode, String errorMsg) {
                // The table is queried up to three times here, once for each check and once more
                // to build the grid.
                if (SqliteDBHandler.getInstance().getGiftByType("stickers") != null && SqliteDBHandler.getInstance().getGiftByType("stickers").size() > 0) {
                    initializeDBGiftGridViewPager(mContext, SqliteDBHandler.getInstance().getGiftByType("stickers"));
                } else {
                    showRetry();
                }
                Log.d("Call Gift", "onResponseFailure: " + errorMsg);
            }
        });
    }

    /**
     * Builds the sticker reply request with a freshly read token and posts it. On a 200 status it
     * updates the wallet and appends the sticker locally. A non-200 status or a missing body shows
     * a toast, and nothing happens unless the user is logged in.
     */
    private void callSendLiveGiftApi(GoLiveGiftsItem item, String quantity) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            HashMap<String, String> commentHash = new HashMap<>();
            commentHash.put("artist_id", "5f0ca2496338901331484f32");
            commentHash.put("platform", "android");
            commentHash.put("gift_id", item._id);
            commentHash.put("total_quantity", quantity);
            commentHash.put("parent_id", PARENT_ID);
            commentHash.put("content_id", contentId);
            // The sticker thumb URL is sent as the comment text, or an empty string when the thumb
            // is null.
            commentHash.put("comment", item.thumb != null ? item.thumb : "");
            commentHash.put("type", "stickers");
            commentHash.put("replied_by", "customer");
            commentHash.put("v", "1.2.0");

            TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
            PostApiClient.get().postSendGiftReplyComment(TOKEN, commentHash).enqueue(new RestCallBack<GiftsAllPackages>() {
                @Override
                public void onResponseSuccess(Response<GiftsAllPackages> response) {

                    GiftsAllPackages responseBean = response.body();
                    if (responseBean != null) {
                        if (responseBean.status_code == 200) {
                            if (responseBean.data != null) {
                                // The server's coins_after_txn is preferred; only when it is null
                                // is the balance computed locally, and the string concatenation
                                // belongs to that branch alone. For example, a balance of "50" and
                                // item.coins 20 give "30".
                                SingletonUserInfo.getInstance().setUpWalletBalance(responseBean.data.coins_after_txn != null ? responseBean.data.coins_after_txn : "" + (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) - item.coins));
                            }
                            tvNoComments.setVisibility(View.GONE);
                            CommentList comment = new CommentList();
                            comment.customer_name = SingletonUserInfo.getInstance().getUserDetails().first_name;
                            // The request map holds the sticker thumb URL that was sent, so the
                            // entry added locally shows the sticker just sent.
                            comment.comment = commentHash.get("comment");
                            comment.date_diff_for_human = "just now";
                            comment.type = "stickers";
                            mCommentAdapter.add(comment);
                            // Scrolls to the entry just added, which is now the last item.
                            rcv_comment_list.scrollToPosition(mCommentAdapter.getItemCount() - 1);
                            hideKeyboard();
                        } else {
                            Toast.makeText(mContext, responseBean.message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponseFailure(int statusCode, String errorMsg) {
                    // Only this failure path hides the progress bar; the success path leaves it
                    // untouched.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(mContext, "Please Login first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders the parent comment. Type "text" shows the text with read-more and a bordered
     * background, and "stickers" loads the comment as an image URL. Any other non-empty type
     * leaves the views as the layout set them, and an empty type string changes nothing. A null
     * type falls back to plain text without touching visibility or background, and a null comment
     * shows "NA".
     */
    private void setReplyData() {
        if (mCommentListObj != null) {
            if (mCommentListObj.comment != null) {
                if (mCommentListObj.type != null) {
                    if (mCommentListObj.type.length() > 0) {
                        switch (mCommentListObj.type) {
                            case "text":
                                tvChatText.setVisibility(View.VISIBLE);
                                ivChatImage.setVisibility(View.GONE);
                                TextViewUtils.setText(tvChatText, String.valueOf(mCommentListObj.comment));
                                readMoreOption.addReadMoreTo(tvChatText, mCommentListObj.comment);
                                ll_comment.setBackground(mContext.getResources().getDrawable(R.drawable.linear_border_comment));
                                break;
                            case "stickers":
                                tvChatText.setVisibility(View.GONE);
                                ivChatImage.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(mCommentListObj.comment).into(ivChatImage);
                                ll_comment.setBackground(null);
                                break;
                            default:
                        }
                    }
                } else {
                    TextViewUtils.setText(tvChatText, String.valueOf(mCommentListObj.comment));
                    readMoreOption.addReadMoreTo(tvChatText, mCommentListObj.comment);
                }
            } else {
                TextViewUtils.setText(tvChatText, "NA");
            }
            // A single space keeps the date view filled when no date is present.
            ViewUtils.setText(tvDateTime, mCommentListObj.date_diff_for_human != null ? mCommentListObj.date_diff_for_human : " ");
            if (mCommentListObj.first_name != null && mCommentListObj.first_name.length() > 0) {
                ViewUtils.setText(tvChatUserName, mCommentListObj.first_name);
            } else {
                ViewUtils.setText(tvChatUserName, "Anonymous");
            }
            // A picture URL shows the image avatar; otherwise the lettered circle is shown in its
            // place.
            if (mCommentListObj.picture != null && mCommentListObj.picture.length() > 0) {
                circularTextView.setVisibility(View.GONE);
                ivChatUser.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(ivChatUser, mCommentListObj.picture);
            } else {
                ivChatUser.setVisibility(View.GONE);
                circularTextView.setVisibility(View.VISIBLE);
                // The first character of first_name becomes the avatar letter; without a name the
                // first letter of "Anonymous" is used.
                String text = mCommentListObj.first_name != null && mCommentListObj.first_name.length() > 0 ? (String) mCommentListObj.first_name.subSequence(0, 1) : "A";
                // Stroke and fill use the same colour, so the circle appears as one solid disc
                // behind the letter.
                circularTextView.setStrokeWidth(1);
                circularTextView.setStrokeColor("#e30613");
                circularTextView.setText(text);
                circularTextView.setSolidColor("#e30613");
            }
        }
    }

    /**
     * Requests page currentPage, which is 1 here, and appends a non-empty result. An empty list or
     * a null body shows the no-comments view. On failure it toasts, and shows the no-comments view
     * only when nothing is listed yet. isLoading is not touched here, and the analytics event
     * records the page number either way.
     */
    private void loadFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.get().getReplyForNode("5f0ca2496338901331484f32", "android", PARENT_ID, currentPage, TOTAL_PAGES, "1.2.0").enqueue(new RestCallBack<Comment>() {
            @Override
            public void onResponseSuccess(Response<Comment> comment) {
                progressBar.setVisibility(View.GONE);
                if (comment.body() != null && comment.body().data.list.size() > 0) {
                    tvNoComments.setVisibility(View.GONE);
                    commentsList = comment.body().data.list;
                    mCommentAdapter.addAll(comment.body().data.list);
                    // On this first load currentPage is 1 and TOTAL_PAGES is 5, so isLastPage
                    // stays false and scrolling can request page 2.
                    if (currentPage > TOTAL_PAGES) {
                        isLastPage = true;
                    }
                    Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + TOTAL_PAGES);
                } else {
                    tvNoComments.setVisibility(View.VISIBLE);
                }
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
            }

            @Override
            public void onResponseFailure(int statusCode, String errorMsg) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                if (mCommentAdapter.getItemCount() == 0) {
                    tvNoComments.setVisibility(View.VISIBLE);
                }
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, errorMsg);
            }
        });
    }

    /**
     * Acts only when the error layout is showing, swapping it for the progress bar.
     */
    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener's own loadNextPage marks a request as in flight and advances the page before
     * delegating. The qualified ReplyCommentsActivity.this call is needed because a bare
     * loadNextPage() inside the anonymous class would call itself.
     */
    private void setListeners() {
        imgBack.setOnClickListener(this);
        rcv_comment_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadNextPage() {
                isLoading = true;
                currentPage = currentPage + 1;
                ReplyCommentsActivity.this.loadNextPage();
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
        // The "more" control toggles the full sticker panel the same way the smiley case in
        // onClick does.
        findViewById(R.id.tv_stickers_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGifts();
            }
        });
    }

    /**
     * Expects commentText to be already set; sendGift puts the sticker URL there just before
     * calling. A blank value shows a toast, and a null contentId skips the send without any
     * message.
     */
    private void sendStickers(GoLiveGiftsItem item) {
        if (commentText.trim().isEmpty()) {
            Toast.makeText(mContext, "Please enter proper message.", Toast.LENGTH_SHORT).show();
        } else if (contentId != null) {
            callSendLiveGiftApi(item, "1");
        }
    }

    /**
     * Toggles the sticker panel. Closing restores the upfront row according to the flag. Opening
     * hides the keyboard first and swaps the views after 200 ms, so the panel appears once the
     * keyboard has started to close.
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
     * Expects currentPage to be already advanced by the caller. On failure or with no network it
     * rolls currentPage back and clears isLoading, so the next scroll asks for the same page
     * again. For example, if page 3 fails, currentPage returns to 2 and the next scroll requests 3
     * again.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            ApiClient.get().getReplyForNode("5f0ca2496338901331484f32", "android", PARENT_ID, currentPage, TOTAL_PAGES, "1.2.0").enqueue(new RestCallBack<Comment>() {
                @Override
                public void onResponseSuccess(Response<Comment> comment) {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    if (comment.body() != null && comment.body().data.list.size() > 0) {
                        tvNoComments.setVisibility(View.GONE);
                        mCommentAdapter.addAll(comment.body().data.list);
                        commentsList = comment.body().data.list;
                        // Paging stops once the current page number reaches the server's
                        // paginate_data.last_page; an empty page also stops it.
                        if (currentPage >= comment.body().data.paginate_data.last_page) {
                            isLastPage = true;
                        }
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + comment.body().data.paginate_data.total);
                    } else {
                        // An empty page is treated as the end, so scrolling stops asking for more.
                        isLastPage = true;
                    }
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                }

                @Override
                public void onResponseFailure(int statusCode, String errorMsg) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    currentPage = currentPage - 1;
                    if (mCommentAdapter.getItemCount() == 0) {
                        tvNoComments.setVisibility(View.VISIBLE);
                    }
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, errorMsg);
                }
            });
        } else {
            isLoading = false;
            currentPage = currentPage - 1;
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends nothing and shows a toast when offline.
     */
    private void callAPI(String type) {
        if (Utils.isNetworkAvailable(mContext)) {
            callReplyComments(type);
        } else {
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refills the shared field map with the parent, content, text and type, and posts it with the
     * stored token. On a 200 status it appends a local entry built from commentText and the
     * current user's first name, marked "just now".
     */
    private void callReplyComments(String type) {
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        commentHash.clear();
        commentHash.put("parent_id", PARENT_ID);
        commentHash.put("content_id", contentId);
        commentHash.put("comment", commentText);
        commentHash.put("type", type);
        PostApiClient.get().replyComment(TOKEN, commentHash, "1.2.0").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onResponseSuccess(Response<ResponseBean> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        tvNoComments.setVisibility(View.GONE);
                        CommentList comment = new CommentList();
                        comment.customer_name = SingletonUserInfo.getInstance().getUserDetails().first_name;
                        comment.comment = commentText;
                        comment.date_diff_for_human = "just now";
                        comment.type = type;
                        mCommentAdapter.add(comment);
                        rcv_comment_list.scrollToPosition(mCommentAdapter.getItemCount() - 1);
                        hideKeyboard();
                    } else {
                        Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String errorMsg) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls loadNextPage without advancing currentPage or setting isLoading, so it asks again for
     * the page number currently held.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    /**
     * The first back press only closes an open sticker panel; a later press hides the keyboard and
     * finishes with RESULT_OK.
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
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen closes the sticker panel and shows the upfront row when it is
        // enabled and loaded.
        if (giftsLikeComment.getVisibility() == View.VISIBLE) {
            giftsLikeComment.setVisibility(View.GONE);
            llStickers.setVisibility(Appconstants.showUpfrontStickers && rcv_upfront_sticker.getAdapter() != null && rcv_upfront_sticker.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
        Utils.setFirebaseAndGA(screenName);

    }

    /**
     * Acts only when some view has focus, since the window token comes from that view.
     */
    private void hideKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert inputManager != null;
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only imgBack, tv_delay and gifts_like_comment get this listener in this file; no case
     * matches gifts_like_comment, so clicks on the panel itself do nothing here. The tv_delay case
     * retries the sticker fetch, which reuses the static list when it is filled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tv_delay:
                callStickersApi();
                break;
            case R.id.ed_chat:
                giftsLikeComment.setVisibility(View.GONE);
                if (Appconstants.showUpfrontStickers) {
                    llStickers.setVisibility(View.VISIBLE);
                } else {
                    llStickers.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_comment_smiley:
                showGifts();
                break;
            case R.id.edit_comment:
                Intent intent = ProfileActivityNew.makeIntent();
                startActivity(intent);
                break;
            case R.id.linear_coin:
                // A non-empty stored token is taken as being logged in for this choice.
                if (TOKEN.length() > 0)
                    Utils.showDialogSubscribe(mContext, stickerPrice);
                else
                    Utils.showNotLoggedInDialog(mContext);
                break;
        }
    }

    /**
     * Called by the upfront row adapter and the grid pages when a sticker is tapped; a null item
     * shows a prompt to select one, and no network shows an error toast.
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
     * Paid stickers need a balance of at least item.coins, and an empty balance string counts as
     * 0. For example, coins 20 with balance "15" opens the recharge dialog, while balance "20"
     * sends. Free stickers (coins 0 or less) skip the check. A missing thumb URL shows an error
     * instead of sending.
     */
    private void sendGift(GoLiveGiftsItem item) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            String url = getGiftUrl(item);
            if (item.coins > 0) {
                long balance = !SingletonUserInfo.getInstance().getWalletBalance().isEmpty() ? Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) : 0;
                if (balance >= item.coins) {
                    if (!url.isEmpty()) {
                        commentText = url;
                        hideKeyboard();
                        sendStickers(item);
                        causeDelay();
                    } else
                        Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    Utils.AlertDialogRechargeCoins(this, "Recharge", "Not Enough Coins", "Please recharge and try again");
                }
            } else {
                if (!url.isEmpty()) {
                    commentText = url;
                    hideKeyboard();
                    sendStickers(item);
                    causeDelay();
                } else
                    Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {
            Utils.showNotLoggedInDialog(this);
        }
    }

    /**
     * Returns "" for a null item, a null thumb or an empty thumb, and callers treat "" as
     * unusable.
     */
    private String getGiftUrl(GoLiveGiftsItem item) {
        return item != null && item.thumb != null && item.thumb.length() > 0 ? item.thumb : "";
    }

    /**
     * Shows the retry text on a fully opaque, clickable overlay so that a tap on tv_delay can
     * refetch.
     */
    private void showRetry() {
        tv_delay.setVisibility(View.VISIBLE);
        pb_delay.setVisibility(View.GONE);
        relativeStickersDelay.setAlpha(1.0f);
        relativeStickersDelay.setClickable(true);
    }

    /**
     * Shows the progress overlay at half alpha and keeps it clickable. After a 1 s start delay it
     * fades to transparent over 1 s, then becomes non-clickable, so the sticker area is covered
     * for about 2 s.
     */
    private void causeDelay() {
        relativeStickersDelay.setClickable(true);
        tv_delay.setVisibility(View.GONE);
        pb_delay.setVisibility(View.VISIBLE);
        relativeStickersDelay.setAlpha(0.5f);
        relativeStickersDelay.animate().alpha(0f).setDuration(1000).setStartDelay(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                relativeStickersDelay.setClickable(false);
            }
        }).start();
    }

    /**
     * Both arguments are ignored; any callback marks the user as subscribed and hides the coin
     * row.
     */
    @Override
    public void contentPurchaseResponse(boolean subscribed, int returnType) {
        isSubscribed = true;
        linearCoin.setVisibility(View.GONE);
    }

    /**
     * The lambda parameter shadows the field, so it is copied across with this.commentText before
     * the login check and the send.
     */
    private void showSuggestions() {
        RecyclerView suggestions = findViewById(R.id.rv_suggestions);

        SuggestionsAdapter suggestionsAdapter = new SuggestionsAdapter(this, commentText -> {
            this.commentText = commentText;

            if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                Utils.showNotLoggedInDialog(mContext);
            } else if (contentId != null) {
                callAPI("text");
            }
        });
        suggestions.setAdapter(suggestionsAdapter);
    }

    /**
     * Compares the touch's raw screen coordinates with the footer's on-screen rectangle. A touch
     * outside it while the panel is open closes the panel and returns true, so that tap reaches no
     * other view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View edit_text = findViewById(R.id.footer);
        Rect outRect = new Rect();
        edit_text.getGlobalVisibleRect(outRect);

        // A touch outside the footer closes the open sticker panel
        View view = findViewById(R.id.gifts_like_comment);
        if (view.getVisibility() == View.VISIBLE && !outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            view.setVisibility(View.GONE);
            llStickers.setVisibility(Appconstants.showUpfrontStickers && rcv_upfront_sticker.getAdapter() != null && rcv_upfront_sticker.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
