/*
 * Renders live-stream comment strings in a list, parsing each string's delimiters into a user
 * name, comment text and profile picture. A string without ":" is a plain event or message. One
 * with both ":" and "~" carries the comment plus name and picture fields, and one with ":" alone
 * is read as name:comment. The uName field is shared across bindings and holds the last name
 * parsed from the name:comment form.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;

public class GoLiveCommentAdapter extends RecyclerView.Adapter<GoLiveCommentAdapter.ChatViewHolder> {

    private ArrayList<String> commentList;
    private Context context;
    private String uName;

    public GoLiveCommentAdapter(ArrayList<String> comments, Context context) {
        uName = "";
        this.commentList = comments;
        this.context = context;
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLiveUserName;
        private TextView tvLiveUserComment;
        private CircleImageView ivLiveUserProfilePic;

        /**
         * Views are cleared when the holder is created. Binding sets the fields that the string's
         * format supplies and clears some of the rest.
         */
        public ChatViewHolder(View view) {
            super(view);

            ivLiveUserProfilePic = view.findViewById(R.id.iv_live_user_profile_pic);
            ivLiveUserProfilePic.setImageResource(android.R.color.transparent);
            tvLiveUserName = view.findViewById(R.id.tv_live_user_name);
            tvLiveUserComment = view.findViewById(R.id.tv_live_user_comment);
            tvLiveUserComment.setText("");
            tvLiveUserName.setText("");

        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_comment_recycle_list, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, int position) {

        // Without ":" both texts are cleared first. Text before the first "_" becomes the name, so
        // "anna_joined" shows "anna"; otherwise the text before the first "~", or the whole
        // string, becomes the comment.
        if (!commentList.get(position).contains(":")) {
            holder.tvLiveUserName.setText("");
            holder.tvLiveUserComment.setText("");

            if (commentList.get(position).contains("_"))
                holder.tvLiveUserName.setText(commentList.get(position).split("_")[0]);

            else if (commentList.get(position).contains("~")) {
                holder.tvLiveUserComment.setText(commentList.get(position).split("~")[0]);
            } else
                holder.tvLiveUserComment.setText(commentList.get(position));

        } else {
            // In the "~" form, element 0 is "id:comment", element 2 is the name and element 3 is
            // the picture URL. For example, "u1:hello~x~Anna~pic.jpg" shows Anna, hello and
            // pic.jpg. At least three "~" parts are needed, or reading element 2 throws.
            String[] commentSplit = commentList.get(position).split("~");
            if (commentList.get(position).contains("~")) {


                holder.tvLiveUserName.setText(commentSplit[2]);
                // String.split drops trailing empty strings, so an empty last picture field leaves
                // no fourth element and the picture is cleared.
                if (commentSplit.length > 3) {
                    if (commentSplit[3].length() > 0) {
                        ImageUtils.loadLowResImage(holder.ivLiveUserProfilePic,
                                commentSplit[3], R.drawable.user_profile, null);
                    } else {
                        ImageUtils.loadDrawableImage(holder.ivLiveUserProfilePic, R.drawable.user);
                    }
                } else {
                    holder.ivLiveUserProfilePic.setImageResource(android.R.color.transparent);
                }
                // Only the text between the first and second ":" of element 0 is shown, so a
                // comment that contains ":" is cut at that point.
                holder.tvLiveUserComment.setText(commentSplit[0].split(":")[1]);

            } else {
                // Fewer than two parts, as with "anna:" once split drops the trailing empty part,
                // leaves both views as they were.
                String[] commentSplitStr = commentList.get(position).split(":");
                if (commentSplitStr.length > 1) {


                    // A name containing "_" keeps only the part before it, so "anna_7:hi" shows
                    // "Anna" and "hi".
                    if ((commentSplitStr[0]).contains("_"))
                        commentSplitStr[0] = uName = commentSplitStr[0].split("_")[0];


                    // The first letter is upper-cased; an empty name, as in ":hi", makes
                    // substring(0, 1) throw.
                    if (uName.length() > 0) {
                        uName = (commentSplitStr[0]).substring(0, 1).toUpperCase() +
                                (commentSplitStr[0]).substring(1);
                    } else {
                        uName = (commentSplitStr[0]).substring(0, 1).toUpperCase() +
                                (commentSplitStr[0]).substring(1);
                    }

                    holder.tvLiveUserName.setText(uName);
                    holder.tvLiveUserComment.setText(commentSplitStr[1]);

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // commentList must not be null. It is kept by reference, so strings the caller adds later
        // are counted.
        return commentList.size();
    }
}
