/*
 * Shows a row of instant-comment choices: the word "Hello" followed by the emojis, built from the
 * given code points, that pass a width check. A tap reports code 0, the position and the chosen
 * string to ClickItemPosition.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.utils.Utils;

import java.util.ArrayList;

public class EmojiChatAdapter extends RecyclerView.Adapter<EmojiChatAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvInstantComment;

        public ViewHolder(View itemView) {
            super(itemView);
            tvInstantComment = itemView.findViewById(R.id.tv_instant_comment);

        }
    }

    /**
     * Position 0 is always "Hello", so the first kept emoji is at position 1, and skipped code
     * points move later ones down.
     */
    private ArrayList<String> emoji = new ArrayList<>();
    /**
     * Measures with default Paint settings, not the row TextView's text style.
     */
    Paint textPaint = new Paint();
    private Context context;
    private ClickItemPosition clickItemPosition;

    public EmojiChatAdapter(Context context, int[] emojiTop, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.clickItemPosition = clickItemPosition;
        emoji.add("Hello");
        for (int i = 0; i < emojiTop.length; i++) {
            // Each code point is converted twice, once for the check and once for the list.
            if (emojiRenderable(Utils.getEmojiByUnicode(emojiTop[i]))) {
                emoji.add(Utils.getEmojiByUnicode(emojiTop[i]));
            }
        }
    }

    /**
     * Returns false when measureText gives 7.0f or less, so that emoji is left out; wider ones are
     * kept.
     */
    private boolean emojiRenderable(String emoji) {
        float emojiWidth = textPaint.measureText(emoji);
        if (emojiWidth <= 7.0f) {
            //This emoji can't be rendered into a singular character
            return false;
        }
        return true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emoji_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        viewHolder.tvInstantComment.setText(emoji.get(position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position serves as both the list index and the reported position.
                clickItemPosition.clickOnItem(0, position, emoji.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return emoji.size();
    }
}
