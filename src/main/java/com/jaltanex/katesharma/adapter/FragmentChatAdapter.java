/*
 * Binds a list of comments to rows from row_item_comment_list in a RecyclerView. Each comment's
 * type decides its row: text with a read-more toggle, a sticker image loaded by Glide, or a hidden
 * row. Each bind then fills the name, the avatar or an initial badge, the reply count, the
 * relative date and the artist badge. Callers change the list through add, addItemOnTop, addAll,
 * remove and clear, and each of these fires its matching notify call. For paging, addLoadingFooter
 * and removeLoadingFooter append and pop an empty CommentsListInfo at the end, and showRetry
 * refreshes the last row. Tapping the reply count or the comment body opens ReplyCommentsActivity
 * with the comment passed as a Parcelable.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ReplyCommentsActivity;
import com.jaltanex.katesharma.commonclasses.CircularTextView;
import com.jaltanex.katesharma.commonclasses.ReadMoreOption;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.sqlite.CommentsListInfo;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.blinkprogress.BlinkingLoader;

import java.util.ArrayList;
import java.util.List;

public class FragmentChatAdapter extends RecyclerView.Adapter<FragmentChatAdapter.ViewHolder> {
    private final String TAG = "DataBaseCommentsAdapter";
    private List<CommentsListInfo> commentsList;
    private Context context;
    /**
     * Pagination flags, written by addLoadingFooter, removeLoadingFooter, clear and showRetry.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    private String errorMsg;

    private PaginationAdapterCallback mCallback;
    private ReadMoreOption readMoreOption;
    /**
     * Shared across binds: each onBindViewHolder overwrites it, so it refers to the most recently
     * bound comment.
     */
    private CommentsListInfo comment = null;
    private String contentId;

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMoreComments;
        private TextView tvDateTime;
        private TextView tvReply;
        private TextView chat_text;
        private LinearLayout ll_chatHeight;
        private TextView txtUserName;
        private CircleImageView imgUser;
        private LinearLayout errorLayout;
        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private ImageView ivChatImage;
        private ImageView ivArtistVerifyPost;
        private CircularTextView circularTextView;
        private LinearLayout ll_comment;
        private BlinkingLoader dotLoading;

        public ViewHolder(View view) {
            super(view);
            tvMoreComments = (TextView) view.findViewById(R.id.tvMoreComments);
            tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
            tvReply = (TextView) view.findViewById(R.id.tvReply);
            chat_text = (TextView) view.findViewById(R.id.chat_text);
            ll_chatHeight = (LinearLayout) view.findViewById(R.id.ll_chatHeight);
            txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            imgUser = (CircleImageView) view.findViewById(R.id.imgUser);
            // These two ids come from the com.katesharmaofficial R class, while the other ids come
            // from com.jaltanex.katesharma.R. findViewById returns null if the row holds no view
            // with such an id.
            errorLayout = (LinearLayout) view.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            mProgressBar = (ProgressBar) view.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
            mRetryBtn = (ImageButton) view.findViewById(R.id.loadmore_retry);
            mErrorTxt = (TextView) view.findViewById(R.id.loadmore_errortxt);
            ivChatImage = view.findViewById(R.id.iv_chat_image);
            ivArtistVerifyPost = view.findViewById(R.id.ivArtistVerifyPost);
            circularTextView = (CircularTextView) view.findViewById(R.id.circularTextView);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            dotLoading = (BlinkingLoader) view.findViewById(R.id.dotLoading);
        }
    }

    /**
     * The cast throws ClassCastException unless the context implements PaginationAdapterCallback.
     * One ReadMoreOption is built here and reused for every text row.
     */
    public FragmentChatAdapter(Context context, String contentId) {
        this.context = context;
        this.contentId = contentId;
        commentsList = new ArrayList<>();
        readMoreOption = new ReadMoreOption.Builder(context).build();
        mCallback = (PaginationAdapterCallback) context;
    }

    @Override
    public FragmentChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_comment_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final FragmentChatAdapter.ViewHolder holder, final int position) {
        if(commentsList != null){
            // Reads the comment at the holder's current adapter position rather than the position
            // argument.
            comment = commentsList.get(holder.getAdapterPosition());
            // Visibility is reset because an earlier bind may have hidden this row in the default
            // branch.
            holder.itemView.setVisibility(View.VISIBLE);
            if (comment.comment != null) {
                if(comment.type != null){
                    // An empty type string changes neither the text views nor the image views.
                    if(comment.type.length() > 0){
                        switch (comment.type) {
                            case "text":
                                holder.dotLoading.setVisibility(View.GONE);
                                holder.chat_text.setVisibility(View.VISIBLE);
                                holder.ivChatImage.setVisibility(View.GONE);
                                // The bordered background is set again because a sticker bind on
                                // this holder clears it to null.
                                holder.ll_comment.setBackground(context.getResources().
                                        getDrawable(R.drawable.linear_border_comment));
                                TextViewUtils.setText(holder.chat_text, String.valueOf(comment.comment));
                                readMoreOption.addReadMoreTo(holder.chat_text, comment.comment);
                                break;

                            case "stickers":
                                holder.chat_text.setVisibility(View.GONE);
                                holder.ivChatImage.setVisibility(View.VISIBLE);
                                holder.ll_comment.setBackground(null);

                                // The dot loader stays visible until Glide reports the image
                                // ready or the load fails.
                                holder.dotLoading.setVisibility(View.VISIBLE);
                                // comment.comment serves as the Glide image source. Both callbacks
                                // return false, so Glide still puts the loaded drawable, or its
                                // error handling, into ivChatImage.
                                Glide.with(context).
                                        load(comment.comment).
                                        listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                holder.dotLoading.setVisibility(View.GONE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                holder.dotLoading.setVisibility(View.GONE);
                                                return false;
                                            }
                                        }).
                                        into(holder.ivChatImage);
                                break;

                            // Any other non-empty type hides the whole row, but the row still
                            // holds its position in the list.
                            default:
                                holder.itemView.setVisibility(View.GONE);
                                break;
                        }
                    }
                } else {
                    // A null type is shown as plain text without changing the sticker or loader
                    // views.
                    TextViewUtils.setText(holder.chat_text, String.valueOf(comment.comment));
                    readMoreOption.addReadMoreTo(holder.chat_text, comment.comment);
                }
            } else
                TextViewUtils.setText(holder.chat_text, "");

            if (comment.first_name != null && comment.first_name.length() > 0)
                ViewUtils.setText(holder.txtUserName, comment.first_name);
            else
                ViewUtils.setText(holder.txtUserName, "Anonymous");

            if (comment.picture != null && comment.picture.length() > 0) {
                holder.circularTextView.setVisibility(View.GONE);
                holder.imgUser.setVisibility(View.VISIBLE);
                // Shows the avatar image, loaded by URL through the universal-image-loader
                // singleton, and hides the initial badge.
                ImageLoader.getInstance().displayImage(comment.picture, holder.imgUser);
            } else {
                holder.circularTextView.setVisibility(View.VISIBLE);
                holder.imgUser.setVisibility(View.GONE);
                // This takes the first character of first_name. A null or empty first name gives
                // the initial of the "Anonymous" fallback above.
                String name = (comment.first_name != null && comment.first_name.length() > 0) ? comment.first_name.substring(0, 1) : "A";
                holder.circularTextView.setStrokeWidth(1);
                holder.circularTextView.setStrokeColor("#e30613");
                holder.circularTextView.setText(name);
                holder.circularTextView.setSolidColor("#e30613");
            }

            // For example, 1 shows "1 Reply", 5 shows "5 Replies", and 0 or less shows "Reply".
            if (comment.replies > 0) {
                if (comment.replies == 1)
                    ViewUtils.setText(holder.tvMoreComments, comment.replies + " Reply");
                else
                    ViewUtils.setText(holder.tvMoreComments, comment.replies + " Replies");
            } else {
                ViewUtils.setText(holder.tvMoreComments, "Reply");
            }

            // A missing relative date shows a single space, so the view always gets a string.
            String date = comment.date_diff_for_human != null ? comment.date_diff_for_human : " ";
            ViewUtils.setText(holder.tvDateTime, date);

            // Artist comments replace the name set above with the first and last names. For
            // example, "Ana" and "Lee" give "Ana Lee". A missing first name gives "NA" even when
            // there is a last name. Any exception is printed and the rest of the bind continues.
            try {
                if (comment.commented_by != null) {
                    // contains() accepts any commented_by value that holds "artist" anywhere.
                    if (comment.commented_by.contains("artist")) {
                        String name_user;
                        String last_name = (comment.last_name != null && comment.last_name.length() > 0) ? " " + comment.last_name : "";
                        name_user = (comment.first_name != null && comment.first_name.length() > 0) ? comment.first_name.concat(last_name) : "NA";
                        ViewUtils.setText(holder.txtUserName, name_user);
                        holder.ivArtistVerifyPost.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivArtistVerifyPost.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivArtistVerifyPost.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The border colour is applied on every bind, even when the avatar view is hidden.
        holder.imgUser.setBorderColor(holder.imgUser.getResources().getColor(R.color.colorPrimaryDark));

        // Only comments with a non-empty _id show the reply link and get click handlers. Others
        // hide the link, but listeners left by an earlier bind on the same holder stay attached.
        if(commentsList.get(position)._id != null && commentsList.get(position)._id.length() > 0){
            holder.tvMoreComments.setVisibility(View.VISIBLE);
            holder.tvMoreComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read at click time through getAdapterPosition. The cast fails at
                    // run time unless CommentsListInfo implements Parcelable.
                    context.startActivity(new Intent(context, ReplyCommentsActivity.class)
                            .putExtra("CHAT_OBJECT", (Parcelable) commentsList.get(holder.getAdapterPosition())));
                }
            });

            holder.ll_chatHeight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the comment body acts like tapping the reply count.
                    holder.tvMoreComments.callOnClick();
                }
            });
        }else{
            holder.tvMoreComments.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        Log.v(TAG, "CommentListSize : " + commentsList.size());
        return commentsList == null ? 0 : commentsList.size();
    }

    /**
     * Appends and notifies only the new last index, so rows already shown keep their bindings.
     */
    public void add(CommentsListInfo r) {
        commentsList.add(r);
        notifyItemInserted(commentsList.size() - 1);
    }

    /**
     * Inserting at 0 moves every existing row down one, and notifyItemInserted(0) lets
     * RecyclerView shift them.
     */
    public void addItemOnTop(CommentsListInfo r) {
        commentsList.add(0, r);
        notifyItemInserted(0);
    }

    /**
     * Items are added one at a time, so n items fire n insert notifications.
     */
    public void addAll(List<CommentsListInfo> moveResults) {
        for (CommentsListInfo result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf uses equals and only the first match is removed; a missing item changes nothing.
     */
    public void remove(CommentsListInfo r) {
        int position = commentsList.indexOf(r);
        if (position > -1) {
            commentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from the front until the list is empty, with one removal notification per item.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public CommentsListInfo getItem(int position) {
        return commentsList.get(position);
    }

    /**
     * The footer is an empty CommentsListInfo appended at the end and bound like any other
     * comment.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new CommentsListInfo());
    }

    /**
     * Requires the footer to be the last item. On an empty list, size() - 1 is -1 and getItem
     * throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = commentsList.size() - 1;
        CommentsListInfo result = getItem(position);

        if (result != null) {
            commentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Displays Pagination retry footer view along with appropriate errorMsg
     *
     * @param show
     * @param errorMsg to display if page load fails
     */
    public void showRetry(boolean show, @Nullable String errorMsg) {
        // Only the last row is notified. A null errorMsg keeps the previous message.
        retryPageLoad = show;
        notifyItemChanged(commentsList.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
