/*
 * Opens CommentsActivity for one social post, follows the second comment row's reply link into
 * ReplyCommentsActivity, and taps the first suggestion chip to send a reply. It then checks that
 * the server stored the reply under parent cm-1 and that the reply list shows its text. It runs
 * with the fixed w411dp-h800dp screen size. texts() flattens a view tree into its TextView texts
 * for that last check.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 20: the replies to a comment, opened from the comment's reply link. */
@Config(qualifiers = "w411dp-h800dp")
public class ReplyCommentsActivityTest extends JobTest {

    /**
     * Walks the tree depth first, appending each TextView's text followed by '|'. A group holding
     * TextViews "a" and "b" gives "a|b|", and a view that is neither adds nothing.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void aReplyIsSavedByTheServerAndShown() {
        signIn();
        CommentsActivity comments = launch(CommentsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("CONTENT_ID", "c-social-1").putExtra("BUCKET_CODE", "social-life").putExtra("BUCKET_ID", "b-social"));
        RecyclerView list = comments.findViewById(R.id.recycle_newsComment);
        // At least two rows are needed because the reply link of adapter position 1 is tapped.
        idleUntil(() -> list.getChildCount() >= 2);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvMoreComments).performClick();
        Intent next = shadowOf(comments).getNextStartedActivity();
        ReplyCommentsActivity replies = launch(ReplyCommentsActivity.class, next);
        settle();
        RecyclerView chips = replies.findViewById(R.id.rv_suggestions);
        chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The reply becomes the third stored comment, at index 2.
        idleUntil(() -> state.comments.size() == 3);
        JsonObject reply = state.comments.get(2);
        assertEquals("cm-1", reply.get("parent_id").getAsString());
        RecyclerView shown = replies.findViewById(R.id.recycle_newsComment);
        // The wait ends once any text in the reply list contains the stored comment's text.
        idleUntil(() -> texts(shown).contains(reply.get("comment").getAsString()));
    }
}
