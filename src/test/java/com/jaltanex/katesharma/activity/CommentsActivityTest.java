/*
 * Opens CommentsActivity for one fixed social post, with the extras the feed passes, and checks
 * loading, posting, stickers and paging against the server state. open signs in, launches the
 * screen and waits until the comment list has at least two rows and the sticker list has an
 * adapter. Each test therefore starts from a loaded screen, and the signed-in customer is kept in
 * a field for coin checks. texts gathers the text of every TextView under a view, so assertions
 * can read what a list shows without knowing its row layout. The fixed screen-size qualifier keeps
 * layout, and so the set of bound rows, the same between runs.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** Jobs 20 and 21: the comments of a post, opened as the feed opens them. */
@org.robolectric.annotation.Config(qualifiers = "w411dp-h800dp")
public class CommentsActivityTest extends JobTest {

    /**
     * The server-side record of the signed-in customer, set by open or by the rotation test and
     * read for coin and purchase checks.
     */
    private State.Customer customer;

    /**
     * These three extras identify the post and its bucket.
     */
    private static Intent post() {
        return new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("CONTENT_ID", "c-social-1").putExtra("BUCKET_CODE", "social-life").putExtra("BUCKET_ID", "b-social");
    }

    private CommentsActivity open() {
        customer = signIn();
        CommentsActivity screen = launch(CommentsActivity.class, post());
        RecyclerView list = screen.findViewById(R.id.recycle_newsComment);
        RecyclerView stickers = screen.findViewById(R.id.rcv_upfront_sticker);
        idleUntil(() -> list.getAdapter().getItemCount() >= 2 && stickers.getAdapter() != null);
        settle();
        return screen;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each text is followed by '|' so that two adjacent texts cannot join into a false match;
        // the recursion walks the whole view tree.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void turningTheScreenWithTheStickerPagesOpenKeepsTheComments() {
        customer = signIn();
        // Built through an ActivityController rather than launch, so that recreate can replay a
        // configuration change.
        ActivityController<CommentsActivity> screen = Robolectric.buildActivity(CommentsActivity.class, post()).setup();
        ViewPager pages = screen.get().findViewById(R.id.vp_gift_grid);
        idleUntil(() -> pages.getAdapter() != null);
        // Opens the sticker pages so the recreate happens while the ViewPager holds pages.
        screen.get().findViewById(R.id.tv_stickers_more).performClick();
        idleUntil(() -> pages.getChildCount() > 0);
        screen.recreate();
        RecyclerView list = screen.get().findViewById(R.id.recycle_newsComment);
        // The recreated instance has to load its comments again; the test passes once the new list
        // reaches two rows.
        idleUntil(() -> list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void aCommentIsSavedByTheServerAndShown() {
        CommentsActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recycle_newsComment);
        assertTrue(texts(list).contains("Looks beautiful!"));
        RecyclerView chips = screen.findViewById(R.id.rv_suggestions);
        // Tapping the first suggestion chip posts its text as a comment.
        chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The post starts with two comments, so a third comment on the server is the one just
        // posted, at index 2.
        idleUntil(() -> state.comments.size() == 3);
        String said = state.comments.get(2).get("comment").getAsString();
        settle();
        assertTrue(texts(list).contains(said));
    }

    @Test
    public void aPaidStickerTakesItsCoinsAndAShortBalanceOffersARecharge() {
        CommentsActivity screen = open();
        RecyclerView stickers = screen.findViewById(R.id.rcv_upfront_sticker);
        stickers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parentLayout).performClick();
        idleUntil(() -> state.comments.size() == 3);
        // The sticker at position 1 cost 2 coins, taking the balance from 500 to 498.
        assertEquals(498, customer.coins);
        assertEquals("stickers", state.comments.get(2).get("type").getAsString());

        // Only the app's cached balance is lowered, to 1. The next sticker is refused on the
        // client, and the comment count staying at 3 shows nothing was sent.
        com.jaltanex.katesharma.commonclasses.SingletonUserInfo.getInstance().setUpWalletBalance("1");
        settle();
        stickers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.parentLayout).performClick();
        settle();
        assertEquals("Not Enough Coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(3, state.comments.size());
    }

    @Test
    public void premiumStickersAreBoughtAtTheirPriceThenSentFree() {
        CommentsActivity screen = open();
        TextView price = screen.findViewById(R.id.tvCoinsBalance);
        // The premium price is read from the label: 99 coins.
        assertEquals("Premium stickers - 99", price.getText().toString());
        screen.findViewById(R.id.linear_coin).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !customer.purchase_stickers.isEmpty());
        // 500 - 99 = 401.
        assertEquals(401, customer.coins);
        settle();
        // Once the stickers are bought, the unlock bar is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.linear_coin).getVisibility());
        RecyclerView stickers = screen.findViewById(R.id.rcv_upfront_sticker);
        stickers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.parentLayout).performClick();
        idleUntil(() -> state.comments.size() == 3);
        // The balance stays at 401 after a premium sticker is sent, which shows bought stickers
        // are sent free.
        assertEquals(401, customer.coins);
    }

    @Test
    public void premiumStickersWithTooFewCoinsUnlockNothing() {
        CommentsActivity screen = open();
        // Both the server record and the app's cached balance are set to 50, below the 99 price,
        // so the refusal cannot come from a mismatch between them.
        customer.coins = 50;
        com.jaltanex.katesharma.commonclasses.SingletonUserInfo.getInstance().setUpWalletBalance("50");
        screen.findViewById(R.id.linear_coin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Not Enough Coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(customer.purchase_stickers.isEmpty());
        // Utils.isSubscribeStickers stays false, so nothing was unlocked locally either.
        assertFalse(com.jaltanex.katesharma.utils.Utils.isSubscribeStickers());
    }

    @Test
    public void scrollingToTheEndShowsTheNextPage() {
        // Adds six copies of the first comment with new ids and texts, for eight comments in all.
        for (int i = 1; i <= 6; i++) {
            com.google.gson.JsonObject more = state.comments.get(0).deepCopy();
            more.addProperty("_id", "cm-more-" + i);
            more.addProperty("comment", "More comment " + i);
            state.comments.add(more);
        }
        CommentsActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recycle_newsComment);
        // The first page shows five comments, and the "Looks beautiful!" comment is not among
        // them.
        assertEquals(5, list.getAdapter().getItemCount());
        assertFalse(texts(list).contains("Looks beautiful!"));
        // Scrolling to the last row and then past it triggers the next page fetch. A total of
        // eight means the remaining three were appended.
        list.scrollToPosition(4);
        list.scrollBy(0, 200);
        idleUntil(() -> list.getAdapter().getItemCount() == 8);
        list.scrollToPosition(7);
        settle();
        assertTrue(texts(list).contains("Looks beautiful!"));
    }
}
