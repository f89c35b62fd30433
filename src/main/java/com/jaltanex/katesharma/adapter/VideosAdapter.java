/*
 * Binds a paged list of content items into a RecyclerView that has two row kinds: poll rows and
 * ordinary video rows. onBindViewHolder picks the row kind from getItemViewType. bindData or
 * bindPollData then decides whether the row is real content or a footer placeholder, and
 * initialiseViewHolder or initialisePollData fills text, counts and lock state and attaches the
 * click handlers. Both the row contents and the handlers read the shared contentsList, and binding
 * writes each item's locked flag back into it. The caller pages data in with add, addAll,
 * addLoadingFooter and removeLoadingFooter, and toggles the footer between spinner and retry
 * through updateNoInternet.
 */
package com.jaltanex.katesharma.adapter;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.CommentsActivity;
import com.jaltanex.katesharma.activity.WebLinkActivity;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.sqlite.VideoBucketContentsData;
import com.jaltanex.katesharma.utils.BottomShareDialog;
import com.jaltanex.katesharma.utils.FirebaseAnalyticsUtil;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. Only an item whose type equals "poll" gets
     * POLL; a null item, or one with a null or different type, is ITEM.
     */
    private static final int ITEM = 0;
    private static final int POLL = 1;
    /**
     * Used as the bucket code for video-row share dialogs, comment intents and tracking events;
     * poll rows use each item's own code instead.
     */
    private final String bucketCode;
    /**
     * Set to true by addLoadingFooter and back to false by clear; nothing in this adapter branches
     * on it.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Receives retryPageLoad() when the user taps an offline footer row, of either the poll or the
     * video kind.
     */
    private PaginationAdapterCallback mCallback;
    /**
     * Decides what a placeholder row (null _id) shows: a progress spinner while true, a tappable
     * retry layout while false. Only updateNoInternet changes it.
     */
    private boolean isInternet = true;
    /**
     * Single backing list for every row, footers included. Click handlers read it at click time,
     * and the show*Cover methods write the locked flag into its items during binding.
     */
    private ArrayList<VideoBucketContentsData> contentsList;
    private Context context;
    private ClickItemPosition clickItemPosition;
    /**
     * Analytics screen label. The anonymous handlers read this field when they run, not when they
     * are created, so setScreenName also changes the label for rows that are already bound.
     */
    private String screenName = "Home Videos Screen";
    /**
     * Sent as BUCKET_ID only by the poll comment handler; video rows send each item's own
     * bucket_id.
     */
    private String BUCKET_ID;

    /**
     * The list starts empty; rows arrive only through add, addAll or addLoadingFooter.
     */
    public VideosAdapter(PaginationAdapterCallback mCallback, Context context, ClickItemPosition clickItemPosition, String bucketCode, String bucketId) {
        this.context = context;
        this.bucketCode = bucketCode;
        contentsList = new ArrayList<>();
        this.mCallback = mCallback;
        this.clickItemPosition = clickItemPosition;
        this.BUCKET_ID = bucketId;
        // getItemId returns the position, which shifts when earlier items are inserted or
        // removed, so ids are not declared stable.
        setHasStableIds(false);
    }

    /**
     * POLL inflates the poll layout into a PollViewHolder; ITEM and any other code inflate the
     * video layout into a ViewHolder. This keeps the casts in onBindViewHolder valid, because
     * creation and binding both use getItemViewType for the same position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case ITEM:
                v = inflater.inflate(R.layout.item_videos, parent, false);
                viewHolder = new ViewHolder(v);
                break;
            case POLL:
                v = inflater.inflate(R.layout.layout_item_poll, parent, false);
                viewHolder = new PollViewHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.item_videos, parent, false);
                viewHolder = new ViewHolder(v);
                break;
        }
        return viewHolder;
    }

    /**
     * Reads the item at position and hands it to the binder for that row kind. The switch has no
     * default, so a view type other than the two constants would leave the holder as it was.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (contentsList != null) {
            final VideoBucketContentsData data = contentsList.get(position);

            switch (getItemViewType(position)) {
                case ITEM:
                    bindData(((ViewHolder) holder), position, data);
                    break;
                case POLL:
                    bindPollData((PollViewHolder) holder, data);
                    break;
            }
        }
    }


    /**
     * A row is one of three states. It is content when _id is non-null, a loading spinner when _id
     * is null and isInternet is true, or a retry layout when both fail. Each branch sets all three
     * views, so a recycled holder never keeps another state's visibility.
     */
    private void bindData(final ViewHolder rowHolder, final int position, VideoBucketContentsData data) {
        if (data._id != null) {
            rowHolder.pb_footer.setVisibility(View.GONE);
            rowHolder.loadmore_errorlayout.setVisibility(View.GONE);
            rowHolder.cardView.setVisibility(View.VISIBLE);

            initialiseViewHolder(rowHolder, position, data);

        } else if (isInternet) {
            rowHolder.pb_footer.setVisibility(View.VISIBLE);
            rowHolder.loadmore_errorlayout.setVisibility(View.GONE);
            rowHolder.cardView.setVisibility(View.GONE);

        } else {
            rowHolder.pb_footer.setVisibility(View.GONE);
            rowHolder.loadmore_errorlayout.setVisibility(View.VISIBLE);
            rowHolder.cardView.setVisibility(View.GONE);

            // The tap only asks the callback to retry. isInternet stays false until
            // updateNoInternet(true) is called, so the row keeps showing the retry layout until
            // then.
            rowHolder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.retryPageLoad();
                }
            });
        }
    }

    /**
     * Same three-state footer scheme as bindData, applied to the poll layout's progress bar, error
     * layout and poll body.
     */
    private void bindPollData(final PollViewHolder holder, final VideoBucketContentsData data) {
        if (data._id != null) {
            holder.progressBar.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.VISIBLE);

            initialisePollData(holder, data);

        } else if (isInternet) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.errorLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.GONE);

        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);
            holder.pollLayout.setVisibility(View.GONE);

            holder.errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.retryPageLoad();
                }
            });
        }
    }

    /**
     * Fills a poll row. It sets the lock state and cover, then the texts and counts, builds a
     * fresh option list from SQLite, and attaches every click handler. Running it again on a
     * recycled holder replaces each listener and the nested adapter.
     */
    private void initialisePollData(final PollViewHolder holder, final VideoBucketContentsData data) {

        setPollContent(data, holder);
        if(data.date_diff_for_human != null){
            holder.pollTimeline.setText(data.date_diff_for_human);
        } else {
            holder.pollTimeline.setText("");
        }
        // A name that is the literal text "null" is treated as missing, as are a null or empty
        // name.
        if (data.name != null && !data.name.equals("null") && data.name.length() > 0) {
            holder.pollBody.setText(data.name);
        } else {
            holder.pollBody.setText("");
        }

        if (data.web_label != null && data.web_label.length() > 0) {
            holder.webLinkPoll.setVisibility(View.VISIBLE);
            holder.webLinkPoll.setText(TextViewUtils.textToUnderlinedURL(data.web_label));
        } else {
            holder.webLinkPoll.setVisibility(View.GONE);
        }

        // Only an all-digit like_count is shown. If this user has already liked the item, one is
        // added to the stored count, so "41" becomes 42 before Utils.format. A null or non-digit
        // value shows "0".
        if (data.like_count != null && data.like_count.matches("\\d+")) {
            String likes = "";
            if (Utils.isContentLiked(data._id)) {
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                likes = Utils.format(Long.valueOf(Long.parseLong(data.like_count) + 1));
            } else {
                likes = Utils.format(Long.valueOf(Long.parseLong(data.like_count)));
                holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            }
            holder.likesCount.setText(likes);
        } else {
            holder.likesCount.setText("0");
        }

        // Same digit check as the like count, but with no liked adjustment; a null or non-numeric
        // comment_count shows "0".
        if (data.comment_count != null && data.comment_count.matches("\\d+")) {
            String comments = Utils.format(Long.valueOf(Long.parseLong(data.comment_count)));
            holder.commentCount.setText(comments);
        } else {
            holder.commentCount.setText("0");
        }

        // A new LinearLayoutManager and option adapter are created on every bind. Nested scrolling
        // is turned off so the outer list handles scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        holder.pollOptionList.setLayoutManager(layoutManager);
        holder.pollOptionList.setNestedScrollingEnabled(false);
        holder.pollOptionList.setHasFixedSize(true);
        // Options are loaded from the local SQLite store by poll _id. Expiry, expiry time and
        // total votes are passed to the option adapter before it is attached.
        final PollOptionListAdapter pollOptionAdapter = new PollOptionListAdapter(context, SqliteDBHandler.getInstance().getPollOptionList(data._id));
        pollOptionAdapter.setExpire(data.is_expired);
        pollOptionAdapter.setExpireTime(data.expired_at);
        pollOptionAdapter.setTotalVotes(data.total_votes);
        holder.pollOptionList.setAdapter(pollOptionAdapter);
        // Refreshes the option list once, one second after binding. The posted Runnable keeps a
        // reference to that option adapter even if the row is rebound in the meantime.
        holder.pollOptionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollOptionAdapter.notifyDataSetChanged();
            }
        }, 1000);

        // Like flow for polls. There is no action while offline except a "No Internet" tracking
        // event. A double click is ignored, a logged-out user gets a dialog, and an already-liked
        // item does nothing. Otherwise the row updates at once, the like id is saved locally, and
        // the server call is made.
        holder.likeInner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            Utils.sendEventGA(screenName, "Like : " + data._id, "Not Logged In");
                            Utils.showNotLoggedInDialog(context);
                            MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Failed", "Not Logged In");
                            return;
                        }
                        if (!Utils.isContentLiked(data._id)) {
                            String likes = "";
                            Long lLike = 0l;
                            if (data.like_count != null && data.like_count.matches("\\d+")) {
                                lLike = Long.parseLong(data.like_count);
                            }
                            // The count shown right after the tap is the stored like_count,
                            // formatted when it is above 1. A stored 0, 1, null or non-numeric
                            // value shows "1".
                            if (lLike > 1) {
                                likes = Utils.format(lLike.longValue());
                            } else {
                                likes = "1";
                            }
                            holder.likesCount.setText(likes);
                            holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                            // This only schedules a full rebind for a later layout pass, after
                            // saveLikeId below has run. The rebound row then finds the id liked
                            // and shows the stored count plus one.
                            notifyDataSetChanged();
                            MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Success", "");
                            Utils.saveLikeId(data._id);
                            Utils.createLike(data._id, screenName, true, new Utils.Callback() {
                                @Override
                                public void onTaskCompleted() {
                                    Utils.sendEventGA(screenName, "Like : " + data._id, "Success");
                                }
                            });
                        }
                    }
                } else {
                    MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Failed", "No Internet");
                }
            }
        });

        // Opens comments for the poll using the item's _id, the item's own code as BUCKET_CODE,
        // and the adapter-wide BUCKET_ID. The analytics label uses name when present, otherwise
        // _id.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    else
                        Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");

                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", BUCKET_ID));
                    ImageUtils.setAnimationPulse(holder.commentIcon);
                }
            }
        });

        // The share dialog opens only when the item at the holder's current position has a
        // video_cover. The try also absorbs the exception from contentsList.get when
        // getAdapterPosition returns -1 for a detached row.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Share : " + data.name, "Shared");
                    else
                        Utils.sendEventGA(screenName, "Share : " + data._id, "Shared");

                    try {
                        if (contentsList.get(holder.getAdapterPosition()).video_cover != null) {
                            String id = data._id != null ? data._id : "";
                            String post_description = getDescription(data);
                            String image_url = getImageUrl(data);
                            new BottomShareDialog(context, id, bucketCode, post_description, image_url, "video").show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageUtils.setAnimationPulse(holder.shareIcon);
                }
            }
        });

        // Taps on the image, the paid lock layout and the overlay all pass 0, the holder's current
        // position and the whole list to clickItemPosition; the receiver can read the locked flag
        // set during binding.
        holder.pollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
            }
        });

        // Opens web_url through Utils.openWebView, or shows the generic error toast when the URL
        // is null or empty.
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

        // Reporting needs a non-empty reported_tags list in the app config; otherwise a
        // single-button error dialog appears.
        holder.reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SingletonUserInfo.getInstance().getAppConfig().reported_tags != null
                        && SingletonUserInfo.getInstance().getAppConfig().reported_tags.size() > 0)
                    Utils.showReportingDialog(context, data._id, "Report an issue", holder.reportIcon);
                else
                    Utils.singleBtnMsgDialog(context, context.getString(R.string.str_something_wrong));
            }
        });

        holder.paidLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
            }
        });

        holder.overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
            }
        });
    }

    /**
     * Chooses the poll cover state from coins. A positive value means paid: purchased content
     * shows as unlocked, otherwise locked. Null or 0 means free. For example, coins "5" that is
     * not purchased gives the locked cover.
     */
    private void setPollContent(VideoBucketContentsData data, PollViewHolder holder) {
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchasedNew(data._id)) {
                showUnlockedPollVideoCover(data, holder);
            } else {
                showLockedPollVideoCover(data, holder);
            }
        } else {
            loadFreePollVideoCover(data, holder);
        }

    }

    /**
     * Free poll: every paid indicator and the overlay are hidden and report is shown. Null
     * player_type falls back to "internal", and null cover or embed code to "". No progress view
     * is passed to the loader.
     */
    private void loadFreePollVideoCover(VideoBucketContentsData data, PollViewHolder holder) {
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.unlockedLayout.setVisibility(View.GONE);
        holder.overlay.setVisibility(View.GONE);
        holder.reportIcon.setVisibility(View.VISIBLE);

        ImageUtils.loadYouTubeVideoImageCopy(holder.pollImage,
                data.player_type != null ? data.player_type : "internal", data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "", null);
    }

    /**
     * Locked poll: the overlay and premium button appear, with the "Tap to unlock" text. The item
     * is marked locked "true" in contentsList at the holder's adapter position, and reporting is
     * hidden.
     */
    private void showLockedPollVideoCover(VideoBucketContentsData data, PollViewHolder holder) {
        holder.overlay.setVisibility(View.VISIBLE);
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.VISIBLE);
        holder.unlockedLayout.setVisibility(View.GONE);
        holder.contentCost.setText("Tap to unlock");
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        holder.reportIcon.setVisibility(View.GONE);

        ImageUtils.loadYouTubeVideoImageCopy(holder.pollImage,
                data.player_type != null ? data.player_type : "internal", data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "", null);
    }

    /**
     * Unlocked paid poll: only the unlocked badge is shown among the paid indicators, and the item
     * is marked locked "false" in contentsList.
     */
    private void showUnlockedPollVideoCover(VideoBucketContentsData data,PollViewHolder holder) {
        holder.overlay.setVisibility(View.GONE);
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.unlockedLayout.setVisibility(View.VISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        holder.reportIcon.setVisibility(View.VISIBLE);

        ImageUtils.loadYouTubeVideoImageCopy(holder.pollImage,
                data.player_type != null ? data.player_type : "internal", data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "", null);

        holder.paidLockLayout.setVisibility(View.GONE);
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        return contentsList == null ? 0 : contentsList.size();
    }

    /**
     * The id is the position itself, which is why the constructor turns off stable ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (contentsList.get(position) != null && contentsList.get(position).type != null
                && contentsList.get(position).type.equals("poll")) {
            return POLL;
        } else {
            return ITEM;
        }
    }

    /**
     * Fills a video row. It sets the title, duration, views, lock state and cover, then the
     * comment and like counts, comment-box visibility, time text, web link, liked icon and album
     * badge, and finally wires the click handlers for this position.
     */
    private void initialiseViewHolder(final ViewHolder rowHolder, final int position, final VideoBucketContentsData data) {

        rowHolder.pb_footer.setVisibility(View.GONE);
        rowHolder.cardView.setVisibility(View.VISIBLE);

        // The title uses name when non-empty, otherwise caption. When both are empty, the text
        // view is left as it was.
        if (data.name != null && data.name.length() > 0) {
            ViewUtils.setText(rowHolder.tv_videoName, (data.name != null) ? data.name : "");
        } else if (data.caption != null && data.caption.length() > 0) {
            ViewUtils.setText(rowHolder.tv_videoName, (data.caption != null) ? data.caption : "");
        }

        if (data.duration != null && data.duration.length() > 0) {
            rowHolder.tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(rowHolder.tv_duration, data.duration);
        } else {
            rowHolder.tv_duration.setVisibility(View.GONE);
        }

        // views is a boxed number. Null or zero hides the whole views row; for example, 1500 is
        // shown through Utils.format.
        if (data.views != null && data.views != 0) {
            rowHolder.llViewsPolls.setVisibility(View.VISIBLE);
            ViewUtils.setText(rowHolder.tv_views, "" + Utils.format(data.views.longValue()));
        } else {
            rowHolder.llViewsPolls.setVisibility(View.GONE);
        }

        // Must run before the counts below, because it also decides report-icon and premium-button
        // visibility.
        setVideoContent(data, rowHolder);

        // A null or non-numeric count throws inside its try, and that view shows 0.
        // String.valueOf turns a null comment_count into "null", which also fails to parse.
        ViewUtils.setText(rowHolder.tvCommentCount, "0");
        ViewUtils.setText(rowHolder.tvLikeCount, "0");
        try {
            ViewUtils.setText(rowHolder.tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(data.comment_count))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ViewUtils.setText(rowHolder.tvLikeCount, "" + Utils.format(Long.parseLong(data.like_count)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the text "false", in any case, hides the comment count and the comment layout.
        // Null, empty or any other value shows both.
        if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0) {
            if (data.is_commentbox_enable.equalsIgnoreCase("false")) {
                rowHolder.tvCommentCount.setVisibility(View.INVISIBLE);
                rowHolder.ll_comment.setVisibility(View.GONE);
            } else {
                rowHolder.tvCommentCount.setVisibility(View.VISIBLE);
                rowHolder.ll_comment.setVisibility(View.VISIBLE);
            }
        } else {
            rowHolder.tvCommentCount.setVisibility(View.VISIBLE);
            rowHolder.ll_comment.setVisibility(View.VISIBLE);
        }

        // The relative-time text falls back to "" when it is missing.
        ViewUtils.setText(rowHolder.tvDateTime, (data.date_diff_for_human != null) ? data.date_diff_for_human : "");

        if (data.web_label != null && data.web_label.length() > 0) {
            rowHolder.tvWebLink.setVisibility(View.VISIBLE);
            rowHolder.tvWebLink.setText(TextViewUtils.textToUnderlinedURL(data.web_label));
        } else {
            rowHolder.tvWebLink.setVisibility(View.GONE);
        }
        // Liked content shows the stored count plus one, replacing the text set above. A null or
        // non-numeric like_count counts as 0 here.
        if (Utils.isContentLiked(data._id)) {
            rowHolder.iv_like.setImageResource(R.drawable.ic_like_feed);
            long likes = data.like_count != null && data.like_count.matches("\\d+") ? Long.parseLong(data.like_count) : 0L;
            ViewUtils.setText(rowHolder.tvLikeCount, "" + Utils.format(likes + 1));
        } else {
            rowHolder.iv_like.setImageResource(R.drawable.ic_unlike_feed);
        }
        // The album icon and count appear only when is_album is "true" in any case. The count text
        // is set from childrenCount even when hidden.
        rowHolder.ivAlbum.setVisibility(data.is_album != null && data.is_album.length() > 0 && data.is_album.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        rowHolder.tvAlbumCount.setVisibility(data.is_album != null && data.is_album.length() > 0 && data.is_album.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        ViewUtils.setText(rowHolder.tvAlbumCount, "" + data.childrenCount);

        setClickListener(rowHolder, data, position);
    }

    /**
     * Same paid/free decision as setPollContent, applied to the video row's views.
     */
    private void setVideoContent(VideoBucketContentsData data, ViewHolder holder) {
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchasedNew(data._id)) {
                showUnlockedVideoCover(data, holder);
            } else {
                showLockedVideoCover(data, holder);
            }
        } else {
            loadFreeVideoCover(data, holder);
        }
    }

    /**
     * Unlocked paid video: the unlocked badge is shown, the premium button hidden, and the item is
     * marked locked "false". The row's progress bar is passed to the thumbnail loader.
     */
    private void showUnlockedVideoCover(VideoBucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        holder.tv_premium_button.setVisibility(View.GONE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        holder.iv_report.setVisibility(View.VISIBLE);

        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                data.player_type != null ? data.player_type : "internal", data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "", holder.main_progress);

        holder.relative_paid_lock.setVisibility(View.GONE);
        showContentRating(data, holder);

    }

    /**
     * Free video: the unlocked badge is INVISIBLE rather than GONE, so it still takes its space.
     * Report is visible and the premium button hidden.
     */
    private void loadFreeVideoCover(VideoBucketContentsData data,ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        holder.iv_report.setVisibility(View.VISIBLE);

        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                data.player_type != null ? data.player_type : "internal", data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "", holder.main_progress);
        holder.tv_premium_button.setVisibility(View.GONE);
        showContentRating(data, holder);
    }

    /**
     * Locked video: the premium button is shown and report hidden, and the item is marked locked
     * "true" in contentsList at the holder's current position.
     */
    private void showLockedVideoCover(VideoBucketContentsData data, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        holder.tv_premium_button.setVisibility(View.VISIBLE);
        showContentRating(data, holder);
        holder.iv_report.setVisibility(View.GONE);

        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                data.player_type != null ? data.player_type : "internal", data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "", holder.main_progress);
    }

    /**
     * TextUtils.isEmpty covers both null and "", and either one hides the rating label.
     */
    private void showContentRating(VideoBucketContentsData data, ViewHolder holder) {
        if (!TextUtils.isEmpty(data.age_restriction_label)) {
            holder.tvContentRating.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tvContentRating, "" + data.age_restriction_label);
        } else {
            holder.tvContentRating.setVisibility(View.GONE);
        }
    }

    /**
     * Handlers here mix two positions. Some use the position captured at bind time; others call
     * holder.getAdapterPosition when clicked and read the row's position at that moment.
     */
    private void setClickListener(final ViewHolder holder, final VideoBucketContentsData data, final int position) {
        // An empty listener makes the count view clickable, so taps on it are consumed here and do
        // nothing.
        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Hands the bind-time position and the whole list to clickItemPosition, with 0 as the
        // first argument, as the poll rows do.
        holder.iv_videosThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemPosition.clickOnItem(0, position, contentsList);
            }
        });
        // Every branch reads coins through Utils.coinsOf: null or non-numeric text counts as 0.
        holder.linear_like_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like flow for video rows: network, then double click, then login, then
                // already-liked. The tracking id comes from data, while the like id is read from
                // contentsList at the captured position.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            MoEngageUtil.actionLike(data._id, bucketCode, Utils.coinsOf(data.coins), "Failed", "Not Logged In");
                            Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Not Logged In");
                            Utils.showNotLoggedInDialog(context);
                            return;
                        }
                        if (!Utils.isContentLiked(contentsList.get(position)._id)) {
                            String likes = "";
                            Long lLike = 0l;
                            if (contentsList.get(position).like_count != null && contentsList.get(position).like_count.matches("\\d+")) {
                                lLike = Long.parseLong(contentsList.get(position).like_count);
                            }
                            // One is added before display. A stored "41" becomes 42 and is
                            // formatted; a null or non-numeric count becomes 0 + 1 = 1, which
                            // takes the literal "1" branch.
                            lLike = lLike + 1;

                            if (lLike > 1) {
                                likes = Utils.format(lLike.longValue());
                            } else {
                                likes = "1";
                            }
                            holder.tvLikeCount.setText(likes);
                            holder.iv_like.setImageResource(R.drawable.ic_like_feed);
                            MoEngageUtil.actionLike(data._id, bucketCode, Utils.coinsOf(data.coins), "Success", "");
                            // The id is stored locally before the server request, so any rebind
                            // right after this reads the item as liked and applies the plus-one.
                            Utils.saveLikeId(contentsList.get(position)._id);
                            ImageUtils.setAnimationPulse(holder.iv_like);
                            Utils.createLike(contentsList.get(position)._id, screenName, true, new Utils.Callback() {
                                @Override
                                public void onTaskCompleted() {
                                    Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Success");
                                }
                            });
                        }
                    }
                } else {
                    // When offline, the user sees a toast and a "No Internet" event is tracked
                    // under the name or, if that is empty, the _id.
                    MoEngageUtil.actionLike(data._id, bucketCode, Utils.coinsOf(data.coins), "Failed", "No Internet");

                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Like : " + data.name, "No Internet");
                    else
                        Utils.sendEventGA(screenName, "Like : " + data._id, "No Internet");
                }
            }
        });

        // Video comments send the adapter's bucketCode and the item's own bucket_id. The item is
        // looked up by the holder's current position at click time.
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    else
                        Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    ImageUtils.setAnimationPulse(holder.iv_comment);
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", contentsList.get(holder.getAdapterPosition())._id)
                            .putExtra("BUCKET_CODE", bucketCode)
                            .putExtra("BUCKET_ID", contentsList.get(holder.getAdapterPosition()).bucket_id));
                }
            }
        });

        // Tapping the comment count opens the same screen as the comment layout, but without the
        // pulse animation.
        holder.tvCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    else
                        Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", contentsList.get(holder.getAdapterPosition())._id)
                            .putExtra("BUCKET_CODE", bucketCode)
                            .putExtra("BUCKET_ID", contentsList.get(holder.getAdapterPosition()).bucket_id));
                }
            }
        });

        // The share dialog opens only when the current item has a video_cover. The share tracking
        // events below are sent whether or not the dialog opened.
        holder.linear_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Share : " + data.name, "Shared");
                    else
                        Utils.sendEventGA(screenName, "Share : " + data._id, "Shared");
                    ImageUtils.setAnimationPulse(holder.iv_share);
                    if ((contentsList.get(holder.getAdapterPosition()).video_cover != null)
                            && (contentsList.get(holder.getAdapterPosition()).video_cover != null)) {
                        String id = data._id != null ? data._id : "";
                        String post_description = getDescription(data);
                        String image_url = getImageUrl(data);
                        new BottomShareDialog(context, id, bucketCode, post_description, image_url, "video").show();
                    }
                    MoEngageUtil.actionShare(data._id, bucketCode, Utils.coinsOf(data.coins));
                    FirebaseAnalyticsUtil.actionShare(data._id, bucketCode);
                }
            }
        });

        // Opens WebLinkActivity with the URL read at the captured position. NEW_TASK is needed
        // because the context may not be an Activity.
        holder.tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentsList != null && contentsList.get(position).web_url != null && contentsList.get(position).web_url.length() > 0) {
                    Intent intent = new Intent(context, WebLinkActivity.class);
                    intent.putExtra("url", contentsList.get(position).web_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same reporting rule as poll rows: reported_tags must be non-null and non-empty.
        holder.iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SingletonUserInfo.getInstance().getAppConfig().reported_tags != null
                        && SingletonUserInfo.getInstance().getAppConfig().reported_tags.size() > 0) {
                    Utils.showReportingDialog(context, data._id, "Report an issue", holder.iv_report);
                } else {
                    Utils.singleBtnMsgDialog(context, context.getString(R.string.str_something_wrong));
                }
            }
        });
    }

    /**
     * Stores the connectivity flag and rebinds every row, so any visible footer switches between
     * spinner and retry.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    /**
     * Replaces the analytics label; bound handlers pick it up on their next click because they
     * read the field.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /*
    Helpers
    _________________________________________________________________________________________________
     */

    public void add(VideoBucketContentsData mc) {
        // Appends at the end and notifies only that index; for example, adding to a 10-item list
        // notifies position 10.
        contentsList.add(mc);
        notifyItemInserted(contentsList.size() - 1);
    }

    /**
     * Goes through add for each element, so every item fires its own insert notification.
     */
    public void addAll(List<VideoBucketContentsData> mcList) {
        for (VideoBucketContentsData mc : mcList) {
            add(mc);
        }
    }

    /**
     * indexOf uses equals and removes only the first match; an item that is not in the list is
     * ignored without a notification.
     */
    public void remove(VideoBucketContentsData content) {
        int position = contentsList.indexOf(content);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list one item at a time from the front, and each removal fires its own
     * notifyItemRemoved.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    /**
     * No bounds check, so an index outside the list throws IndexOutOfBoundsException.
     */
    public VideoBucketContentsData getItem(int position) {
        return contentsList.get(position);
    }

    /**
     * Appends a blank item as the footer. bindData, bindPollData and removeLoadingFooter all
     * recognise it by its null _id.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new VideoBucketContentsData());
    }

    /**
     * Looks only at the last item and removes it only if its _id is null. The list must not be
     * empty, because index -1 throws.
     */
    public void removeLoadingFooter() {
        int position = contentsList.size() - 1;
        VideoBucketContentsData item = getItem(position);

        if (item != null && item._id == null) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through it send no notifications to the
     * RecyclerView.
     */
    public ArrayList<VideoBucketContentsData> getContentsList() {
        return contentsList;
    }

    /**
     * Starts from the artist's xsmall photo and lets the item's type override it. A free poll
     * prefers photo_cover, then video.small; a paid poll (for example coins "5") keeps the artist
     * image; "photo" uses photo_cover and "video" uses video.small.
     */
    private String getImageUrl(VideoBucketContentsData data) {
        String image_url = "";
        if (SingletonUserInfo.getInstance().artistConfig.artist.photo.getXsmall() != null) {
            image_url = SingletonUserInfo.getInstance().artistConfig.artist.photo.getXsmall();
        }
        if (data.type != null) {
            switch (data.type) {
                case "poll":
                    // Paid polls keep the artist image
                    if (data.coins != null && Integer.parseInt(data.coins) != 0)
                        break;
                    if (data.photo_cover != null) {
                        image_url = data.photo_cover;
                        break;
                    }
                    if (data.video.small != null)
                        image_url = data.video.small;
                    break;
                case "photo":
                    if (data.photo_cover != null)
                        image_url = data.photo_cover;
                    break;
                case "video":
                    if (data.video.small != null)
                        image_url = data.video.small;
                    break;
                default:
                    break;
            }
        }
        return image_url;
    }

    /**
     * caption wins over name. Name "A" with caption null gives "A"; with caption "B" it gives "B";
     * both null give "".
     */
    private String getDescription(VideoBucketContentsData data) {
        String post_description = "";
        post_description = (data.name != null) ? data.name : "";
        post_description = (data.caption != null) ? data.caption : post_description;
        return post_description;
    }

    /*
   View Holders
   _________________________________________________________________________________________________
    */

    class PollViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of the poll layout. Some ids, such as relative_paid_lock and tv_premium_button,
         * share names with the video layout.
         */
        TextView contentCost;
        CircleImageView profilePic;
        ImageView pollImage;
        TextView pollTitle;
        TextView pollTimeline;
        TextView pollBody;
        TextView webLinkPoll;
        RecyclerView pollOptionList;
        RelativeLayout paidLockLayout;
        TextView premiumButton;
        SquareRelativeLayout unlockedLayout;
        View overlay;
        ImageView pollVideoIndicator;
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
        ImageView reportIcon;
        LinearLayout errorLayout;
        LinearLayout pollLayout;
        ProgressBar progressBar;

        /**
         * The views row, error layout and poll body start hidden; bindPollData sets the body,
         * spinner and error visibility on every bind. Several ids come from a second R class in
         * another package.
         */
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
            paidLockLayout = itemView.findViewById(R.id.relative_paid_lock);
            premiumButton = itemView.findViewById(R.id.tv_premium_button);
            unlockedLayout = itemView.findViewById(R.id.relative_unlocked);
            overlay = itemView.findViewById(R.id.overlay);
            pollVideoIndicator = itemView.findViewById(R.id.iv_poll_video_indicator);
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
            viewsLayout.setVisibility(View.GONE);
            reportIcon = itemView.findViewById(R.id.iv_report_poll);
            errorLayout = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            errorLayout.setVisibility(View.GONE);
            pollLayout = itemView.findViewById(R.id.linear_poll);
            pollLayout.setVisibility(View.GONE);
            progressBar = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_progress);

        }
    }

    /**
     * Holder for the video layout. The same holder also carries the footer spinner and error
     * layout, so one view type serves both content rows and footer rows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout cardView;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;
        private ImageView iv_videosThumbnail, iv_unlocked;
        private TextView tv_videoName;
        private TextView tvDateTime;
        private ProgressBar main_progress;
        private TextView tv_duration;
        private TextView tvContentRating;
        private ImageView ivAlbum, ivPlayVideo;
        private SquareRelativeLayout relative_unlocked;
        private TextView tvAlbumCount;
        private LinearLayout llViewsPolls;
        private TextView tv_views;

        private RelativeLayout relative_paid_lock;
        private TextView tv_premium_button;
        private TextView tv_cost;
        private ImageView iv_report;

        private TextView tvWebLink;

        private LinearLayout ll_comment;
        private ImageView iv_comment;
        private TextView tvCommentCount;

        private LinearLayout linear_like_video;
        private TextView tvLikeCount;
        private ImageView iv_like;

        private LinearLayout linear_share_video;
        private ImageView iv_share;
        private TextView tvShareCount;


        /**
         * The card and error layout start GONE; bindData makes exactly one of card, spinner or
         * error visible on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_unlocked = itemView.findViewById(R.id.iv_unlocked);
            ivAlbum = itemView.findViewById(R.id.iv_is_album);
            ivPlayVideo = itemView.findViewById(R.id.ivPlayVideo);
            relative_unlocked = itemView.findViewById(R.id.relative_unlocked);
            tvAlbumCount = itemView.findViewById(R.id.tv_album_count);
            cardView = itemView.findViewById(com.katesharmaofficial.R.id.card_view);
            pb_footer = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
            cardView.setVisibility(View.GONE);
            loadmore_errorlayout = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            iv_videosThumbnail = itemView.findViewById(R.id.iv_videos_thumbnail);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tv_videoName = itemView.findViewById(R.id.tv_videoName);
            main_progress = itemView.findViewById(R.id.main_progress);
            tv_duration = itemView.findViewById(com.katesharmaofficial.R.id.tv_duration);
            tvContentRating = itemView.findViewById(R.id.tv_content_rating);
            relative_paid_lock = itemView.findViewById(R.id.relative_paid_lock);
            tv_premium_button = itemView.findViewById(R.id.tv_premium_button);
            tv_cost = itemView.findViewById(R.id.tv_content_cost);
            iv_report = itemView.findViewById(R.id.iv_report);

            tvWebLink = itemView.findViewById(R.id.tv_web_link);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            iv_comment = itemView.findViewById(R.id.iv_comment);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);

            linear_like_video = itemView.findViewById(R.id.ll_like_inner);
            tvLikeCount = itemView.findViewById(R.id.tvLikesCount);
            iv_like = itemView.findViewById(R.id.iv_like);
            linear_share_video = itemView.findViewById(com.katesharmaofficial.R.id.ll_share);
            iv_share = itemView.findViewById(R.id.iv_share);
            tvShareCount = itemView.findViewById(R.id.tv_share_count);

            llViewsPolls = itemView.findViewById(R.id.ll_views);
            tv_views = itemView.findViewById(R.id.tvViewsCount);
        }
    }

}
