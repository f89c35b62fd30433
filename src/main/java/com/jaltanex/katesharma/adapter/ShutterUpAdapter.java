/*
 * Feeds a RecyclerView from a list of BucketContentsData items: items whose type is "poll" get a
 * poll layout, and every other item gets a photo/video card. onBindViewHolder picks a binder by
 * view type. Each binder first checks whether the item has an _id; an item without one is a
 * pagination footer that shows a spinner, or, after updateNoInternet(false), a retry row that
 * calls back into the PaginationAdapterCallback. Real items get a cover chosen from their coin
 * price and the local purchase record, then like, comment, share and report listeners, and tap
 * handlers that pass the position and the whole list to ClickItemPosition. Callers share the list
 * through the public contentsList field, and the cover helpers also write to it by setting each
 * paid item's locked flag.
 */
package com.jaltanex.katesharma.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.CommentsActivity;
import com.jaltanex.katesharma.activity.WebLinkActivity;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.models.sqlite.PurchaseContent;
import com.jaltanex.katesharma.utils.BottomShareDialog;
import com.jaltanex.katesharma.utils.FirebaseAnalyticsUtil;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.ReadMoreOption;
import com.razrcorp.customui.SquareRelativeLayout;
import com.razrcorp.customui.doubletaplike.DoubleTapLikeView;

import java.util.ArrayList;
import java.util.List;

public class ShutterUpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for every row. It is public, so callers and ClickItemPosition see the same
     * instance. Entries whose _id is null are treated as the loading/error footer rather than
     * content.
     */
    public List<BucketContentsData> contentsList;
    private Context context;
    /**
     * Receives retryPageLoad() when the user taps the error footer of either layout.
     */
    private PaginationAdapterCallback mCallback;
    /**
     * Receives clickOnItem(kind, position, list). In this adapter, kind 0 is sent for photos, poll
     * locks and poll overlays, and kind 1 for videos.
     */
    private ClickItemPosition clickItemPosition;
    /**
     * Built once per adapter and reused for every caption that gets a read-more toggle, so binding
     * does not create a new builder per row.
     */
    private ReadMoreOption readMoreOption;
    /**
     * Set only by the first constructor and sent as the BUCKET_ID extra when a poll opens the
     * comment screen; photo/video cards send data.bucket_id instead. With the second constructor
     * it stays null.
     */
    private String BUCKET_ID;
    /**
     * Starts true, so a footer first shows the spinner; updateNoInternet changes it and rebinds
     * all rows so footers switch between spinner and retry row.
     */
    private boolean isInternet = true;
    /**
     * Used as the first argument of every analytics event sent from the click listeners; it stays
     * empty until setScreenName is called.
     */
    public String screenName = "";
    private Integer likeCount;
    private String TOKEN;

    /**
     * Starts with an empty list, which is then filled through add/addAll as pages arrive.
     */
    public ShutterUpAdapter(PaginationAdapterCallback paginationAdapterCallback,
                            Context context,
                            ClickItemPosition clickItemPosition,
                            String bucketId) {
        this.mCallback = paginationAdapterCallback;
        this.contentsList = new ArrayList<>();
        this.context = context;
        this.BUCKET_ID = bucketId;
        this.clickItemPosition = clickItemPosition;
        // getItemId returns the position, which changes when earlier items are inserted or
        // removed, so ids are not declared stable.
        setHasStableIds(false);
        // Writes to a static field, so the latest adapter created replaces whatever preferences
        // handle Appconstants.SHAREDPREFERENCE held before.
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        readMoreOption = new ReadMoreOption.Builder(context).build();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later add/remove calls here change
     * that same list. BUCKET_ID is not set by this constructor.
     */
    public ShutterUpAdapter(PaginationAdapterCallback paginationAdapterCallback,
                            Context context,
                            List<BucketContentsData> list,
                            ClickItemPosition clickItemPosition) {
        this.mCallback = paginationAdapterCallback;
        this.context = context;
        this.contentsList = list;
        this.clickItemPosition = clickItemPosition;
        setHasStableIds(false);
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        readMoreOption = new ReadMoreOption.Builder(context).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Type 1 inflates the poll layout. Any other value, including the 0 that getItemViewType
        // returns for non-polls and footers, falls to the default card layout.
        switch (viewType) {
            default:
                View item_stp = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shutter_up, parent, false);
                holder = new ViewHolder(item_stp);
                break;

            case 1:
                View item_poll = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_poll, parent, false);
                holder = new PollViewHolder(item_poll);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // When contentsList is null, getItemCount reports 0, so this guard only matters if the
        // list is swapped to null between count and bind.
        if (contentsList != null) {
            BucketContentsData data = contentsList.get(position);
            // This switch must stay in step with onCreateViewHolder: type 1 holders are
            // PollViewHolder and all others are ViewHolder, so the casts below match the inflated
            // layout.
            switch (getItemViewType(position)) {
                default:
                    bindData((ViewHolder) holder, position, data);
                    break;

                case 1:
                    bindPollData((PollViewHolder) holder, data);
                    break;
            }
        }
    }

    /**
     * Chooses one of three states for a poll row: a real item shows the poll, a placeholder while
     * online shows the spinner, and a placeholder while offline shows the retry row. Exactly one
     * of the three views is visible after each branch.
     */
    private void bindPollData(final PollViewHolder holder, final BucketContentsData data) {
        if (data._id != null) {
            holder.loadmoreProgress.setVisibility(View.GONE);
            holder.loadmoreErrorLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.VISIBLE);
            initialisePollData(holder, data);
        } else if (isInternet) {
            holder.loadmoreProgress.setVisibility(View.VISIBLE);
            holder.loadmoreErrorLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.GONE);
        } else {
            holder.loadmoreProgress.setVisibility(View.GONE);
            holder.loadmoreErrorLayout.setVisibility(View.VISIBLE);
            holder.pollLayout.setVisibility(View.GONE);
            // The listener is attached each time the offline state is bound; the retry itself is
            // left to the pagination callback, which is expected to reload the page.
            holder.loadmoreErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.retryPageLoad();
                }
            });
        }
    }

    /**
     * Fills a poll row in this order: the cover and lock state first (setPollContent), then texts,
     * counts and the option list, then the listeners. Every listener captures this data object, so
     * rebinding the holder to another item replaces them all.
     */
    private void initialisePollData(final PollViewHolder holder, final BucketContentsData data) {

        setPollContent(data, holder);

        if (data.date_diff_for_human != null) {
            holder.pollTimeline.setText(data.date_diff_for_human);
        }

        if (data.name != null) {
            // A literal "null" string is treated as absent. When the name is skipped, the body
            // view is not cleared here.
            if (!data.name.equals("null") && data.name.length() > 0) {
                holder.pollBody.setText(data.name);
            }
        }

        if (data.web_label != null && data.web_label.length() > 0) {
            holder.webLinkPoll.setVisibility(View.VISIBLE);
            holder.webLinkPoll.setText(TextViewUtils.textToUnderlinedURL(data.web_label));
        } else {
            holder.webLinkPoll.setVisibility(View.GONE);
        }

        // Only all-digit counts reach Long.parseLong, so the parse cannot throw. If the id is in
        // the locally saved likes, one is added to the count shown: like_count "41" with a saved
        // like shows Utils.format(42); without a saved like it shows Utils.format(41). A null or
        // non-numeric count shows "0".
        if (data.like_count != null && data.like_count.matches("\\d+")) {
            String likes;
            if (Utils.isContentLiked(data._id)) {
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                likes = Utils.format(Long.parseLong(data.like_count) + 1);
            } else {
                likes = Utils.format(Long.parseLong(data.like_count));
                holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            }
            holder.likesCount.setText(likes);

        } else {
            holder.likesCount.setText("0");
        }

        // The comment count is set only when it is all digits; otherwise the view keeps its
        // current text.
        if (data.comment_count != null && data.comment_count.matches("\\d+")) {
            String commentCount = Utils.format(Long.parseLong(data.comment_count));
            holder.commentCount.setText(commentCount);
        }

        // Each bind gives the inner list a fresh vertical layout manager and a new option adapter.
        // Nested scrolling is turned off so scroll gestures go to the outer feed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        holder.pollOptionList.setLayoutManager(layoutManager);
        holder.pollOptionList.setNestedScrollingEnabled(false);
        holder.pollOptionList.setHasFixedSize(true);

        // Options are read from the local SQLite store by the poll's _id, not from the item
        // itself, and the expiry and vote totals are passed in before the adapter is attached.
        PollOptionListAdapter adapter = new PollOptionListAdapter(context,
                SqliteDBHandler.getInstance().getPollOptionList(data._id));
        adapter.setExpire(data.is_expired);
        adapter.setExpireTime(data.expired_at);
        adapter.setTotalVotes(data.total_votes);
        holder.pollOptionList.setAdapter(adapter);
        // Notifies the option adapter again one second after it is attached, so the options redraw
        // with the values set above.
        holder.pollOptionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 1000);

        // Guards run in order: no network returns silently, a repeated tap logs a failed like and
        // returns, and a logged-out user gets the login dialog. Only after all three pass does an
        // unliked item get liked.
        holder.likeInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!Utils.isNetworkAvailable(context)) {
                    return;
                }

                if (Utils.isDoubleClick()) {
                    MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Failed", "No Internet");
                    return;
                }

                if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    Utils.sendEventGA(screenName, "Like : " + data._id, "Not Logged In");
                    Utils.showNotLoggedInDialog(context);
                    MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Failed", "Not Logged In");
                    return;
                }

                // An optimistic update: the count and icon change and the id is saved locally
                // before createLike runs, and the success event is sent only from the completion
                // callback. For count text, "0", "1", null or non-numeric all show "1", while "5"
                // shows Utils.format(5).
                if (!Utils.isContentLiked(data._id)) {
                    String likesText;
                    Long likeCount = 0L;
                    if (data.like_count != null && data.like_count.matches("\\d+")) {
                        likeCount = Long.parseLong(data.like_count);
                    }

                    if (likeCount > 1) {
                        likesText = Utils.format(likeCount);
                    } else {
                        likesText = "1";
                    }

                    holder.likesCount.setText(likesText);
                    holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                    // This requests a rebind of every visible row. The rebind happens on a later
                    // layout pass, after saveLikeId below has stored the id, so this row then
                    // reads as liked in initialisePollData.
                    notifyDataSetChanged();

                    MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Success", "");

                    Utils.saveLikeId(data._id);
                    boolean fromUser = true;
                    Utils.createLike(data._id, screenName, fromUser, new Utils.Callback() {
                        @Override
                        public void onTaskCompleted() {
                            Utils.sendEventGA(screenName, "Like : " + data._id, "Success");
                        }
                    });
                }
            }
        });

        // The analytics label uses the poll's name when it is non-empty, otherwise its _id. The
        // comment screen receives the content id, the bucket code and this adapter's BUCKET_ID.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isDoubleClick()) {
                    return;
                }
                if (data.name != null) {
                    if (data.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                } else {
                    Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                }
                context.startActivity(new Intent(context, CommentsActivity.class)
                        .putExtra("CONTENT_ID", data._id)
                        .putExtra("BUCKET_CODE", data.code)
                        .putExtra("BUCKET_ID", BUCKET_ID));

                ImageUtils.setAnimationPulse(holder.commentIcon);
            }
        });

        // Builds the share text and image before opening the dialog. Only the types "photo",
        // "poll" and "video" open it. A null or non-numeric coins value makes Long.parseLong throw
        // into the catch after the dialog is shown, so the later analytics call is skipped in that
        // case.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isDoubleClick()) {
                    return;
                }
                if (data.name != null) {
                    if (data.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Share : " + data.name, "Shared");
                    } else {
                        Utils.sendEventGA(screenName, "Share : " + data._id, "Shared");
                    }
                } else {
                    Utils.sendEventGA(screenName, "Share : " + data._id, "Shared");
                }
                // Null ids and codes are replaced with empty strings so the dialog always receives
                // non-null arguments.
                String bucketCode = data.code != null ? data.code : "";
                String contentId = data._id != null ? data._id : "";
                String desc = getDescription(data);
                String imageUrl = getImageUrl(data);
                try {
                    ImageUtils.setAnimationPulse(holder.shareIcon);

                    if (data.type != null) {
                        switch (data.type) {
                            case "photo":
                            case "poll":
                            case "video":
                                new BottomShareDialog(context, contentId, bucketCode, desc, imageUrl, data.type).show();
                                break;
                        }
                    }

                    MoEngageUtil.actionShare(data._id, data.code, Long.parseLong(data.coins));
                    //Firebase
                    FirebaseAnalyticsUtil.actionShare(data._id, data.code);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // Tapping the poll image sends a view event labelled by name or _id, then opens the
        // full-size preview for this item.
        holder.pollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isDoubleClick()) {
                    return;
                }
                if (data.name != null) {
                    if (data.name.length() > 0) {
                        Utils.sendEventGA(screenName, "View Photo : " + data.name, "Viewed");
                    } else {
                        Utils.sendEventGA(screenName, "View Photo : " + data._id, "Viewed");
                    }
                } else {
                    Utils.sendEventGA(screenName, "View Photo : " + data._id, "Viewed");
                }
                Utils.showContentImagePreview(context, data);
            }
        });

        // Opens the item's web_url in the app's web view; when the URL is missing or empty, a
        // generic error toast is shown instead.
        holder.webLinkPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.web_url != null && data.web_url.length() > 0) {
                    Utils.openWebView(context, data.web_url, "");
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The report dialog opens only when the app config carries at least one report tag;
        // otherwise a single-button error dialog is shown.
        holder.reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SingletonUserInfo.getInstance().getAppConfig().reported_tags != null && SingletonUserInfo.getInstance().getAppConfig().reported_tags.size() > 0) {
                    Utils.showReportingDialog(context, data._id, "Report an issue", holder.reportIcon);
                } else {
                    Utils.singleBtnMsgDialog(context, context.getString(R.string.str_something_wrong));
                }
            }
        });

        // Both the lock badge and the overlay forward kind 0. The position is read at click time,
        // so it reflects any inserts or removals since the row was bound.
        holder.relativePaidLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
            }
        });

        holder.overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
            }
        });

    }

    /**
     * Same three-state choice as bindPollData, for the photo/video card: real item, loading
     * spinner, or offline retry row.
     */
    private void bindData(ViewHolder holder, int position, BucketContentsData data) {
        if (data._id != null) {
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            initialiseViewHolder(holder, position, data);
        } else if (isInternet) {
            holder.pb_footer.setVisibility(View.VISIBLE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);
        } else {
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
            holder.cardView.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.retryPageLoad();
                }
            });
        }
    }

    /**
     * Everything from the type switch to the album count is inside a try, and any exception there
     * replaces the image with the launcher icon. The date, comment count and like count are set
     * outside the try, so a failing parse there is not caught here.
     */
    private void initialiseViewHolder(ViewHolder holder, int position, BucketContentsData data) {
        try {
            // Types other than "video" and "photo" hide the download, play, progress and album
            // views. Video shows the play icon and loads the video cover. Photo hides play,
            // duration and views, then loads the photo cover.
            if (data.type != null) {
                switch (data.type) {
                    default:
                        holder.ivDownload.setVisibility(View.GONE);
                        holder.ivPlayVideo.setVisibility(View.GONE);
                        holder.main_progress.setVisibility(View.GONE);
                        holder.iv_is_album.setVisibility(View.GONE);
                        break;

                    case "video":
                        holder.ivDownload.setVisibility(View.GONE);

                        holder.ivPlayVideo.setVisibility(View.VISIBLE);
                        setVideoContent(data, holder);
                        break;

                    case "photo":
                        holder.ivPlayVideo.setVisibility(View.GONE);
                        holder.tv_duration.setVisibility(View.GONE);
                        holder.llViews.setVisibility(View.GONE);
                        setPhotoContent(data, holder);
                        break;
                }
            }


            // The name takes priority over the caption, and only the caption path gets the
            // read-more toggle. INVISIBLE rather than GONE keeps the caption's space in the layout
            // when both are empty.
            if (data.name != null && data.name.length() > 0) {
                holder.tv_caption.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tv_caption, data.name);
            } else if (data.caption != null && data.caption.length() > 0) {
                holder.tv_caption.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tv_caption, data.caption);
                readMoreOption.addReadMoreTo(holder.tv_caption, data.caption);
            } else {
                holder.tv_caption.setVisibility(View.INVISIBLE);
            }

            if (data.web_label != null && data.web_label.length() > 0) {
                holder.tvWebLink.setVisibility(View.VISIBLE);
                holder.tvWebLink.setText(TextViewUtils.textToUnderlinedURL(data.web_label));
            } else {
                holder.tvWebLink.setVisibility(View.GONE);
            }

            // The comparison ignores case, so "TRUE" also counts. A null is_album throws here,
            // which the catch turns into the launcher-icon fallback.
            if (data.is_album.equalsIgnoreCase("true")) {
                holder.iv_is_album.setVisibility(View.VISIBLE);
                holder.tvAlbumCount.setVisibility(View.VISIBLE);
            } else {
                holder.iv_is_album.setVisibility(View.GONE);
                holder.tvAlbumCount.setVisibility(View.GONE);
            }

            // The album count text is reset to empty when count is null, so a recycled holder does
            // not show the previous item's count.
            if (data.count != null) {
                holder.tvAlbumCount.setText(data.count);
            } else {
                holder.tvAlbumCount.setText("");
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            holder.iv_country_photo.setImageResource(R.mipmap.ic_launcher);
        }

        // A missing relative date is shown as an empty string rather than leaving the previous
        // row's text.
        String dateTime = data.date_diff_for_human != null ? data.date_diff_for_human : "";
        ViewUtils.setText(holder.tvDateTime, dateTime);

        // Only the value "false" (in any case) hides the comment controls; null, empty or any
        // other value shows them. In the shown paths, comment_count goes straight to
        // Long.parseLong without a digit check.
        if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0) {
            if (data.is_commentbox_enable.equalsIgnoreCase("false")) {
                holder.tvCommentCount.setVisibility(View.INVISIBLE);
                holder.ll_comment.setVisibility(View.GONE);
            } else {
                holder.tvCommentCount.setVisibility(View.VISIBLE);
                holder.ll_comment.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tvCommentCount, "" + Utils.format(Long.parseLong(data.comment_count)));
            }
        } else {
            holder.tvCommentCount.setVisibility(View.VISIBLE);
            holder.ll_comment.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tvCommentCount, "" + Utils.format(Long.parseLong(data.comment_count)));
        }


        // The count is written first, then overwritten with one more when the id is in the saved
        // likes: like_count "9" shows 9, or 10 once liked locally.
        ViewUtils.setText(holder.tvTotalLikes, "" + Utils.format(Long.parseLong(data.like_count)));
        if (Utils.isContentLiked(data._id)) {
            holder.iv_like.setImageResource(R.drawable.ic_like_feed);
            long likeCount = Long.parseLong(data.like_count);
            ViewUtils.setText(holder.tvTotalLikes, "" + Utils.format(likeCount + 1));
        } else {
            holder.iv_like.setImageResource(R.drawable.ic_unlike_feed);
        }

        // The adapter position read during binding is the index that setListener uses for the
        // web-link and like handlers.
        setListener(holder, holder.getAdapterPosition());
    }

    /**
     * Wires every tap target on a card. The web-link and like handlers look up the item by the
     * position passed in at bind time, while the image, lock and single-tap handlers read
     * getAdapterPosition when clicked. The remaining handlers use the data object captured below.
     */
    private void setListener(ViewHolder holder, int position) {

        // The handler does nothing, but attaching it makes the likes count a clickable view of its
        // own.
        holder.tvTotalLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) for a holder that was removed or is
                // waiting for layout, so clicks in that window are ignored.
                if (holder.getAdapterPosition() > -1) {
                    if (contentsList != null
                            && contentsList.get(position).web_url != null
                            && contentsList.get(position).web_url.length() > 0) {

                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the stored
                        // context is not an Activity, and CLEAR_TOP reuses an existing web screen
                        // in the stack.
                        Intent intent = new Intent(context, WebLinkActivity.class);
                        intent.putExtra("webURL", contentsList.get(position).web_url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    } else {
                        Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // A snapshot of the item at bind time, shared by the listeners below; the list entry
        // itself is the same object, so later edits to its fields are visible here.
        final BucketContentsData data = contentsList.get(holder.getAdapterPosition());

        // The tap sends kind 0 for photos and kind 1 for videos; other types, or a null type, do
        // nothing.
        holder.iv_country_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() > -1) {
                    if (data.type != null) {
                        switch (data.type) {
                            case "photo":
                                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
                                break;

                            case "video":
                                clickItemPosition.clickOnItem(1, holder.getAdapterPosition(), contentsList);
                                break;
                        }
                    }
                }
            }
        });

        // The paid-lock badge routes exactly like an image tap, so tapping the lock opens the same
        // photo or video flow.
        holder.relative_paid_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() > -1) {
                    if (data.type != null) {
                        switch (data.type) {
                            case "photo":
                                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
                                break;

                            case "video":
                                clickItemPosition.clickOnItem(1, holder.getAdapterPosition(), contentsList);
                                break;
                        }
                    }
                }
            }
        });

        // With no network, a failed like is logged and a toast is shown. A repeated tap is dropped
        // silently. A logged-out user gets the login dialog. Only an unliked item is then liked.
        holder.linear_like_inner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {

                    if (!Utils.isDoubleClick()) {

                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Failed", "Not Logged In");
                            Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Not Logged In");
                            Utils.showNotLoggedInDialog(context);
                            return;
                        }

                        if (!Utils.isContentLiked(contentsList.get(position)._id)) {
                            // The count shown is the stored count plus one: like_count "41"
                            // becomes 42 and is formatted. A null or non-numeric count becomes 0 +
                            // 1, which shows "1".
                            Long likeCount = 0L;
                            if (contentsList.get(position).like_count != null && contentsList.get(position).like_count.matches("\\d+")) {
                                likeCount = Long.parseLong(contentsList.get(position).like_count);
                            }
                            likeCount = likeCount + 1;
                            String likesText = "";
                            if (likeCount > 1) {
                                likesText = Utils.format(likeCount);
                            } else {
                                likesText = "1";
                            }

                            holder.tvTotalLikes.setText(likesText);
                            holder.iv_like.setImageResource(R.drawable.ic_like_feed);

                            MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Success", "");

                            // The id is saved locally before the server call, so a rebind during
                            // the request already draws this row as liked.
                            Utils.saveLikeId(contentsList.get(position)._id);
                            ImageUtils.setAnimationPulse(holder.iv_like);
                            boolean fromUser = true;
                            // The id is copied into a final local so the completion callback logs
                            // the item that was liked, even if the list shifts before the request
                            // finishes.
                            final String likedId = contentsList.get(position)._id;
                            Utils.createLike(likedId, screenName, fromUser, new Utils.Callback() {
                                @Override
                                public void onTaskCompleted() {
                                    Utils.sendEventGA(screenName, "Like : " + likedId, "Success");
                                }
                            });
                        }
                    }

                } else {
                    MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Failed", "No Internet");
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The card's comment screen receives data.bucket_id, unlike the poll path, which sends the
        // adapter's BUCKET_ID; the icon pulses before the screen opens.
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isDoubleClick()) {
                    return;
                }
                if (data.name != null) {
                    if (data.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                } else {
                    Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                }
                ImageUtils.setAnimationPulse(holder.iv_comment);
                context.startActivity(new Intent(context, CommentsActivity.class)
                        .putExtra("CONTENT_ID", data._id)
                        .putExtra("BUCKET_CODE", data.code)
                        .putExtra("BUCKET_ID", data.bucket_id));
            }
        });

        // Same share flow as polls, but only "photo" and "video" open the dialog here; the
        // analytics calls still run for other types.
        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isDoubleClick()) {
                    return;
                }

                if (data.name != null) {
                    if (data.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Share : " + data.name, "Shared");
                    } else {
                        Utils.sendEventGA(screenName, "Share : " + data._id, "Shared");
                    }
                } else {
                    Utils.sendEventGA(screenName, "Share : " + data._id, "Shared");
                }

                String bucketCode = data.code != null ? data.code : "";
                String contentId = data._id != null ? data._id : "";
                String desc = getDescription(data);
                String imageUrl = getImageUrl(data);

                try {

                    ImageUtils.setAnimationPulse(holder.iv_share);
                    if (data.type != null) {
                        switch (data.type) {
                            case "photo":
                            case "video":
                                new BottomShareDialog(context,
                                        contentId,
                                        bucketCode,
                                        desc,
                                        imageUrl,
                                        data.type)
                                        .show();
                                break;
                        }
                    }

                    MoEngageUtil.actionShare(data._id, data.code, Long.parseLong(data.coins));
                    //Firebase
                    FirebaseAnalyticsUtil.actionShare(data._id, data.code);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // A double tap goes through the like button's click path, so it obeys the same network,
        // repeat-tap and login guards. A single tap runs on the UI thread through the context cast
        // to Activity, so this adapter must be built with an Activity context.
        holder.mDoubleTapLikeView.setOnTapListener(new DoubleTapLikeView.OnTapListener() {
            @Override
            public void onDoubleTap(View view) {
                holder.linear_like_inner.performClick();
            }

            @Override
            public void onTap() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.getAdapterPosition() > -1) {
                            if (data.type != null) {
                                switch (data.type) {
                                    case "photo":
                                        clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
                                        break;

                                    case "video":
                                        // A video with no video_url shows an error toast instead
                                        // of opening the player.
                                        if (data.video_url != null) {
                                            clickItemPosition.clickOnItem(1, holder.getAdapterPosition(), contentsList);
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        });

        // The comment count opens the same comment screen as the comment button, without the icon
        // pulse.
        holder.tvCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isDoubleClick()) {
                    return;
                }

                if (data.name != null) {
                    if (data.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                } else {
                    Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                }

                context.startActivity(new Intent(context, CommentsActivity.class)
                        .putExtra("CONTENT_ID", data._id)
                        .putExtra("BUCKET_CODE", data.code)
                        .putExtra("BUCKET_ID", data.bucket_id));

            }
        });

        // Same report rule as polls: the dialog opens only when the app config has report tags.
        holder.iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingletonUserInfo.getInstance().getAppConfig().reported_tags != null && SingletonUserInfo.getInstance().getAppConfig().reported_tags.size() > 0) {
                    Utils.showReportingDialog(context, data._id, "Report an issue", holder.iv_report);
                } else {
                    Utils.singleBtnMsgDialog(context, context.getString(R.string.str_something_wrong));
                }
            }
        });

    }

    /**
     * Shows the duration when present. If the duration is empty but a caption exists, it hides the
     * duration; if both are empty, the duration keeps its earlier visibility.
     */
    private void setVideoContent(BucketContentsData data, ViewHolder holder) {
        if (data.duration != null &&
                data.duration.length() > 0) {
            holder.tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tv_duration, data.duration);
        } else if (data.caption != null && data.caption.length() > 0) {
            holder.tv_duration.setVisibility(View.GONE);
        }


        // A null or zero views count hides the views row; any other value is formatted and shown.
        if (data.views != null && data.views != 0) {
            holder.llViews.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tv_views, "" + Utils.format(data.views));
        } else {
            holder.llViews.setVisibility(View.GONE);
        }

        // Integer.parseInt(coins) above 0 marks paid content, and then the local purchase record
        // decides locked or unlocked. A null coins value, or "0", loads the free cover.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchasedNew(data._id)) {
                showUnlockedVideoCover(data, holder); //Show Video Paid Content
            } else {
                showLockedVideoCover(data, holder); //Show Video Locked Cover
            }
        } else {
            loadFreeVideoCover(data, holder); //Show Video Free Content Preview
        }
    }


    /**
     * A paid photo counts as unlocked only if a purchase is recorded and the stored purchase row
     * has a non-empty photo_thumb; otherwise the blurred locked cover is used, even when the
     * purchase check passed.
     */
    private void setPhotoContent(BucketContentsData data, ViewHolder holder) {
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchasedNew(data._id)) {
                // Look up the stored purchase record for this content
                PurchaseContent purchaseContent = SqliteDBHandler.getInstance()
                        .getContentPurchaseDataById(data._id);

                // The purchased URLs are copied into the list entry at the holder's current
                // position, so later reads of that entry use the purchased thumbnail and, when
                // present, the cover.
                if (purchaseContent != null &&
                        !TextUtils.isEmpty(purchaseContent.photo_thumb)) {
                    //Show purchased image
                    showOriginalImage(purchaseContent.photo_thumb, data, holder);

                    // Copy the purchased photo into the current content data
                    contentsList.get(holder.getAdapterPosition()).photo_thumb_m
                            = purchaseContent.photo_thumb;

                    if (!TextUtils.isEmpty(purchaseContent.photo_cover)) {
                        contentsList.get(holder.getAdapterPosition()).photo_cover
                                = purchaseContent.photo_cover;
                    }

                } else {
                    showBlurImageCover(data, holder); //Show Blur Photo Locked Cover
                }

            } else {
                showBlurImageCover(data, holder); //Show Blur Photo Locked Cover
            }
        } else {
            loadFreeImageCover(data, holder); //Show Photo Free Content Preview
        }
    }

    /**
     * Same three-way choice as for photos: paid and purchased, paid and not purchased, or free
     * (coins null or not above 0).
     */
    private void setPollContent(BucketContentsData data, PollViewHolder holder) {
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchasedNew(data._id)) {
                showUnlockedPollImageCover(data, holder); //Show Poll Paid Content
            } else {
                showLockedPollImageCover(data, holder); //Show Poll Locked Cover
            }
        } else {
            loadFreePollImageCover(data, holder); //Show Poll Free Content Preview
        }
    }

    /**
     * A free poll hides every lock and unlock marker and the overlay, shows the report icon, and
     * leaves the locked flag untouched.
     */
    private void loadFreePollImageCover(BucketContentsData data, PollViewHolder holder) {
        holder.relativePaidLock.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.relativeUnlocked.setVisibility(View.GONE);
        holder.overlay.setVisibility(View.GONE);
        holder.reportIcon.setVisibility(View.VISIBLE);

        ImageUtils.loadImage(holder.pollImage, Utils.getPhotoFromContent(data));
    }

    /**
     * A locked poll shows the dimming overlay and lock badge, hides reporting, marks the list
     * entry locked = "true", and loads a blurred image with no progress bar.
     */
    private void showLockedPollImageCover(BucketContentsData data, PollViewHolder holder) {
        holder.overlay.setVisibility(View.VISIBLE);
        holder.relativePaidLock.setVisibility(View.VISIBLE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.relativeUnlocked.setVisibility(View.GONE);
        holder.contentCost.setText("Tap to unlock");
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        holder.reportIcon.setVisibility(View.GONE);
        ImageUtils.loadBlurImage2(holder.pollImage, Utils.getPhotoFromContent(data),
                null);

    }

    /**
     * A purchased poll shows the unlocked marker, marks the entry locked = "false", and loads the
     * normal image.
     */
    private void showUnlockedPollImageCover(BucketContentsData data, PollViewHolder holder) {
        holder.overlay.setVisibility(View.GONE);
        holder.relativePaidLock.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.relativeUnlocked.setVisibility(View.VISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        holder.reportIcon.setVisibility(View.VISIBLE);
        ImageUtils.loadImage(holder.pollImage, Utils.getPhotoFromContent(data));
    }

    /**
     * The report icon is shown only for logged-in users; when logged out, its visibility is left
     * as it was.
     */
    private void showUnlockedVideoCover(BucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            holder.iv_report.setVisibility(View.VISIBLE);
        }
        holder.tv_premium_button.setVisibility(View.GONE);
        // Null player type, cover and embed code default to "internal" and empty strings, so the
        // loader always gets non-null values.
        ImageUtils.loadYouTubeVideoImage(holder.iv_country_photo,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : ""
        );
        holder.relative_paid_lock.setVisibility(View.GONE);
        showContentRating(data, holder);
    }

    /**
     * A locked video keeps the normal cover image but shows the premium button and marks the entry
     * locked = "true"; the lock badge itself stays hidden.
     */
    private void showLockedVideoCover(BucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            holder.iv_report.setVisibility(View.GONE);
        }
        holder.tv_premium_button.setVisibility(View.VISIBLE);
        ImageUtils.loadYouTubeVideoImage(holder.iv_country_photo,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : ""
        );
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.tv_cost.setText("Tap to unlock");
        showContentRating(data, holder);
    }

    /**
     * A free video shows neither lock nor premium markers, hides the cost text, and does not touch
     * the locked flag.
     */
    private void loadFreeVideoCover(BucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            holder.iv_report.setVisibility(View.VISIBLE);
        }
        holder.tv_premium_button.setVisibility(View.GONE);
        ImageUtils.loadYouTubeVideoImage(holder.iv_country_photo,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : ""
        );
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.tv_cost.setVisibility(View.GONE);
        showContentRating(data, holder);
    }

    /**
     * A free photo loads the normal image with the card's progress bar and always shows the report
     * icon.
     */
    private void loadFreeImageCover(BucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.iv_report.setVisibility(View.VISIBLE);
        holder.tv_premium_button.setVisibility(View.GONE);
        ImageUtils.loadImage2(holder.iv_country_photo, Utils.getPhotoFromContent(data), holder.main_progress);
        showContentRating(data, holder);
    }

    private void showLockedImageCover(BucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        holder.tv_cost.setText("Tap to unlock");
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            holder.iv_report.setVisibility(View.GONE);
        }
        holder.tv_premium_button.setVisibility(View.GONE);
        ImageUtils.loadBlurImage2(holder.iv_country_photo, Utils.getPhotoFromContent(data), holder.main_progress);
        showContentRating(data, holder);
    }

    private void showUnlockedImageCover(BucketContentsData data, ViewHolder holder) {
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            holder.iv_report.setVisibility(View.VISIBLE);
        }
        holder.tv_premium_button.setVisibility(View.GONE);
        ImageUtils.loadImage2(holder.iv_country_photo, Utils.getPhotoFromContent(data), holder.main_progress);
        showContentRating(data, holder);
    }

    /**
     * A locked photo loads the blurred URL through the normal loader, shows the lock badge with
     * the unlock text, and marks the entry locked = "true".
     */
    private void showBlurImageCover(BucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        holder.tv_cost.setText("Tap to unlock");
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        holder.iv_report.setVisibility(View.GONE);
        holder.tv_premium_button.setVisibility(View.GONE);
        ImageUtils.loadImage2(holder.iv_country_photo, Utils.getBlurPhotoFromContent(data), holder.main_progress);
        showContentRating(data, holder);
    }

    /**
     * Loads the purchased thumbnail passed in rather than the URL taken from the item, and marks
     * the entry locked = "false".
     */
    private void showOriginalImage(String photoThumb, BucketContentsData data, ViewHolder holder) {
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        holder.iv_report.setVisibility(View.VISIBLE);
        holder.tv_premium_button.setVisibility(View.GONE);
        ImageUtils.loadImage2(holder.iv_country_photo, photoThumb, holder.main_progress);
        showContentRating(data, holder);
    }

    /**
     * The age label is shown only when it is non-empty; otherwise the rating view is removed from
     * the layout.
     */
    private void showContentRating(BucketContentsData data, ViewHolder holder) {
        if (!TextUtils.isEmpty(data.age_restriction_label)) {
            holder.tvContentRating.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tvContentRating, "" + data.age_restriction_label);
        } else {
            holder.tvContentRating.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return contentsList == null ? 0 : contentsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 only for type "poll". Null entries, null types and every other type return 0,
        // which selects the card layout and footer handling.
        if (contentsList.get(position) != null && contentsList.get(position).type != null
                && contentsList.get(position).type.equals("poll")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Rebinds every row because only footer rows depend on this flag, and their positions are not
     * tracked.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    public void setScreenName(String name) {
        this.screenName = name;
    }

    /**
     * Appends and reports the insert at the new last index: with 10 items, the new one lands at 9.
     */
    public void add(BucketContentsData data) {
        contentsList.add(data);
        notifyItemInserted(contentsList.size() - 1);
    }

    /**
     * Adds items one at a time, so each one raises its own insert notification.
     */
    public void addAll(List<BucketContentsData> moveResults) {
        for (BucketContentsData data : moveResults) {
            add(data);
        }
    }

    /**
     * indexOf uses equals, so only the first matching entry is removed; an item not in the list is
     * ignored.
     */
    public void remove(BucketContentsData item) {
        int position = contentsList.indexOf(item);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from the front one entry at a time, each sending a removal at position 0, until the
     * count reaches zero.
     */
    public void clear() {
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public BucketContentsData getItem(int position) {
        return contentsList.get(position);
    }

    /**
     * The appended blank item is the footer: bindData and bindPollData treat an entry with a null
     * _id as the spinner or retry row.
     */
    public void addLoadingFooter() {
        add(new BucketContentsData());
    }

    /**
     * Removes the last entry only if it is a footer (null _id), so real content is never dropped.
     * On an empty list, getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        int position = contentsList.size() - 1;
        BucketContentsData data = getItem(position);

        if (data != null && data._id == null) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The caption replaces the name whenever it is non-null: name "A" with caption "B" gives "B",
     * and an empty caption gives an empty result even when a name exists.
     */
    private String getDescription(BucketContentsData data) {
        String desc = "";
        if (data.name != null) {
            desc = data.name;
        }
        if (data.caption != null) {
            desc = data.caption;
        }
        return desc;
    }

    /**
     * Starts from the artist's extra-small photo and replaces it only for free or unpriced items.
     * A photo with coins "0" uses photo_cover, a photo with coins "25" keeps the artist photo, and
     * a photo with null coins uses photo_cover. Videos always use video.small when set. Polls use
     * the cover first, then video.small.
     */
    private String getImageUrl(BucketContentsData data) {
        String imageUrl = "";
        if (SingletonUserInfo.getInstance().artistConfig.artist.photo.getXsmall() != null) {
            imageUrl = SingletonUserInfo.getInstance().artistConfig.artist.photo.getXsmall();
        }
        if (data.type != null) {
            switch (data.type) {
                case "photo":
                    if (data.coins != null && Integer.parseInt(data.coins) == 0) {
                        if (data.photo_cover != null) {
                            imageUrl = data.photo_cover;
                        }
                    } else if (data.coins != null && Integer.parseInt(data.coins) != 0) {

                    } else if (data.photo_cover != null) {
                        imageUrl = data.photo_cover;
                    }
                    break;

                case "video":
                    if (data.video.small != null) {
                        imageUrl = data.video.small;
                    }
                    break;

                case "poll":
                    if (data.coins != null && Integer.parseInt(data.coins) == 0) {
                        if (data.photo_cover != null) {
                            imageUrl = data.photo_cover;
                        } else if (data.video.small != null) {
                            imageUrl = data.video.small;
                        }
                    } else if (data.coins != null && Integer.parseInt(data.coins) != 0) {

                    } else if (data.photo_cover != null) {
                        imageUrl = data.photo_cover;
                    } else if (data.video.small != null) {
                        imageUrl = data.video.small;
                    }
                    break;
            }
        }
        return imageUrl;
    }

    /**
     * Ids equal positions, which is why stable ids are turned off in both constructors.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Card holder that looks up every view once when it is inflated; the card and the error row
     * start hidden until bindData picks a state.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private SquareRelativeLayout relative_unlocked;
        private LinearLayout loadmore_errorlayout;
        private ProgressBar pb_footer;
        private CardView cardView;
        private ImageView iv_unlocked, iv_share, iv_comment, iv_report, ivPlayVideo, iv_like, ivDownload;
        private TextView tvDateTime, tvCommentCount, tvShareCount, tvTotalLikes,
                tv_cost, tv_premium_button, tv_views, tvContentRating;

        private ImageView iv_is_album;
        private TextView tvAlbumCount, tv_caption;
        private ImageView iv_country_photo;
        private ProgressBar main_progress;
        private RelativeLayout relative_paid_lock;
        private TextView tv_duration;
        private TextView tvWebLink;
        private DoubleTapLikeView mDoubleTapLikeView;
        private LinearLayout linear_like_inner, ll_comment, ll_share, llViews;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_unlocked = itemView.findViewById(R.id.iv_unlocked);
            relative_unlocked = itemView.findViewById(R.id.relative_unlocked);
            cardView = itemView.findViewById(com.katesharmaofficial.R.id.card_view);
            pb_footer = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
            cardView.setVisibility(View.GONE);
            loadmore_errorlayout = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            tv_duration = itemView.findViewById(com.katesharmaofficial.R.id.tv_duration);
            mDoubleTapLikeView = itemView.findViewById(R.id.layout_double_tap_like);
            iv_is_album = itemView.findViewById(R.id.iv_is_album);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tv_caption = itemView.findViewById(R.id.tv_caption);
            tvWebLink = itemView.findViewById(R.id.tv_web_link);
            tvAlbumCount = itemView.findViewById(R.id.tv_album_count);
            iv_country_photo = itemView.findViewById(R.id.iv_country_photo);
            main_progress = itemView.findViewById(R.id.main_progress);
            ivPlayVideo = itemView.findViewById(R.id.ivPlayVideo);
            relative_paid_lock = itemView.findViewById(R.id.relative_paid_lock);
            tv_cost = itemView.findViewById(R.id.tv_content_cost);
            ivDownload = itemView.findViewById(R.id.iv_download);
            tvContentRating = itemView.findViewById(R.id.tv_content_rating);
            iv_report = itemView.findViewById(R.id.iv_report);
            tv_premium_button = itemView.findViewById(R.id.tv_premium_button);
            linear_like_inner = itemView.findViewById(R.id.ll_like_inner);

            iv_like = itemView.findViewById(R.id.iv_like);
            tvTotalLikes = itemView.findViewById(R.id.tvLikesCount);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            iv_comment = itemView.findViewById(R.id.iv_comment);
            ll_share = itemView.findViewById(com.katesharmaofficial.R.id.ll_share);
            iv_share = itemView.findViewById(R.id.iv_share);
            tvShareCount = itemView.findViewById(R.id.tv_share_count);

            tv_views = itemView.findViewById(R.id.tvViewsCount);
            llViews = itemView.findViewById(R.id.ll_views);
        }
    }

    /**
     * Poll holder that looks up its views once. The views counter row is always hidden, and the
     * error row and poll body start hidden until bindPollData picks a state.
     */
    class PollViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profilePic;
        ImageView pollImage;
        TextView contentCost;
        TextView pollTitle;
        TextView pollTimeline;
        TextView pollBody;
        RecyclerView pollOptionList;

        RelativeLayout relativePaidLock;
        TextView premiumButton;
        SquareRelativeLayout relativeUnlocked;
        View overlay;

        TextView likesCount;
        LinearLayout likeInner;
        ImageView likeIcon;

        TextView commentCount;
        LinearLayout commentLayout;
        ImageView commentIcon;

        LinearLayout shareLayout;
        ImageView shareIcon;
        TextView shareCount;

        LinearLayout viewsLayout;
        TextView viewsCount;

        TextView webLinkPoll;

        ImageView reportIcon;

        LinearLayout loadmoreErrorLayout, pollLayout;
        ProgressBar loadmoreProgress;

        public PollViewHolder(View itemView) {
            super(itemView);
            contentCost = itemView.findViewById(R.id.tv_content_cost);
            profilePic = itemView.findViewById(R.id.iv_poll_profile_pic);
            pollImage = itemView.findViewById(R.id.iv_poll_image);
            pollTitle = itemView.findViewById(R.id.tv_poll_title);
            pollTimeline = itemView.findViewById(R.id.tv_poll_timeline);
            pollBody = itemView.findViewById(R.id.tv_poll_body);
            webLinkPoll = itemView.findViewById(R.id.tv_web_link_poll);
            pollOptionList = itemView.findViewById(R.id.rcv_poll_option_list);

            relativePaidLock = itemView.findViewById(R.id.relative_paid_lock);
            premiumButton = itemView.findViewById(R.id.tv_premium_button);
            relativeUnlocked = itemView.findViewById(R.id.relative_unlocked);
            overlay = itemView.findViewById(R.id.overlay);

            likesCount = itemView.findViewById(R.id.tvLikesCount);
            likeInner = itemView.findViewById(R.id.ll_like_inner);
            likeIcon = itemView.findViewById(R.id.iv_like);

            commentCount = itemView.findViewById(R.id.tv_comment_count);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            commentIcon = itemView.findViewById(R.id.iv_comment);

            shareLayout = itemView.findViewById(com.katesharmaofficial.R.id.ll_share);
            shareIcon = itemView.findViewById(R.id.iv_share);
            shareCount = itemView.findViewById(R.id.tv_share_count);

            viewsLayout = itemView.findViewById(R.id.ll_views);
            viewsCount = itemView.findViewById(R.id.tvViewsCount);
            // Polls never show a views count in this adapter, so the row is hidden once here and
            // never shown again.
            viewsLayout.setVisibility(View.GONE);

            reportIcon = itemView.findViewById(R.id.iv_report_poll);

            loadmoreErrorLayout = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            loadmoreErrorLayout.setVisibility(View.GONE);
            pollLayout = itemView.findViewById(R.id.linear_poll);
            pollLayout.setVisibility(View.GONE);
            loadmoreProgress = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
        }
    }

}
