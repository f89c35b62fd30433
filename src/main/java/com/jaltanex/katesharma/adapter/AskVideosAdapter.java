/*
 * Binds a paged list of BucketInnerContent items to video cards in a RecyclerView, where every row
 * inflates one layout that holds both a content card and a load-more footer. Items with an _id are
 * drawn as cards, and an item with a null _id is the footer: a spinner, or after
 * updateNoInternet(false) a retry layout that calls the PaginationAdapterCallback. For each card,
 * purchase and like id strings read from SqliteDBHandler decide whether the thumbnail goes through
 * loadYouTubeVideoBlurImageCopy behind a coin lock overlay, and which like icon is shown. Taps go
 * to ClickItemPosition for playback, open CommentsActivity, share a link, or post a like through
 * Utils. addLoadingFooter appends the placeholder and removeLoadingFooter drops the last item, so
 * the footer must still be last when it is removed.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.CommentsActivity;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.sqlite.Likes;
import com.jaltanex.katesharma.models.sqlite.Purchases;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AskVideosAdapter extends RecyclerView.Adapter<AskVideosAdapter.ViewHolder> {

    private Context context;
    private ClickItemPosition clickItemPosition;
    /**
     * Backing list for every row; the three-argument constructor keeps the caller's reference, so
     * add, remove and clear change that same list.
     */
    private ArrayList<BucketInnerContent> contentsList;
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Receives retry requests from the footer's error layout; only the pagination constructor sets
     * it.
     */
    private PaginationAdapterCallback mCallback;
    /**
     * Chooses how a footer row is drawn: spinner when true, retry layout when false; changed
     * through updateNoInternet.
     */
    private boolean isInternet = true;
    /**
     * Sent to CommentsActivity as is and to the share link call, where null becomes an empty
     * string.
     */
    private String bucketCode;

    public AskVideosAdapter(Context context) {
        this.context = context;
    }

    public AskVideosAdapter(Context context, ArrayList<BucketInnerContent> contentsList, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = contentsList;
        this.clickItemPosition = clickItemPosition;
    }

    /**
     * Starts with an empty list that add, addAll and addLoadingFooter fill.
     */
    public AskVideosAdapter(PaginationAdapterCallback paginationAdapterCallback, Context context, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = new ArrayList<>();
        this.mCallback = paginationAdapterCallback;
        this.clickItemPosition = clickItemPosition;
        // Ids come from getItemId, which returns the adapter position, so they are not declared
        // stable.
        setHasStableIds(false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored: card and footer rows inflate the same layout, and visibility
        // decides which part shows.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_video_two, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public int getItemCount() {
        // Returns 0 when contentsList is null, as it is after the single-argument constructor.
        return contentsList == null ? 0 : contentsList.size();
    }

    /**
     * Holds both the card views and the footer views of one row; the constructor starts with card,
     * error layout and bookmark hidden and the like icon unliked, and each binding then sets
     * visibility for its item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_videoName, tvDateTime, tvLikeCount, tvCommentCount, tv_cost;
        private ImageView iv_like, iv_comment, iv_share, iv_bookmark, iv_videosThumbnail;
        private ProgressBar pb_footer, main_progress;
        private LinearLayout ll_play_video, loadmore_errorlayout;
        private CardView cardView;
        private RelativeLayout relative_paid_lock;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(com.katesharmaofficial.R.id.card_view);
            pb_footer = (ProgressBar) itemView.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
            cardView.setVisibility(View.GONE);
            loadmore_errorlayout = (LinearLayout) itemView.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            ll_play_video = (LinearLayout) itemView.findViewById(R.id.ll_play_video);
            iv_videosThumbnail = itemView.findViewById(R.id.iv_videos_thumbnail);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            tv_videoName = (TextView) itemView.findViewById(R.id.tv_videoName);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
            iv_bookmark = (ImageView) itemView.findViewById(R.id.iv_bookmark);
            iv_bookmark.setVisibility(View.GONE);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            iv_like.setImageResource(R.drawable.ic_unlike_feed);
            iv_comment = (ImageView) itemView.findViewById(R.id.iv_comment);
            iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
            main_progress = itemView.findViewById(R.id.main_progress);
            relative_paid_lock = itemView.findViewById(R.id.relative_paid_lock);
            tv_cost = itemView.findViewById(R.id.tv_content_cost);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // A null entry skips all view setup below but still gets click listeners.
        final BucketInnerContent content = contentsList.get(position);
        if (content != null) {
            // A real item; the BucketInnerContent created by addLoadingFooter has no _id and falls
            // to the footer branches.
            if (content._id != null) {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.VISIBLE);
                initialiseViewHolder(holder, position, content);
            } else if (isInternet) {

                // Footer while online: only the spinner shows.
                holder.pb_footer.setVisibility(View.VISIBLE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
            } else {
                // Footer while offline: only the retry layout shows, and tapping it asks mCallback
                // to reload the page.
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.retryPageLoad();
                    }
                });
            }
        }

        // Listeners are attached for every row, footer placeholders included, and capture the
        // bind-time position.
        setClickListener(holder, content, position);
    }

    /**
     * Fills a real card: upper-case title, thumbnail and lock overlay from purchase state and
     * commercial_type, comment and like counts, relative date and like icon. content._id is
     * non-null here because onBindViewHolder only calls this for such items.
     */
    private void initialiseViewHolder(final ViewHolder holder, final int position, BucketInnerContent content) {

        // Locale.ENGLISH keeps the upper-casing the same on every device locale, for example for
        // the letter i under a Turkish locale.
        ViewUtils.setText(holder.tv_videoName, content.name != null ? content.name.toUpperCase(Locale.ENGLISH) : "");

        if (!TextUtils.isEmpty(content.type) || content.type != "null" || content.type != null) {
            // Without a video object the thumbnail and lock overlay are left as they were.
            if (content.video != null) {
                // Purchased ids are read from the first returned Purchases row only, as one
                // string.
                List<Purchases> purchases = SqliteDBHandler.getInstance().readAllData(2);
                if (purchases.size() > 0) {
                    String readData = purchases.get(0).getPurchase_content_ids();
                    if (readData != null && readData.length() > 0) {
                        // Membership is a substring test on that string; a match always gets the
                        // plain thumbnail and no lock, whatever its commercial_type.
                        if (readData.contains(content._id)) {
                            ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                    content.video.player_type,
                                    content.video.cover != null ? content.video.cover : "",
                                    content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                            holder.relative_paid_lock.setVisibility(View.GONE);
                            // The lock state is written back onto the list item, so it stays on
                            // the item after this binding.
                            contentsList.get(holder.getAdapterPosition()).locked = "false";
                        } else {
                            // Not purchased: "free", any other type and a null commercial_type all
                            // give the plain thumbnail; only "paid" with a positive coin count
                            // locks.
                            if (content.commercial_type != null) {
                                switch (content.commercial_type) {
                                    case "free":
                                        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, content.video.player_type,
                                                content.video.cover != null ? content.video.cover : "",
                                                content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                        holder.relative_paid_lock.setVisibility(View.GONE);
                                        break;
                                    case "paid":
                                        // coins must parse as a decimal int, since parseInt throws
                                        // NumberFormatException otherwise. Example: coins "50"
                                        // gives the blur loader, a visible overlay, the text
                                        // "Unlock premium content for 50 coins." and locked =
                                        // "true"; coins "0" gives the plain thumbnail with overlay
                                        // and cost text hidden.
                                        if (content.coins != null && Integer.parseInt(content.coins) > 0) {
                                            ImageUtils.loadYouTubeVideoBlurImageCopy(holder.iv_videosThumbnail,
                                                    content.video.player_type,
                                                    content.video.cover != null ? content.video.cover : "",
                                                    content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                            holder.relative_paid_lock.setVisibility(View.VISIBLE);
                                            holder.tv_cost.setText("Unlock premium content for " + content.coins + " coins.");

                                            contentsList.get(holder.getAdapterPosition()).locked = "true";
                                        } else {
                                            ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                                    content.video.player_type,
                                                    content.video.cover != null ? content.video.cover : "",
                                                    content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                            holder.relative_paid_lock.setVisibility(View.GONE);
                                            holder.tv_cost.setVisibility(View.GONE);
                                        }
                                        break;
                                    default:
                                        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                                content.video.player_type,
                                                content.video.cover != null ? content.video.cover : "",
                                                content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                        holder.relative_paid_lock.setVisibility(View.GONE);
                                        break;
                                }
                            } else {
                                ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                        content.video.player_type,
                                        content.video.cover != null ? content.video.cover : "",
                                        content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                holder.relative_paid_lock.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Purchase row exists but its id string is null or empty: the same
                        // commercial_type rules as an unpurchased item apply.
                        if (content.commercial_type != null) {
                            switch (content.commercial_type) {
                                case "free":
                                    ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, content.video.player_type,
                                            content.video.cover != null ? content.video.cover : "",
                                            content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                    holder.relative_paid_lock.setVisibility(View.GONE);
                                    break;
                                case "paid":
                                    if (content.coins != null && Integer.parseInt(content.coins) > 0) {
                                        ImageUtils.loadYouTubeVideoBlurImageCopy(holder.iv_videosThumbnail,
                                                content.video.player_type,
                                                content.video.cover != null ? content.video.cover : "",
                                                content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                        holder.relative_paid_lock.setVisibility(View.VISIBLE);
                                        holder.tv_cost.setText("Unlock premium content for " + content.coins + " coins.");

                                        contentsList.get(holder.getAdapterPosition()).locked = "true";
                                    } else {
                                        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                                content.video.player_type,
                                                content.video.cover != null ? content.video.cover : "",
                                                content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                        holder.relative_paid_lock.setVisibility(View.GONE);
                                        holder.tv_cost.setVisibility(View.GONE);
                                    }
                                    break;
                                default:
                                    ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                            content.video.player_type,
                                            content.video.cover != null ? content.video.cover : "",
                                            content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                    holder.relative_paid_lock.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                    content.video.player_type,
                                    content.video.cover != null ? content.video.cover : "",
                                    content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                            holder.relative_paid_lock.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // No purchase rows at all: the same commercial_type rules apply again.
                    if (content.commercial_type != null) {
                        switch (content.commercial_type) {
                            case "free":
                                ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, content.video.player_type,
                                        content.video.cover != null ? content.video.cover : "",
                                        content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                holder.relative_paid_lock.setVisibility(View.GONE);
                                break;
                            case "paid":
                                if (content.coins != null && Integer.parseInt(content.coins) > 0) {
                                    ImageUtils.loadYouTubeVideoBlurImageCopy(holder.iv_videosThumbnail,
                                            content.video.player_type,
                                            content.video.cover != null ? content.video.cover : "",
                                            content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                    holder.relative_paid_lock.setVisibility(View.VISIBLE);
                                    holder.tv_cost.setText("Unlock premium content for " + content.coins + " coins.");

                                    contentsList.get(holder.getAdapterPosition()).locked = "true";
                                } else {
                                    ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                            content.video.player_type,
                                            content.video.cover != null ? content.video.cover : "",
                                            content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                    holder.relative_paid_lock.setVisibility(View.GONE);
                                    holder.tv_cost.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                        content.video.player_type,
                                        content.video.cover != null ? content.video.cover : "",
                                        content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                                holder.relative_paid_lock.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail,
                                content.video.player_type,
                                content.video.cover != null ? content.video.cover : "",
                                content.video.embed_code != null ? content.video.embed_code : "", holder.main_progress);
                        holder.relative_paid_lock.setVisibility(View.GONE);
                    }
                }


            }
        }
        // Counts are parsed from their String.valueOf form; a parse failure is caught and printed,
        // leaving any count not yet set with its previous text.
        try {
            if (content.stats != null) {
                ViewUtils.setText(holder.tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(content.stats.comments))));
                ViewUtils.setText(holder.tvLikeCount, "" + Utils.format(Long.parseLong(String.valueOf(content.stats.likes))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null date text shows as empty.
        ViewUtils.setText(holder.tvDateTime, content.date_diff_for_human != null ? content.date_diff_for_human : "");

        // Liked ids are likewise one string from the first Likes row, tested by substring: a match
        // shows the liked icon, and no rows at all shows the unliked icon.
        List<Likes> likes = SqliteDBHandler.getInstance().readAllData(1);
        if (likes.size() > 0) {
            String readData = likes.get(0).getLike_content_ids();
            if (readData != null && readData.length() > 0) {
                if (readData.contains(content._id)) {
                    holder.iv_like.setImageResource(R.drawable.ic_like_feed);
                } else {
                    holder.iv_like.setImageResource(R.drawable.ic_unlike_feed);
                }
            }
        } else {
            holder.iv_like.setImageResource(R.drawable.ic_unlike_feed);
        }
    }

    /**
     * Wires the row's taps. position and content are fixed at bind time, while the comment button
     * reads holder.getAdapterPosition() when tapped.
     */
    private void setClickListener(final AskVideosAdapter.ViewHolder holder, final BucketInnerContent content, final int position) {

        // The play area and the thumbnail both report code 0 with the bind-time position and item
        // to ClickItemPosition.
        holder.ll_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemPosition.clickOnItem(0, position, content);
            }
        });
        holder.iv_videosThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemPosition.clickOnItem(0, position, content);
            }
        });
        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, then the double-click guard, then login; a user
                // who is not logged in gets a "Not Logged In" event and the login prompt instead
                // of a like.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            Utils.sendEventGA("ask", "Like : " + contentsList.get(position)._id, "Not Logged In");
                            Utils.showNotLoggedInDialog(context);
                        } else {
                            // The view changes before the server call, and the text uses the count
                            // stored on the item without adding one: stats.likes 5 shows
                            // Utils.format(5) + " Likes", while 0, 1 or no stats shows "1 Like".
                            Long lLikes = 0L;
                            if (contentsList.get(position).stats != null) {
                                lLikes = Long.parseLong(String.valueOf(contentsList.get(position).stats.likes));
                            }
                            String likeCount;
                            if (lLikes > 1) {
                                likeCount = Utils.format(lLikes) + " " + "Likes";
                            } else {
                                likeCount = "1 Like";
                            }
                            holder.tvLikeCount.setText(likeCount);
                            holder.iv_like.setImageResource(R.drawable.ic_like_feed);
                            // The id is saved through Utils.saveLikeId before createLike runs; the
                            // success event is sent only from createLike's completion callback.
                            Utils.saveLikeId(contentsList.get(position)._id);

                            Utils.createLike(contentsList.get(position)._id, "Ask Celeb Screen", true, new Utils.Callback() {
                                @Override
                                public void onTaskCompleted() {
                                    Utils.sendEventGA("Ask Celeb Screen", "Like : " + contentsList.get(position)._id, "Success");
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the count acts exactly like tapping the like icon, with the same checks.
                holder.iv_like.callOnClick();
            }
        });
        // Read once at bind time and used by the share button.
        final BucketInnerContent adapterContent = contentsList.get(holder.getAdapterPosition());
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the double-click guard runs before the network check, the reverse of the
                // like button's order.
                if (!Utils.isDoubleClick()) {
                    if (Utils.isNetworkAvailable(context)) {
                        context.startActivity(new Intent(context, CommentsActivity.class)
                                .putExtra("CONTENT_ID", contentsList.get(holder.getAdapterPosition())._id)
                                .putExtra("BUCKET_CODE", bucketCode)
                                .putExtra("BUCKET_ID", contentsList.get(holder.getAdapterPosition()).bucket_id));
                    } else {
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (adapterContent.video != null) {
                        // Only items with a video can be shared; a null bucketCode or _id is
                        // passed as an empty string.
                        Utils.shareLongDynamicLink(context,
                                bucketCode != null ? bucketCode : "",
                                adapterContent._id != null ? adapterContent._id : "", "", "", "");
                    }
                }
            }
        });
    }

    /**
     * Rebinds every row, so footer rows switch between spinner and retry layout.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    /*
     * Helpers
     * _________________________________________________________________________________________________
     */

    public void add(BucketInnerContent bucketInnerContent) {
        // Each item gets its own insert notification at the new last index.
        contentsList.add(bucketInnerContent);
        notifyItemInserted(contentsList.size() - 1);
    }

    /**
     * Adds one at a time, so n items raise n separate insert notifications.
     */
    public void addAll(ArrayList<BucketInnerContent> bucketInnerContent) {

        for (BucketInnerContent result : bucketInnerContent) {
            add(result);
        }
    }

    public void remove(BucketInnerContent bucketInnerContent) {
        // indexOf finds the first element equal to the argument; an item not in the list is
        // ignored.
        int position = contentsList.indexOf(bucketInnerContent);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the footer flag and removes items from the front one at a time, each with its own
     * remove notification.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public BucketInnerContent getItem(int position) {
        return contentsList.get(position);
    }

    public void addLoadingFooter() {
        // The footer is a BucketInnerContent with no _id, which onBindViewHolder draws as a
        // spinner or retry layout.
        isLoadingAdded = true;
        add(new BucketInnerContent());
    }

    /**
     * Removes whatever non-null item is last without checking that it is the footer, so it must be
     * called only while the footer is last; on an empty list getItem(-1) throws
     * IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = contentsList.size() - 1;
        BucketInnerContent result = getItem(position);

        if (result != null) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so RecyclerView reuses a holder only for the same
     * position; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }
}
