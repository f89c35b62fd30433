package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.google.gson.JsonElement;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live comments as published on the comment channel: maps with the keys userName, userComment and
 * userProfilePic. Rows are those of GoLiveCommentAdapter. lastTimeToken marks the newest history
 * page already taken, so the screen does not queue a page twice.
 */
public class PubNubCommentAdapter extends GoLiveCommentAdapter {

    private final List<Map<String, String>> comments = new ArrayList<>();
    private Long lastTimeToken = 0L;

    public PubNubCommentAdapter(Context context) {
        super(new ArrayList<String>(), context);
    }

    public void add(Map<String, String> comment) {
        comments.add(comment);
        notifyItemInserted(comments.size() - 1);
    }

    /**
     * A history entry is the published map as JSON; entries that are not JSON objects are skipped.
     */
    public void add(PNHistoryItemResult item) {
        if (item.getEntry() != null && item.getEntry().isJsonObject()) {
            Map<String, String> comment = new HashMap<>();
            for (Map.Entry<String, JsonElement> field : item.getEntry().getAsJsonObject().entrySet()) {
                comment.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
            }
            add(comment);
        }
    }

    public Long getLastTimeToken() {
        return lastTimeToken;
    }

    public void setLastTimeToken(Long lastTimeToken) {
        this.lastTimeToken = lastTimeToken;
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, int position) {
        Map<String, String> comment = comments.get(position);
        ViewUtils.setText((TextView) holder.itemView.findViewById(R.id.tv_live_user_name), comment.get("userName"));
        ViewUtils.setText((TextView) holder.itemView.findViewById(R.id.tv_live_user_comment), comment.get("userComment"));
        ImageView picture = holder.itemView.findViewById(R.id.iv_live_user_profile_pic);
        picture.setImageResource(R.drawable.user_profile);
        if (!TextUtils.isEmpty(comment.get("userProfilePic"))) {
            ImageUtils.loadLowResImage(picture, comment.get("userProfilePic"), R.drawable.user_profile, null);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
