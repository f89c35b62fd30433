/*
 * Turns a list of BucketContentsData rows into a RecyclerView feed with two row kinds. Rows whose
 * type is "poll" are built by initialisePollData, and all other rows by initialiseViewHolder,
 * which passes the row to per-source binders by its source string and then wires likes, clicks and
 * comment visibility. A row whose _id is null is a placeholder: it shows a load-more spinner, or,
 * after updateNoInternet(false), a retry layout that calls
 * PaginationAdapterCallback.retryPageLoad. The owning screen appends pages with add or addAll and
 * wraps each load in addLoadingFooter and removeLoadingFooter. Analytics events carry screenName,
 * which stays null until setScreenName is called. Like state is read with Utils.isContentLiked and
 * written with Utils.saveLikeId, so a row the user has liked shows one more than its server
 * like_count.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.CommentsActivity;
import com.jaltanex.katesharma.activity.ExoplayerView;
import com.jaltanex.katesharma.activity.YouTubeActivity;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.ReadMoreOption;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.utils.BottomShareDialog;
import com.jaltanex.katesharma.utils.FirebaseAnalyticsUtil;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one ReadMoreOption and one linkSpan field for all rows; linkSpan is overwritten on each
 * per-source bind and read only within that same call.
 */
public class SocialFeedsBucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; it starts empty and changes only through add, remove, clear and
     * removeLoadingFooter, each of which posts the matching item notification.
     */
    private List<BucketContentsData> contents;
    /**
     * Decides what a placeholder row (null _id) shows: true gives the spinner, false gives the
     * retry layout; updateNoInternet sets it.
     */
    private boolean isInternet = true;

    /**
     * Receives retryPageLoad when the user taps a placeholder's error layout, so it must be
     * non-null before any offline placeholder is shown.
     */
    private PaginationAdapterCallback mCallback;
    private Context context;
    /**
     * Label passed to every analytics event and to Utils.createLike; listeners read it at tap
     * time, not at bind time.
     */
    private String screenName;
    private String TOKEN;

    private BucketContentsData content;
    /**
     * Built once and reused for every row; each per-source binder calls addReadMoreTo on the
     * content text view.
     */
    private ReadMoreOption readMoreOption;

    /**
     * Sent as the BUCKET_ID extra to CommentsActivity; each row's own code goes as BUCKET_CODE.
     */
    private String BUCKET_ID;
    private Integer likeCount;
    /**
     * Scratch span for the link text split out of a row's name, rebuilt on every bind that finds
     * "http" in the name.
     */
    SpannableString linkSpan;

    /**
     * The list starts empty, so getItemCount is 0 until add or addAll is called.
     */
    public SocialFeedsBucketAdapter(PaginationAdapterCallback mCallback, Context context, String bucketId) {
        this.context = context;
        contents = new ArrayList<>();
        this.mCallback = mCallback;
        this.BUCKET_ID = bucketId;
        // Read once here, with "" when the key is absent; a later login or logout does not change
        // this field.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        // Assigns the app-wide static preference handle and editor from this context, so each new
        // adapter replaces what Appconstants held before.
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();

        // Built with no builder options and shared by every row.
        readMoreOption = new ReadMoreOption.Builder(context)
                .build();
        // getItemId returns the row position, which changes whenever rows before it are
        // inserted or removed, so ids are not declared stable.
        setHasStableIds(false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 is a poll, everything else is a regular feed item
        if (viewType == 1) {
            // Poll rows use their own layout; PollViewHolder starts with the poll body hidden
            // until bindPollData picks what to show.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_poll, parent, false);
            return new PollViewHolder(view);
        } else {
            // Every other view type, placeholders included, uses the feed card layout, whose
            // ViewHolder starts with the card and error layout hidden.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_frag_mylife, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Switches on the same getItemViewType used in onCreateViewHolder, so each cast matches the
     * holder built there; for example a row with type "poll" gives 1 and a PollViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // contents is assigned only in the constructor, to a new list.
        if (contents != null) {
            BucketContentsData bucketContentsData = contents.get(position);
            switch (getItemViewType(position)) {
                case 0:
                    bindData((ViewHolder) holder, bucketContentsData);
                    break;
                case 1:
                    bindPollData((PollViewHolder) holder, bucketContentsData);
                    break;
            }
        }
    }

    /**
     * Three states per row: a real item (non-null _id) shows the card, a placeholder shows the
     * spinner while isInternet is true, and a placeholder with isInternet false shows the retry
     * layout. Each branch sets all three views because holders are recycled and may still show the
     * previous row's state.
     */
    private void bindData(@NonNull final ViewHolder holder, final BucketContentsData bucketContentsData) {
        if (bucketContentsData._id != null) {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreErrorLayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            // Only rows with an _id reach the content binders; placeholders never touch the card's
            // inner views.
            initialiseViewHolder(holder, bucketContentsData);
        } else if (isInternet) {
            holder.loadMoreProgress.setVisibility(View.VISIBLE);
            holder.loadMoreErrorLayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);
        } else {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreErrorLayout.setVisibility(View.VISIBLE);
            holder.cardView.setVisibility(View.GONE);

            // The retry listener is attached only in the offline branch; in the other branches the
            // error layout is GONE, so an older listener cannot be tapped.
            holder.loadMoreErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.retryPageLoad();
                }
            });
        }
    }

    /**
     * Same three-state choice as bindData, with pollLayout standing in for the card view.
     */
    private void bindPollData(@NonNull PollViewHolder holder, BucketContentsData bucketContentsData) {
        if (bucketContentsData._id != null) {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreErrorLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.VISIBLE);
            initialisePollData(holder, bucketContentsData);
        } else if (isInternet) {
            holder.loadMoreProgress.setVisibility(View.VISIBLE);
            holder.loadMoreErrorLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.GONE);
        } else {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreErrorLayout.setVisibility(View.VISIBLE);
            holder.pollLayout.setVisibility(View.GONE);
            holder.loadMoreErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.retryPageLoad();
                }
            });
        }
    }

    /**
     * Fills a poll row and attaches its listeners anew on every bind, so a recycled holder always
     * acts on the row it now shows. Poll options come from the local SQLite store through
     * SqliteDBHandler, looked up by the row's _id, not from the row object itself.
     */
    private void initialisePollData(@NonNull PollViewHolder holder, final BucketContentsData data) {
        // Utils.getPhotoFromContent picks the URL to load from the row.
        ImageUtils.loadImage(holder.pollImage, Utils.getPhotoFromContent(data));

        // The report icon is made visible only for logged-in users.
        if (SingletonUserInfo.getInstance().isUserLoggedIn())
            holder.report.setVisibility(View.VISIBLE);

        // The relative time text is taken as given from the row.
        if (data.date_diff_for_human != null)
            holder.timeline.setText(data.date_diff_for_human);
        // A name equal to the text "null" is skipped just like a null or empty one.
        if (data.name != null && !data.name.equals("null") && data.name.length() > 0)
            holder.body.setText(data.name);
        // A non-empty web_label shows an underlined link; otherwise the link is hidden so a
        // recycled holder does not keep another row's label.
        if (data.web_label != null && data.web_label.length() > 0) {
            holder.webLink.setVisibility(View.VISIBLE);
            holder.webLink.setText(TextViewUtils.textToUnderlinedURL(data.web_label));
        } else {
            holder.webLink.setVisibility(View.GONE);
        }
        // Only all-digit strings are parsed, so "12" passes but "-1" or "1.2k" fall to the "0"
        // branch. If the row is liked locally the count adds one: "41" liked shows
        // Utils.format(42), unliked shows Utils.format(41).
        if (data.like_count != null && data.like_count.matches("\\d+")) {
            String totalLikes = null;
            Long likes = Long.parseLong(data.like_count);
            if (Utils.isContentLiked(data._id)) {
                totalLikes = Utils.format(likes + 1);
                holder.like.setImageResource(R.drawable.ic_like_feed);
            } else {
                totalLikes = Utils.format(likes);
                holder.like.setImageResource(R.drawable.ic_unlike_feed);
            }
            holder.likesCount.setText(totalLikes);
        } else {
            holder.likesCount.setText("0");
        }

        // When comment_count is missing or not all digits the comment count text is left
        // untouched.
        if (data.comment_count != null && data.comment_count.matches("\\d+")) {
            String comments = Utils.format(Long.parseLong(data.comment_count));
            holder.commentCount.setText(comments);
        }

        // A new layout manager and option adapter are created on every bind; nested scrolling is
        // turned off so the option list does not take part in the outer feed's scrolling.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.optionList.setLayoutManager(mLayoutManager);
        holder.optionList.setNestedScrollingEnabled(false);
        holder.optionList.setHasFixedSize(true);
        // Expiry flag, expiry time and total votes go to the option adapter before it is attached
        // to the list.
        final PollOptionListAdapter optionAdapter = new PollOptionListAdapter(context, SqliteDBHandler.getInstance().getPollOptionList(data._id));
        optionAdapter.setExpire(data.is_expired);
        optionAdapter.setExpireTime(data.expired_at);
        optionAdapter.setTotalVotes(data.total_votes);

        holder.optionList.setAdapter(optionAdapter);
        // Redraws all option rows once, 1000 ms after binding.
        holder.optionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                optionAdapter.notifyDataSetChanged();
            }
        }, 1000);

        // Checks run in order: network, double-tap guard, login, then whether the row is already
        // liked; guests get a dialog and a failed-like event.
        holder.likeInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every branch below reads data.coins through Utils.coinsOf, so a missing or
                // non-numeric value counts as 0.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            Utils.sendEventGA(screenName, "Like : " + data._id, "Not Logged In");
                            Utils.showNotLoggedInDialog(context);
                            MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Failed", "Not Logged In");
                        } else {
                            // Only an unliked row is acted on, so a tap after a like does nothing.
                            if (!Utils.isContentLiked(data._id)) {
                                Long like = 0L;
                                if (data.like_count != null && data.like_count.matches("\\d+")) {
                                    like = Long.parseLong(data.like_count);
                                }

                                // Counts 0 and 1 show "1"; above that the count is formatted, so
                                // like_count "5" shows Utils.format(5).
                                String likes = "1";
                                if (like > 1) {
                                    likes = Utils.format(like);
                                }

                                holder.likesCount.setText(likes);
                                holder.like.setImageResource(R.drawable.ic_like_feed);
                                // Requests a rebind of all rows; the rebind runs on a later layout
                                // pass, after saveLikeId below has run, so the rebound row uses
                                // isContentLiked and shows like_count + 1 with the liked icon, for
                                // example "5" becomes Utils.format(6).
                                notifyDataSetChanged();
                                MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Success", "");

                                // The id is stored locally before createLike starts, so the local
                                // record does not wait on the server call.
                                Utils.saveLikeId(data._id);
                                // The success analytics event is sent only from createLike's
                                // completion callback.
                                Utils.createLike(data._id, screenName, true, new Utils.Callback() {
                                    @Override
                                    public void onTaskCompleted() {
                                        Utils.sendEventGA(screenName, "Like : " + data._id, "Success");
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // Offline taps only log a failed-like event; no toast is shown.
                    MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Failed", "No Internet");
                }
            }
        });

        // Opens comments for this row with its _id, its code and the adapter's bucket id; the
        // analytics label uses the name when present and falls back to the _id.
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
                    // The pulse runs after startActivity returns.
                    ImageUtils.setAnimationPulse(holder.comment);
                }
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Share : " + data.name, "Shared");
                    else
                        Utils.sendEventGA(screenName, "Share : " + data._id, "Shared");

                    // Any exception from building or showing the share dialog is printed and
                    // swallowed, so the pulse animation below still runs.
                    try {
                        share(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageUtils.setAnimationPulse(holder.share);
                }
            }
        });

        // Tapping the poll image opens the shared image preview for the whole row.
        holder.pollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "View Photo : " + data.name, "Viewed");
                    else
                        Utils.sendEventGA(screenName, "View Photo : " + data._id, "Viewed");

                    Utils.showContentImagePreview(context, data);
                }
            }
        });

        // Opens web_url, not the label text; a label shown with no web_url gives the generic error
        // toast.
        holder.webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.web_url != null && data.web_url.length() > 0) {
                    Utils.openWebView(context, data.web_url, "");
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The report dialog is anchored to the report icon itself.
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showReportDialog(context, holder.report);
            }
        });
    }

    /**
     * Source matching is by substring and the four checks are independent, so a source such as
     * "facebook,custom" would run two binders, the later one overwriting the earlier one's views.
     * A null source skips everything below, including the listeners.
     */
    private void initialiseViewHolder(@NonNull final ViewHolder holder, final BucketContentsData data) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn())
            holder.report.setVisibility(View.VISIBLE);

        if (data.source != null) {
            if (data.source.contains("facebook"))
                setFacebookData(holder, data);
            if (data.source.contains("twitter"))
                setTwiterData(holder, data);
            if (data.source.contains("instagram"))
                setInstagramData(holder, data);
            if (data.source.contains("custom"))
                setCustomZeeData(holder, data);

            // Same link-label rule as poll rows: hidden unless web_label is non-empty.
            if (data.web_label != null && data.web_label.length() > 0) {
                holder.webLink.setVisibility(View.VISIBLE);
                holder.webLink.setText(TextViewUtils.textToUnderlinedURL(data.web_label));
            } else {
                holder.webLink.setVisibility(View.GONE);
            }

            // Shown for a non-empty duration and hidden when there is none but a caption is
            // present; with neither, its visibility is left as it was.
            if (data.duration != null && data.duration.length() > 0) {
                holder.duration.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.duration, data.duration);
            } else if (data.caption != null && data.caption.length() > 0) {
                holder.duration.setVisibility(View.GONE);
            }

            // Order matters: setClick runs after this and replaces its likesCount listener, and
            // hideShowComment runs last so it can override the VISIBLE state that the per-source
            // binders set on comment views.
            setLikeCountAnnClick(holder, data);
            setClick(holder, data);
            hideShowComment(holder, data);
        }
    }

    /**
     * Only the text "false", in any letter case, hides comments; null, empty or any other value
     * shows them. commentCount becomes INVISIBLE, keeping its space, while commentLayout becomes
     * GONE.
     */
    private void hideShowComment(ViewHolder holder, BucketContentsData data) {
        if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0 && data.is_commentbox_enable.equalsIgnoreCase("false")) {
            holder.commentCount.setVisibility(View.INVISIBLE);
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped for sources containing "twitter", whose binder hides the like control. It runs after
     * the per-source binder, so its text replaces the like count written there. A liked row adds
     * the user's own like, so like_count "7" liked shows Utils.format(8), and a final count of 0
     * or 1 shows "1".
     */
    private void setLikeCountAnnClick(final ViewHolder holder, final BucketContentsData data) {
        if (!data.source.contains("twitter")) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeContent(holder, data);
                }
            };

            Long like = 0L;
            String likes = "1";

            if (data.like_count != null && data.like_count.matches("\\d+")) {
                like = Long.parseLong(data.like_count);
            }

            if (Utils.isContentLiked(data._id)) {
                like = like + 1;
                holder.like.setImageResource(R.drawable.ic_like_feed);
                // A liked row loses its like listener, so it cannot be liked again from this bind.
                holder.likeInner.setOnClickListener(null);
            } else {
                // An unliked row gets a listener that goes through likeContent.
                holder.likeInner.setOnClickListener(onClickListener);
                holder.like.setImageResource(R.drawable.ic_unlike_feed);
            }

            if (like > 1) {
                likes = Utils.format(like);
            }

            if (like > 0) {
                holder.likesCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            holder.likesCount.setText(likes);
        }
    }

    /**
     * Updates the count and icon on screen before the server call: like_count "9" becomes 10, and
     * "0" or a missing count becomes "1". The likeInner listener stays attached, so a repeat tap
     * goes through the isContentLiked check again.
     */
    private void likeContent(final ViewHolder holder, final BucketContentsData data) {
        if (!Utils.isDoubleClick()) {
            if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                // Both branches read data.coins through Utils.coinsOf; a non-numeric value counts
                // as 0.
                MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Failed", "Not Logged In");
                // The guest path logs to both analytics services before showing the login dialog.
                Utils.sendEventGA(screenName, "Like : " + data._id, "Not Logged In");
                Utils.showNotLoggedInDialog(context);
            } else {
                if (!Utils.isContentLiked(data._id)) {
                    Long like = 0L;
                    if (data.like_count != null && data.like_count.matches("\\d+")) {
                        like = Long.parseLong(data.like_count);
                    }
                    like++;

                    String likes = "1";
                    if (like > 1) {
                        likes = Utils.format(like);
                    }

                    holder.likesCount.setText(likes);
                    holder.like.setImageResource(R.drawable.ic_like_feed);
                    MoEngageUtil.actionLike(data._id, data.code, Utils.coinsOf(data.coins), "Success", "");
                    // The id is saved before createLike starts, matching the order used for poll
                    // likes.
                    Utils.saveLikeId(data._id);


                    Utils.createLike(data._id, screenName, true, new Utils.Callback() {
                        @Override
                        public void onTaskCompleted() {
                            Utils.sendEventGA(screenName, "Like : " + data._id, "Success");
                        }
                    });
                }
            }
        }
    }

    /**
     * Only an exact, case-sensitive "poll" gives 1; a null row, a null type or any other type
     * gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        return contents.get(position) != null && contents.get(position).type != null && contents.get(position).type.equals("poll")
                ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    /**
     * Rebinds every row so placeholders switch between spinner and retry layout; rows with content
     * are rebound as well.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    /**
     * Listeners read screenName at tap time, so a new name applies even to rows already bound.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Looks up every view once; the card and error layout start hidden and httpLink starts GONE,
     * leaving bindData and the binders to reveal them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ProgressBar loadMoreProgress;
        TextView duration;
        LinearLayout loadMoreErrorLayout;

        ProgressBar feedProgress;
        RelativeLayout myLifeLayout, videoLayout;
        ImageView report;
        CircleImageView userImage;
        ImageView feedImage, playVideo, thumbsUp;
        TextView name, date, content, httpLink, shareCount, views, webLink;
        TextView commentCount, likesCount;
        LinearLayout commentLayout, shareLayout;
        ImageView share, comment, like;
        LinearLayout likeInner;

        public ViewHolder(View view) {
            super(view);

            cardView = view.findViewById(com.katesharmaofficial.R.id.card_view);
            loadMoreProgress = view.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
            cardView.setVisibility(View.GONE);

            duration = view.findViewById(com.katesharmaofficial.R.id.tv_duration);

            loadMoreErrorLayout = view.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            loadMoreErrorLayout.setVisibility(View.GONE);

            feedProgress = view.findViewById(R.id.feed_progress);
            myLifeLayout = view.findViewById(R.id.ll_mylife);
            videoLayout = view.findViewById(R.id.rl_video);
            report = view.findViewById(R.id.iv_report);
            userImage = view.findViewById(R.id.imgUser);
            feedImage = view.findViewById(R.id.iv_feedsimage);
            playVideo = view.findViewById(R.id.iv_play_video);
            name = view.findViewById(R.id.tv_name);
            date = view.findViewById(R.id.tv_date);
            content = view.findViewById(R.id.tv_content);
            httpLink = view.findViewById(R.id.tvHttpLink);
            httpLink.setVisibility(View.GONE);
            thumbsUp = view.findViewById(R.id.iv_thumbs_up);
            webLink = view.findViewById(R.id.tv_web_link);
            views = view.findViewById(R.id.tv_views);
            likesCount = view.findViewById(R.id.tvLikesCount);
            likeInner = view.findViewById(R.id.ll_like_inner);
            like = view.findViewById(R.id.iv_like);
            comment = view.findViewById(R.id.iv_comment);
            commentCount = view.findViewById(R.id.tv_comment_count);
            commentLayout = view.findViewById(R.id.ll_comment);
            share = view.findViewById(R.id.iv_share);
            shareLayout = view.findViewById(com.katesharmaofficial.R.id.ll_share);
            shareCount = view.findViewById(R.id.tv_share_count);
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the views slot keeps its space in the layout.
     */
    public void setViewsVisible(Boolean isMyLife, ViewHolder holder, long viewCount) {
        if (isMyLife) {
            holder.views.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.views, "" + Utils.format(viewCount));
        } else {
            holder.views.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The four per-source binders follow the same steps: set the source icon, show the cover for
     * photo or video types, split the name at "http" into caption text and a link, then write the
     * comment and like counts. They differ in the icon, the link colour and which like and comment
     * views they force visible or hidden.
     */
    public void setFacebookData(final ViewHolder holder, final BucketContentsData data) {
        holder.userImage.setImageResource(R.drawable.iv_fb);
        // A null or empty type, or any type other than photo and video, hides the play button,
        // progress and image.
        if (data.type != null && data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    holder.playVideo.setVisibility(View.GONE);
                    if (data.photo_cover != null && data.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.feedImage, data.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null && data.video_cover.length() > 0) {
                        holder.playVideo.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.feedImage, data.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playVideo.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }

                    // Video rows show the view count when it is non-zero and hide it otherwise;
                    // photo and other types leave the views text as it was.
                    if (data.views != null && data.views != 0)
                        setViewsVisible(true, holder, data.views);
                    else setViewsVisible(false, holder, data.views);
                    break;
                default:
                    holder.playVideo.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.playVideo.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        // Sets the date text from the row's relative time, passed through as given.
        TextViewUtils.setText(holder.date, data.date_diff_for_human);

        if (data.name != null) {
            if (data.name.contains("http")) {
                holder.httpLink.setVisibility(View.VISIBLE);
                // split drops trailing empty pieces and only the first two are used. "Watch
                // httpABC" gives content "Watch " and link "httpABC". "see httpA and httpB" gives
                // link "httpA and " and drops the rest. A name ending in "http", such as "text
                // http", gives one piece and falls to the else branch with the link hidden.
                String[] nameContent = data.name.split("http");
                if (nameContent.length > 1) {
                    TextViewUtils.setText(holder.content, nameContent[0]);
                    readMoreOption.addReadMoreTo(holder.content, nameContent[0]);
                    // The link text puts back the "http" that split removed.
                    linkSpan = new SpannableString("http" + nameContent[1]);
                    linkSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
                    holder.httpLink.setText(linkSpan);
                    holder.httpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLink.setHighlightColor(Color.TRANSPARENT);
                    holder.httpLink.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    holder.httpLink.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.content, String.valueOf(data.name));
                    readMoreOption.addReadMoreTo(holder.content, data.name);
                }
            } else {
                holder.httpLink.setVisibility(View.GONE);
                TextViewUtils.setText(holder.content, String.valueOf(data.name));
                readMoreOption.addReadMoreTo(holder.content, data.name);
            }
        } else {
            // With no name the content text is cleared so a recycled holder does not keep another
            // row's text.
            TextViewUtils.setText(holder.content, "");
        }

        // Counts go through Long.parseLong. A non-numeric value throws and is swallowed here, and
        // if comment_count throws the like count below is not written either.
        try {
            if (data.comment_count != null)
                ViewUtils.setText(holder.commentCount, "" + (Utils.format(Long.parseLong(String.valueOf(data.comment_count)))));
            if (data.like_count != null)
                ViewUtils.setText(holder.likesCount, "" + (Utils.format(Long.parseLong(String.valueOf(data.like_count)))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The facebook binder forces both like and comment controls visible; hideShowComment may
        // hide the comment ones afterwards.
        holder.likeInner.setVisibility(View.VISIBLE);
        holder.commentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as setFacebookData, except the like control is hidden with its icon reset, which
     * fits setLikeCountAnnClick skipping twitter rows.
     */
    public void setTwiterData(final ViewHolder holder, final BucketContentsData data) {
        holder.userImage.setImageResource(R.drawable.iv_twitter);
        if (data.type != null && data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    holder.playVideo.setVisibility(View.GONE);
                    if (data.photo_cover != null && data.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.feedImage, data.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null && data.video_cover.length() > 0) {
                        holder.playVideo.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.feedImage, data.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playVideo.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }

                    if (data.views != null && data.views != 0)
                        setViewsVisible(true, holder, data.views);
                    else setViewsVisible(false, holder, data.views);
                    break;
                default:
                    holder.playVideo.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.playVideo.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        TextViewUtils.setText(holder.date, data.date_diff_for_human);

        if (data.name != null) {
            if (data.name.contains("http")) {
                holder.httpLink.setVisibility(View.VISIBLE);
                String[] nameContent = data.name.split("http");
                if (nameContent.length > 1) {
                    TextViewUtils.setText(holder.content, nameContent[0]);
                    readMoreOption.addReadMoreTo(holder.content, nameContent[0]);
                    linkSpan = new SpannableString("http" + nameContent[1]);
                    linkSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
                    holder.httpLink.setText(linkSpan);
                    holder.httpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLink.setHighlightColor(Color.TRANSPARENT);
                    holder.httpLink.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    holder.httpLink.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.content, String.valueOf(data.name));
                    readMoreOption.addReadMoreTo(holder.content, data.name);
                }
            } else {
                holder.httpLink.setVisibility(View.GONE);
                TextViewUtils.setText(holder.content, String.valueOf(data.name));
                readMoreOption.addReadMoreTo(holder.content, data.name);
            }
        } else {
            TextViewUtils.setText(holder.content, "");
        }

        try {
            if (data.comment_count != null)
                ViewUtils.setText(holder.commentCount, "" + (Utils.format(Long.parseLong(String.valueOf(data.comment_count)))));
            if (data.like_count != null)
                ViewUtils.setText(holder.likesCount, "" + (Utils.format(Long.parseLong(String.valueOf(data.like_count)))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.like.setImageResource(R.drawable.ic_unlike_feed);
        holder.likeInner.setVisibility(View.GONE);
    }

    /**
     * Same steps as setFacebookData; httpLink is hidden first, and the name branches below set it
     * again.
     */
    public void setInstagramData(final ViewHolder holder, final BucketContentsData data) {
        holder.httpLink.setVisibility(View.GONE);
        holder.userImage.setImageResource(R.drawable.iv_instagram);
        if (data.type != null && data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    holder.playVideo.setVisibility(View.GONE);
                    if (data.photo_cover != null && data.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.feedImage, data.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null && data.video_cover.length() > 0) {
                        holder.playVideo.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.feedImage, data.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playVideo.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }

                    if (data.views != null && data.views != 0)
                        setViewsVisible(true, holder, data.views);
                    else setViewsVisible(false, holder, data.views);
                    break;
                default:
                    holder.playVideo.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.playVideo.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        TextViewUtils.setText(holder.date, data.date_diff_for_human);

        if (data.name != null) {
            if (data.name.contains("http")) {
                holder.httpLink.setVisibility(View.VISIBLE);
                String[] nameContent = data.name.split("http");
                if (nameContent.length > 1) {
                    TextViewUtils.setText(holder.content, nameContent[0]);
                    readMoreOption.addReadMoreTo(holder.content, nameContent[0]);
                    linkSpan = new SpannableString("http" + nameContent[1]);
                    linkSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
                    holder.httpLink.setText(linkSpan);
                    holder.httpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLink.setHighlightColor(Color.TRANSPARENT);
                    // The link text colour here is white, where the other binders use blue_color.
                    holder.httpLink.setLinkTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.httpLink.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.content, String.valueOf(data.name));
                    readMoreOption.addReadMoreTo(holder.content, data.name);
                }
            } else {
                holder.httpLink.setVisibility(View.GONE);
                TextViewUtils.setText(holder.content, String.valueOf(data.name));
                readMoreOption.addReadMoreTo(holder.content, data.name);
            }
        } else {
            TextViewUtils.setText(holder.content, "");
        }

        try {
            if (data.comment_count != null)
                ViewUtils.setText(holder.commentCount, "" + (Utils.format(Long.parseLong(String.valueOf(data.comment_count)))));
            if (data.like_count != null)
                ViewUtils.setText(holder.likesCount, "" + (Utils.format(Long.parseLong(String.valueOf(data.like_count)))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The like control is shown with the unliked icon; setLikeCountAnnClick runs next and sets
        // the final icon and listener.
        holder.likeInner.setVisibility(View.VISIBLE);
        holder.like.setImageResource(R.drawable.ic_unlike_feed);
    }

    /**
     * Uses the launcher icon and, unlike the other binders, forces likesCount and commentCount
     * visible before writing them; hideShowComment may still hide commentCount afterwards.
     */
    public void setCustomZeeData(final ViewHolder holder, final BucketContentsData data) {
        holder.userImage.setImageResource(R.mipmap.ic_launcher_round);
        if (data.type != null && data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    holder.playVideo.setVisibility(View.GONE);
                    if (data.photo_cover != null && data.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.feedImage, data.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null && data.video_cover.length() > 0) {
                        holder.playVideo.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.feedImage, data.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playVideo.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }

                    if (data.views != null && data.views != 0)
                        setViewsVisible(true, holder, data.views);
                    else setViewsVisible(false, holder, data.views);
                    break;
                default:
                    holder.playVideo.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.playVideo.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        TextViewUtils.setText(holder.date, data.date_diff_for_human);

        if (data.name != null) {
            if (data.name.contains("http")) {
                holder.httpLink.setVisibility(View.VISIBLE);
                String[] nameContent = data.name.split("http");
                if (nameContent.length > 1) {
                    TextViewUtils.setText(holder.content, nameContent[0]);
                    readMoreOption.addReadMoreTo(holder.content, nameContent[0]);
                    linkSpan = new SpannableString("http" + nameContent[1]);
                    linkSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
                    holder.httpLink.setText(linkSpan);
                    holder.httpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLink.setHighlightColor(Color.TRANSPARENT);
                    holder.httpLink.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    holder.httpLink.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.content, String.valueOf(data.name));
                    readMoreOption.addReadMoreTo(holder.content, data.name);
                }
            } else {
                holder.httpLink.setVisibility(View.GONE);
                TextViewUtils.setText(holder.content, String.valueOf(data.name));
                readMoreOption.addReadMoreTo(holder.content, data.name);
            }
        } else {
            TextViewUtils.setText(holder.content, "");
        }

        holder.likesCount.setVisibility(View.VISIBLE);
        holder.commentCount.setVisibility(View.VISIBLE);

        try {
            if (data.comment_count != null)
                ViewUtils.setText(holder.commentCount, "" + (Utils.format(Long.parseLong(String.valueOf(data.comment_count)))));
            if (data.like_count != null)
                ViewUtils.setText(holder.likesCount, "" + (Utils.format(Long.parseLong(String.valueOf(data.like_count)))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.likeInner.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches every card listener; each captures this bind's data, so a recycled holder gets
     * fresh listeners each time initialiseViewHolder runs.
     */
    public void setClick(final ViewHolder holder, final BucketContentsData data) {
        holder.webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.web_url != null && data.web_url.length() > 0) {
                    Utils.openWebView(context, data.web_url, "");
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.likesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Opens the row's web_url, the same target as webLink, while the text shown in this view
        // comes from name.
        holder.httpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openWebView(context, data.web_url, "");
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    else
                        Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");

                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", BUCKET_ID));
                    ImageUtils.setAnimationPulse(holder.comment);
                }
            }
        });

        // Tapping the comment count opens the same screen as commentLayout, with the same extras
        // and analytics event.
        holder.commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    else
                        Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");

                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", BUCKET_ID));
                    ImageUtils.setAnimationPulse(holder.comment);
                }
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "Share : " + data.name, "Shared");
                    else
                        Utils.sendEventGA(screenName, "Share : " + data._id, "Shared");

                    // Only photo and video rows open the share dialog, but the share events fire
                    // for any non-null type. Long.parseLong(data.coins) throws on a null or
                    // non-numeric value; the catch swallows it, and the Firebase event is skipped
                    // as well.
                    try {
                        if (data.type != null) {
                            switch (data.type) {
                                case "photo":
                                case "video":
                                    share(data);
                                    break;
                            }
                            MoEngageUtil.actionShare(data._id, data.code, Long.parseLong(data.coins));
                            FirebaseAnalyticsUtil.actionShare(data._id, data.code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageUtils.setAnimationPulse(holder.share);
                }
            }
        });

        // Routes by player_type: "youtube" goes to YouTubeActivity with the embed code, "internal"
        // goes to ExoplayerView with url, cover, name and id extras, and anything else shows an
        // error toast; a null or empty player_type does nothing.
        holder.playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    if (data.player_type != null && data.player_type.length() > 0) {
                        switch (data.player_type) {
                            case "youtube":
                                // For "youtube", a missing or empty embed_code falls back to the
                                // facebook page for facebook_id, or a toast when there is none.
                                if (data.embed_code != null && !data.embed_code.isEmpty()) {
                                    Intent intent = new Intent(context, YouTubeActivity.class);
                                    intent.putExtra("embed", data.embed_code);
                                    context.startActivity(intent);
                                } else {
                                    if (data.facebook_id != null && data.facebook_id.length() > 0) {
                                        Utils.openWebView(context, "https://www.facebook.com/" + data.facebook_id, "");
                                    } else {
                                        Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case "internal":
                                // An internal video with no video_url gets the generic error toast
                                // instead of opening the player.
                                Intent intent = new Intent(context, ExoplayerView.class);
                                if (data.video_url != null && data.video_url.length() > 0) {
                                    intent.putExtra("VIDEO_URL", data.video_url);
                                    intent.putExtra("COVER_IMG", data.video_cover);
                                    intent.putExtra("VIDEO_NAME", data.name);
                                    intent.putExtra("VIDEO_ID", data._id);
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                } else {
                    // With no network nothing is opened, whatever the player type.
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // For video rows the image acts as a play button through callOnClick, which runs
        // playVideo's listener even when playVideo is hidden; other rows open the image preview.
        // The "View Photo" analytics event fires in both cases.
        holder.feedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0)
                        Utils.sendEventGA(screenName, "View Photo : " + data.name, "Viewed");
                    else
                        Utils.sendEventGA(screenName, "View Photo : " + data._id, "Viewed");

                    if (data.type != null && data.type.equals("video")) {
                        holder.playVideo.callOnClick();
                    } else {
                        // initialiseViewHolder calls setClick only after checking source for null,
                        // so this read of source is reached with a non-null value.
                        if (data.source.contains("facebook") || data.source.contains("custom")
                                || data.source.contains("instagram")) {
                            Utils.showContentImagePreview(context, data);
                        } else {
                            Utils.showContentImagePreview(context, data);
                        }
                    }
                }
            }
        });

        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showReportDialog(context, holder.report);
            }
        });
    }

    /**
     * Appends and notifies only the new last position; with 10 rows, the new row is at index 10.
     */
    public void add(BucketContentsData mc) {
        contents.add(mc);
        notifyItemInserted(contents.size() - 1);
    }

    /**
     * Posts one insert notification per item rather than a single range.
     */
    public void addAll(List<BucketContentsData> mcList) {
        for (BucketContentsData mc : mcList) {
            add(mc);
        }
    }

    /**
     * indexOf uses equals, so the first row equal to r is removed; a row not in the list is
     * ignored.
     */
    public void remove(BucketContentsData r) {
        int position = contents.indexOf(r);
        if (position > -1) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list by repeatedly removing the item at row 0, posting one notifyItemRemoved for
     * each.
     */
    public void clear() {
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    public BucketContentsData getItem(int position) {
        return contents.get(position);
    }

    /**
     * Appends a new empty BucketContentsData. bindData and bindPollData show a row whose _id is
     * null as a placeholder, and removeLoadingFooter removes a last row only when its _id is null.
     */
    public void addLoadingFooter() {
        add(new BucketContentsData());
    }

    /**
     * Checks only the last row. On an empty list the position is -1 and getItem throws, so this
     * call must follow addLoadingFooter.
     */
    public void removeLoadingFooter() {
        int position = contents.size() - 1;
        BucketContentsData item = getItem(position);

        if (item != null && item._id == null) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Null code, _id and type are passed to the dialog as empty strings; the description and image
     * come from the helpers below.
     */
    private void share(BucketContentsData data) {
        String code = data.code != null ? data.code : "";
        String contentId = data._id != null ? data._id : "";
        String description = getDescription(data);
        String imageUrl = getImageUrl(data);
        BottomShareDialog shareDialog = new BottomShareDialog(context, contentId, code, description, imageUrl,
                data.type != null ? data.type : "");
        shareDialog.show();
    }

    /**
     * Starts from the artist's extra-small photo held by SingletonUserInfo, and a type-specific
     * image then overrides it: photo_cover for photo, video.small for video, and for poll the
     * cover or video image only when coins is null or 0. For example, a poll with coins "5" keeps
     * the artist photo.
     */
    private String getImageUrl(BucketContentsData data) {
        String imageUrl = "";

        if (SingletonUserInfo.getInstance().artistConfig.artist.photo.getXsmall() != null) {
            imageUrl = SingletonUserInfo.getInstance().artistConfig.artist.photo.getXsmall();
        }

        if (data.type != null) {
            switch (data.type) {
                case "poll":
                    if (data.coins == null || Integer.parseInt(data.coins) == 0) {
                        if (data.photo_cover != null) {
                            imageUrl = data.photo_cover;
                        } else {
                            if (data.video.small != null) {
                                imageUrl = data.video.small;
                            }
                        }
                    }
                    break;
                case "photo":
                    if (data.photo_cover != null) {
                        imageUrl = data.photo_cover;
                    }
                    break;
                case "video":
                    if (data.video.small != null) {
                        imageUrl = data.video.small;
                    }
                    break;
            }
        }
        return imageUrl;
    }

    /**
     * caption wins over name when both are set, and the result is "" when neither is; name "A"
     * with caption "B" gives "B".
     */
    private String getDescription(BucketContentsData data) {
        String name = data.name != null ? data.name : "";
        name = data.caption != null ? data.caption : name;
        return name;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The poll body and error layout start GONE, and the views row is set GONE here and not shown
     * anywhere else in this adapter; bindPollData chooses between body, spinner and retry layout.
     */
    class PollViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePic;
        ImageView pollImage;
        TextView title, timeline, body, webLink, likesCount, shareCount, viewsCount, commentCount;
        RecyclerView optionList;
        LinearLayout likeInner, viewsLayout, shareLayout, commentLayout, loadMoreErrorLayout, pollLayout;
        ImageView report, like, share, comment;
        ProgressBar loadMoreProgress;

        public PollViewHolder(View itemView) {
            super(itemView);

            profilePic = itemView.findViewById(R.id.iv_poll_profile_pic);
            pollImage = itemView.findViewById(R.id.iv_poll_image);
            title = itemView.findViewById(R.id.tv_poll_title);
            timeline = itemView.findViewById(R.id.tv_poll_timeline);
            body = itemView.findViewById(R.id.tv_poll_body);
            webLink = itemView.findViewById(R.id.tv_web_link_poll);
            optionList = itemView.findViewById(R.id.rcv_poll_option_list);
            likesCount = itemView.findViewById(R.id.tvLikesCount);
            likeInner = itemView.findViewById(R.id.ll_like_inner);
            like = itemView.findViewById(R.id.iv_like);
            commentCount = itemView.findViewById(R.id.tv_comment_count);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            comment = itemView.findViewById(R.id.iv_comment);
            shareLayout = itemView.findViewById(com.katesharmaofficial.R.id.ll_share);
            share = itemView.findViewById(R.id.iv_share);
            shareCount = itemView.findViewById(R.id.tv_share_count);
            report = itemView.findViewById(R.id.iv_report_poll);
            viewsLayout = itemView.findViewById(R.id.ll_views);
            viewsCount = itemView.findViewById(R.id.tvViewsCount);
            viewsLayout.setVisibility(View.GONE);
            loadMoreErrorLayout = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            loadMoreErrorLayout.setVisibility(View.GONE);
            pollLayout = itemView.findViewById(R.id.linear_poll);
            pollLayout.setVisibility(View.GONE);
            loadMoreProgress = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
        }
    }
}
