/*
 * Shows the replies to a comment as rows, each with an author header and a body chosen by the
 * reply's type. A "text" type, or a null type, shows the text through ReadMoreOption. A "stickers"
 * type loads the comment value with Glide and shows a blinking loader until the image is ready;
 * any other non-empty type hides the row. The header uses the reply's user, or falls back to the
 * signed-in user from SingletonUserInfo with "1 second ago" when the reply has no user. The avatar
 * is either the user's picture or a circle holding their first initial. Both constructors require
 * the Context to implement PaginationAdapterCallback.
 */
package com.jaltanex.katesharma.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.CircularTextView;
import com.jaltanex.katesharma.commonclasses.ReadMoreOption;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.CommentList;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.blinkprogress.BlinkingLoader;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentsAdapter extends RecyclerView.Adapter<  ReplyCommentsAdapter.ViewHolder > {
    /**
     * Tag for the verbose item-count log in getItemCount.
     */
    private final String TAG = "ReplyCommentsAdapter";
    private PaginationAdapterCallback mCallback;
    private ReadMoreOption readMoreOption;
    private List < CommentList > commentsList;
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    private Context context;
    private String errorMsg;
    /**
     * Overwritten on every bind, so it only ever holds the most recently bound reply.
     */
    private CommentList comment = null;

    /**
     * The cast throws ClassCastException if the Context does not implement
     * PaginationAdapterCallback.
     */
    public ReplyCommentsAdapter(Context context) {
        this.commentsList = new ArrayList<>();
        this.context = context;
        readMoreOption = new ReadMoreOption.Builder(context)
                .build();
        mCallback = (PaginationAdapterCallback) context;
    }


    /**
     * Uses the caller's list itself, so add, remove and clear here change that list too.
     */
    public ReplyCommentsAdapter(Context mContext,  List < CommentList > commentsList) {
        this.commentsList = commentsList;
        this.context = mContext;
        readMoreOption = new ReadMoreOption.Builder(mContext)
                .build();
        mCallback = (PaginationAdapterCallback) mContext;
    }

    @Override
    public ReplyCommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every reply row, whatever its type, uses this one layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reply_chat_list_item_two,
                parent, false);

        return new ReplyCommentsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReplyCommentsAdapter.ViewHolder holder, int position) {


        if (commentsList != null) {
            comment = commentsList.get(position);
            // Visibility is reset first because the default branch below may have hidden this
            // holder on an earlier bind.
            holder.itemView.setVisibility(View.VISIBLE);

            if (comment.comment != null) {

                if(comment.type != null){

                    // An empty type string skips the switch, leaving the body views as an earlier
                    // bind on this holder set them.
                    if(comment.type.length()>0){
                        switch (comment.type) {
                            // A text reply gets the bordered background and read-more handling,
                            // with the image and loader hidden.
                            case "text":
                                holder.dotLoading.setVisibility(View.GONE);
                                holder.chat_text.setVisibility(View.VISIBLE);
                                holder.ivChatImage.setVisibility(View.GONE);
                                holder.ll_comment.setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));
                                TextViewUtils.setText(holder.chat_text, String.valueOf(comment.comment));
                                readMoreOption.addReadMoreTo(holder.chat_text, comment.comment);
                                break;
                            // A sticker reply passes the comment value to Glide as the image to
                            // load, and drops the bordered background.
                            case "stickers":
                                holder.chat_text.setVisibility(View.GONE);
                                holder.ivChatImage.setVisibility(View.VISIBLE);
                                holder.ll_comment.setBackground(null);
                                // The loader stays visible until onResourceReady hides it, so it
                                // is still showing if the load fails.
                                holder.dotLoading.setVisibility(View.VISIBLE);
                                Glide.with(context).load(comment.comment).
                                        listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                        // Returning false in both callbacks leaves Glide's own
                                        // handling of the target in place.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                        holder.dotLoading.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).into(holder.ivChatImage);
                                break;
                            default:
                                // A type other than "text" and "stickers" hides the whole row.
                                holder.itemView.setVisibility(View.GONE);
                                break;
                        }
                    }

                }else{
                    // A null type is drawn as text, but the background is not set here, so it
                    // keeps what an earlier bind set.
                    holder.dotLoading.setVisibility(View.GONE);
                    holder.chat_text.setVisibility(View.VISIBLE);
                    holder.ivChatImage.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.chat_text, String.valueOf(comment.comment));
                    readMoreOption.addReadMoreTo(holder.chat_text, comment.comment);
                }

            } else {
                // A null comment body only clears the text; the other body views keep their
                // earlier state.
                TextViewUtils.setText(holder.chat_text, "");
            }
            if (comment.user != null) {

                // A missing relative time shows a single space, so the view is never left empty.
                ViewUtils.setText(holder.tvDateTime, comment.date_diff_for_human != null ? comment.date_diff_for_human : " ");

                if (comment.user.first_name != null && comment.user.first_name.length() > 0) {
                    ViewUtils.setText(holder.txtUserName, comment.user.first_name);

                } else {
                    // A null or empty first name is shown as "Anonymous".
                    ViewUtils.setText(holder.txtUserName, "Anonymous");
                }

                if (comment.user.picture != null && comment.user.picture.length() > 0) {
                    holder.circularTextView.setVisibility(View.GONE);
                    holder.imgUser.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(holder.imgUser, comment.user.picture);

                } else {
                    holder.circularTextView.setVisibility(View.VISIBLE);
                    holder.imgUser.setVisibility(View.GONE);
                    // The avatar circle shows the first character of the name; for example, "Ravi"
                    // gives "R", and a null or empty name gives an empty circle.
                    String fName = comment.user.first_name != null && comment.user.first_name.length() > 0
                            ? comment.user.first_name.subSequence(0, 1) + "" : "";
                    holder.circularTextView.setStrokeWidth(1);
                    holder.circularTextView.setStrokeColor("#e30613");
                    holder.circularTextView.setText(fName);
                    holder.circularTextView.setSolidColor("#e30613");
                }



            } else if (SingletonUserInfo.getInstance().getUserDetails() != null) {

                // With no user on the reply, the header shows the signed-in user; this case gets
                // the fixed "1 second ago" label.
                ViewUtils.setText(holder.txtUserName, SingletonUserInfo.getInstance().getUserDetails().first_name != null ?
                        SingletonUserInfo.getInstance().getUserDetails().first_name : " ");
                ViewUtils.setText(holder.tvDateTime, "1 second ago");
                if (SingletonUserInfo.getInstance().getUserDetails().picture != null && SingletonUserInfo.getInstance().getUserDetails().picture.length() > 0) {
                    holder.circularTextView.setVisibility(View.GONE);
                    holder.imgUser.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(holder.imgUser, SingletonUserInfo.getInstance().getUserDetails().picture);
                } else {
                    holder.circularTextView.setVisibility(View.VISIBLE);
                    holder.imgUser.setVisibility(View.GONE);
                    String firstName = SingletonUserInfo.getInstance().getUserDetails().first_name;
                    String fName = firstName != null && firstName.length() > 0 ? firstName.subSequence(0, 1) + "" : "";
                    holder.circularTextView.setStrokeWidth(1);
                    holder.circularTextView.setStrokeColor("#e30613");
                    holder.circularTextView.setText(fName);
                    holder.circularTextView.setSolidColor("#e30613");
                }

            }

            try {
                // The verified badge shows when replied_by contains "artist" anywhere; for
                // example, both "artist" and "by_artist" match. The try/catch prints and swallows
                // any exception from this block.
                if (comment.replied_by != null) {
                    if (comment.replied_by.contains("artist"))
                        holder.ivArtistVerifyPost.setVisibility(View.VISIBLE);
                    else
                        holder.ivArtistVerifyPost.setVisibility(View.GONE);
                } else {
                    holder.ivArtistVerifyPost.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Applied on every bind, even when commentsList is null.
        holder.imgUser.setBorderColor(holder.imgUser.getResources().getColor(R.color.colorPrimaryDark));

    }

    /**
     * Builds an untitled dialog with a transparent window that shows the author's name ("NA" when
     * null) and picture. For a non-null comment, comment.user must also be non-null.
     */
    private void showUserDialog(CommentList comment) {

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user);
        ImageView ivUserPic = (ImageView) dialog.findViewById(R.id.ivUserPic);
        TextView tvUsrName = (TextView) dialog.findViewById(R.id.tvUsrName);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (comment != null) {
            ViewUtils.setText(tvUsrName, comment.user.first_name != null ? comment.user.first_name : "NA");
            if (comment.user.picture != null) {
                ImageUtils.loadImage(ivUserPic, comment.user.picture);
            }
        }

        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call; a null list counts as zero.
        Log.v(TAG, "CommentListSize : " + (commentsList == null ? 0 : commentsList.size()));
        return commentsList == null ? 0 : commentsList.size();
    }


    /**
     * Appends the reply and notifies only the new last slot.
     */
    public void add(CommentList comments) {
        commentsList.add(comments);
        notifyItemInserted(commentsList.size() - 1);
    }

    /**
     * Adds the replies one at a time, sending one insert notification per reply.
     */
    public void addAll(ArrayList<CommentList> commentsResults) {
        for (CommentList comments : commentsResults) {
            add(comments);
        }
    }

    public void remove(CommentList comments) {
        // indexOf uses equals and finds only the first match; a reply that is not in the list is
        // ignored.
        int position = commentsList.indexOf(comments);
        if (position > -1) {
            commentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Empties the list from the front, sending one removal notification for each reply.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public CommentList getItem(int position) {
        return commentsList.get(position);
    }


    /**
     * Looks up every view in the reply row once, including the load-more widgets. Those widget ids
     * partly come from a different R class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imgUser;
        private TextView txtUserName;
        private TextView tvDateTime;
        private LinearLayout ll_chatHeight;
        private ImageView ivChatImage;
        private TextView chat_text, mErrorTxt;
        private TextView tvVerifyPost;
        private LinearLayout errorLayout;
        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private CircularTextView circularTextView;
        private ImageView ivArtistVerifyPost;
        private  BlinkingLoader dotLoading;
        private LinearLayout ll_comment;

        public ViewHolder(View view) {
            super(view);
            chat_text = view.findViewById(R.id.chat_text);
            ll_chatHeight = view.findViewById(R.id.ll_chatHeight);
            txtUserName = view.findViewById(R.id.txtUserName);
            tvDateTime = view.findViewById(R.id.tvDateTime);
            imgUser = view.findViewById(R.id.imgUser);
            errorLayout = (LinearLayout) view.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
            mProgressBar = (ProgressBar) view.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
            mRetryBtn = (ImageButton) view.findViewById(R.id.loadmore_retry);
            ivChatImage = view.findViewById(R.id.iv_chat_image);
            mErrorTxt = (TextView) view.findViewById(R.id.loadmore_errortxt);
            ivArtistVerifyPost = view.findViewById(R.id.ivArtistVerifyPost);
            circularTextView = view.findViewById(R.id.circularTextView);
            ll_comment = view.findViewById(R.id.ll_comment);
            dotLoading = view.findViewById(R.id.dotLoading);

        }
    }
}
