/*
 * Shows one content item, passed in the launching intent under "DATA", as a drag-to-dismiss
 * preview with its image, an expandable caption and, unless the item's source is twitter or
 * instagram, like and comment counters. onCreateContent builds the view, fills it from the item,
 * and checks the first locally stored Likes row to choose the like icon and count. onClick then
 * handles back, the download menu, liking and opening comments. The item is kept in the data field
 * for onClick to use; the option, like and comment listeners are attached only when it is
 * non-null.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.ReadMoreOption;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.models.sqlite.Likes;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.razrcorp.customui.TouchImageView;

import java.util.List;

import xyz.klinker.android.drag_dismiss.activity.DragDismissActivity;

public class PreviewActivity extends DragDismissActivity implements View.OnClickListener {

    private Context context;
    private View view;
    private TouchImageView imageView;
    private TextView tvLikeCount, tvCommentCount, tvDetailsPreview, tvOption;

    private BucketContentsData data;


    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_preview, container, false);
        context = this;
        view.findViewById(R.id.linear_like_comment).setVisibility(View.GONE);

        ReadMoreOption readMoreOption = new ReadMoreOption.Builder(context).build();
        imageView = view.findViewById(R.id.iv_preview);

        tvLikeCount = view.findViewById(R.id.tvLikeCount);
        tvCommentCount = view.findViewById(R.id.tvCommentCount);
        tvDetailsPreview = view.findViewById(R.id.tv_details_preview);
        tvOption = view.findViewById(R.id.tv_option);
        // The row ends up visible by default; when an item is present, the source check below
        // decides its visibility again.
        view.findViewById(R.id.linear_like_comment).setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // When the extra is missing this is null and the whole block below is skipped, so only the
        // back button reacts to taps.
        data = intent.getParcelableExtra("DATA");

        if (data != null) {
            String category = "Home " + data.code + " Screen";

            // A null name becomes an empty caption before ReadMoreOption attaches it to the
            // details view.
            String text = data.name != null ? data.name : "";
            readMoreOption.addReadMoreTo(tvDetailsPreview, text);

            // A null or empty cover is replaced by an empty string, so loadImage2 is never handed
            // null; the progress bar is passed along with the image view.
            String image = data.photo_cover != null && data.photo_cover.length() > 0 ? data.photo_cover : "";
            ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_preview);
            ImageUtils.loadImage2(imageView,image , pb);

            // Items whose source contains "twitter" or "instagram" hide the like/comment row and
            // skip the listener setup at the end of this branch, so taps on like, comment and the
            // option view do nothing for them.
            if (data.source.contains("twitter") || data.source.contains("instagram")) {
                view.findViewById(R.id.linear_like_comment).setVisibility(View.GONE);
            } else {

                view.findViewById(R.id.linear_like_comment).setVisibility(View.VISIBLE);

                // Counts are written only for non-empty strings; otherwise the views keep whatever
                // text the layout gives them.
                if (data.like_count != null && data.like_count.length() > 0)
                    ViewUtils.setText(tvLikeCount, "" + Utils.format(Long.parseLong(String.valueOf(data.like_count))));
                if (data.comment_count != null && data.comment_count.length() > 0)
                    ViewUtils.setText(tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(data.comment_count))));

                // Only the value "false", in any letter case, hides the comment counter; a missing
                // or any other value shows it.
                if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0 &&
                        data.is_commentbox_enable.equalsIgnoreCase("false"))
                    tvCommentCount.setVisibility(View.GONE);
                else
                    tvCommentCount.setVisibility(View.VISIBLE);

                try {
                    // Only the first returned row is consulted; its like-content-ids string is
                    // searched for this item's id.
                    List<Likes> list = SqliteDBHandler.getInstance().readAllData(1);


                    if (list.size() > 0) {
                        String likeId = list.get(0).getLike_content_ids();

                        if (likeId != null && likeId.length() > 0) {
                            // This is substring containment on the whole stored string, not a
                            // match against separate ids.
                            if (likeId.contains(data._id)) {
                                tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);
                                Long likeCount;

                                // The shown count is the stored count plus one, so like_count "41"
                                // displays the formatted value 42; a parse failure jumps to the
                                // catch and leaves the text set above.
                                likeCount = Long.parseLong(String.valueOf(data.like_count)) + 1;
                                ViewUtils.setText(tvLikeCount, "" + Utils.format(likeCount));
                            } else {
                                tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unlike_feed, 0, 0, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures in the database read or in parsing are printed and ignored, leaving
                    // the icon and count as they were.
                    e.printStackTrace();
                }

                tvCommentCount.setOnClickListener(this);
                tvOption.setOnClickListener(this);
                tvLikeCount.setOnClickListener(this);
            }
        }

        // Registered whether or not an item was received, so back always works; the id comes from
        // the com.katesharmaofficial R class.
        view.findViewById(com.katesharmaofficial.R.id.iv_back).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case com.katesharmaofficial.R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_option:

                // The popup gets the PopupMenu style through a theme wrapper and is anchored under
                // the option view.
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(ctw, tvOption);

                popupMenu.inflate(R.menu.options_download);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.menu_download:
                                Utils.openAction(context, data.photo_cover);
                                break;
                            default:
                                break;

                        }
                        // Returning false reports the menu click as not consumed, after the
                        // download action has already run.
                        return false;
                    }
                });

                popupMenu.show();
                break;
            case R.id.tvLikeCount:
                // Liking needs a network connection, which is checked first; offline taps show a
                // toast, and rapid repeat taps are dropped silently by isDoubleClick.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {

                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            // Logged-out users only produce an analytics event carrying the
                            // content id and see the login dialog; nothing is counted or saved.
                            String category = "Image Preview Screen", action = "Like : " + data._id;
                            Utils.sendEventGA(category, action, "Not Logged In");

                            Utils.showNotLoggedInDialog(context);
                        } else {

                            // Optimistic count: like_count is used only if it is all digits,
                            // otherwise 0, then one is added. "41" becomes "42 " through
                            // Utils.format, while null or "1.2K" gives 1 and the literal "1 ".
                            Long likeCount = 0L;

                            if (data.like_count != null && data.like_count.matches("\\d+"))
                                likeCount = Long.parseLong(data.like_count);

                            likeCount = likeCount + 1;

                            String count;

                            if (likeCount > 1)
                                count = Utils.format(likeCount) + " ";
                            else
                                count = "1 ";

                            tvLikeCount.setText(count);
                            tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);

                            // The id is saved locally before the server request is made.
                            Utils.saveLikeId(data._id);

                            String category = "Image Preview Screen";

                            // The success analytics event is sent only from this callback, after
                            // createLike reports completion.
                            Utils.createLike(data._id, category, true, new Utils.Callback() {
                                @Override
                                public void onTaskCompleted() {
                                    String category = "Image Preview Screen", action = "Like : " + data._id;
                                    Utils.sendEventGA(category, action, "Success");
                                }
                            });
                        }
                    }
                } else
                    Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();

                break;
            case R.id.tvCommentCount:
                // Here the double-tap check runs before the network check, the reverse of the like
                // case. CommentsActivity receives the content id, bucket code and bucket id, and
                // any exception while starting it is printed.
                try {
                    if (!Utils.isDoubleClick()) {
                        if (Utils.isNetworkAvailable(context)) {
                            context.startActivity(new Intent(context, CommentsActivity.class)
                                    .putExtra("CONTENT_ID", data._id)
                                    .putExtra("BUCKET_CODE", data.code)
                                    .putExtra("BUCKET_ID", data.bucket_id));
                        } else
                            Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
