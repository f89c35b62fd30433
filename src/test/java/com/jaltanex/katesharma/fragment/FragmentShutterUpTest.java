/*
 * Runs the Photos tab's jobs on the shared feed fixture: unlocking a paid photo with coins, paging
 * through the tab while the network fails, liking, reporting, and an empty bucket. Most tests take
 * the seed's first customer from server state, act on a row through FeedJobTest's openTab and row
 * helpers, and then wait on the server's records, such as purchases, likes or reports. After that
 * they check what the screen shows. Tests that must fail before any request change the balance or
 * leave a choice unmade, and then check that state is unchanged.
 */
package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.AlbumActivity;
import com.jaltanex.katesharma.activity.PreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Jobs from the Photos tab: browsing it (14), unlocking a paid photo with coins (16), liking a photo in its preview and
 * in an album (19), reporting a photo (23). */
public class FragmentShutterUpTest extends FeedJobTest {

    @Test
    public void unlockingAPaidPhotoDeductsItsCoinsAndShowsIt() {
        State.Customer customer = state.customers.values().iterator().next();
        RecyclerView photos = openTab("Photos");
        // Row 1 holds the seed's paid photo, and its lock overlay must be visible before it is
        // unlocked.
        View row = row(photos, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.relative_paid_lock).getVisibility());
        row.findViewById(R.id.relative_paid_lock).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog states the price, 25 coins, before anything is charged.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("25 coins"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> customer.purchases.contains("c-photo-2"));
        // 475 is the seeded balance less the 25 coins the dialog quoted.
        assertEquals(475, customer.coins);
        // The row is looked up again because the list rebinds it once the purchase is known, and
        // the lock is then hidden.
        idleUntil(() -> row(photos, 1).findViewById(R.id.relative_paid_lock).getVisibility() == View.GONE);
        // Once the photo is unlocked, tapping it opens PreviewActivity instead of the unlock
        // dialog.
        row(photos, 1).findViewById(R.id.iv_country_photo).performClick();
        assertEquals(PreviewActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void anEmptyBucketSaysSoAndStopsTheSpinner() {
        // Removes every content of the "b-photos" bucket from server state, so the tab's first
        // load comes back empty.
        state.contents.removeIf(c -> "b-photos".equals(c.get("bucket_id").getAsString()));
        selectTab("Photos");
        idleUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // The empty result must also stop the pull-to-refresh spinner that wraps the list, not
        // just show the toast.
        assertFalse(((SwipeRefreshLayout) currentList().getParent()).isRefreshing());
    }

    @Test
    public void aPageNotFetchedOfflineIsTheOneFetchedBackOnline() {
        com.google.gson.JsonObject photo = state.contents.stream()
                .filter(c -> "c-photo-1".equals(c.get("_id").getAsString())).findFirst().get();
        // Adds eight copies of the first photo with their own ids, dated 2020-01-11 to 2020-01-18,
        // so the bucket holds more than one page.
        for (int i = 1; i <= 8; i++) {
            com.google.gson.JsonObject more = photo.deepCopy();
            more.addProperty("_id", "c-photo-old-" + i);
            more.addProperty("created_at", "2020-01-1" + i + " 10:00:00");
            state.contents.add(more);
        }
        RecyclerView photos = openTab("Photos");
        // The first page shows 5 photos plus a loading row, which gives 6.
        idleUntil(() -> photos.getAdapter().getItemCount() == 6); // the first 5 and the loading row
        online(false);
        // While offline, reaching row 5, the loading row, then going back to row 0 and on to row 5
        // again makes the page loads fail.
        row(photos, 5);
        row(photos, 0);
        row(photos, 5);
        online(true);
        // Back online, the retry is tapped on the loading row's error layout, not set off by
        // scrolling.
        row(photos, 5).findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout).performClick();
        // 11 is 10 photos from two pages plus the loading row. A page number moved on by the
        // failed loads would skip page 2.
        idleUntil(() -> photos.getAdapter().getItemCount() == 11); // page 2, not a later one, and the loading row
    }

    @Test
    public void tooFewCoinsOffersARechargeAndUnlocksNothing() {
        State.Customer customer = state.customers.values().iterator().next();
        customer.coins = 10;
        RecyclerView photos = openTab("Photos");
        row(photos, 1).findViewById(R.id.relative_paid_lock).performClick();
        // The first dialog is the price confirm, and confirming it with 10 coins brings up a
        // second dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // That second dialog, titled "Not Enough Coins", replaces the unlock. No purchase is
        // stored, the balance stays 10 and the lock stays shown.
        assertEquals("Not Enough Coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(customer.purchases.isEmpty());
        assertEquals(10, customer.coins);
        assertEquals(View.VISIBLE, row(photos, 1).findViewById(R.id.relative_paid_lock).getVisibility());
    }

    @Test
    public void likingAPhotoInItsPreviewIsCountedByTheServer() {
        State.Customer customer = state.customers.values().iterator().next();
        RecyclerView photos = openTab("Photos");
        row(photos, 0).findViewById(R.id.iv_country_photo).performClick();
        android.content.Intent preview = started(home);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is launched from the intent the tap started, so it gets the same extras the
        // app passes.
        PreviewActivity screen = launch(PreviewActivity.class, preview);
        settle();
        android.widget.TextView likes = screen.findViewById(R.id.tvLikeCount);
        likes.performClick();
        idleUntil(() -> customer.likes.contains("c-photo-1"));
        // The seed's like count of this photo becomes 211 after the server records the like.
        assertEquals("211", likes.getText().toString().trim());
    }

    @Test
    public void likingAPhotoOfAnAlbumIsCountedByTheServer() {
        State.Customer customer = state.customers.values().iterator().next();
        RecyclerView photos = openTab("Photos");
        // Row 2 is an album, so tapping it starts AlbumActivity and not the preview.
        row(photos, 2).findViewById(R.id.iv_country_photo).performClick();
        android.content.Intent open = started(home);
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        AlbumActivity album = launch(AlbumActivity.class, open);
        RecyclerView list = album.findViewById(R.id.rcv_list);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.iv_country_photo).performClick();
        settle();
        android.widget.TextView likes = album.findViewById(R.id.tvLikeCount);
        // Like count of the album's first photo, 30 before the like and 31 after.
        assertEquals("30", likes.getText().toString().trim());
        album.findViewById(R.id.ll_like_album).performClick();
        idleUntil(() -> customer.likes.contains("c-album-1-a"));
        assertEquals("31", likes.getText().toString().trim());
        android.widget.ImageView icon = album.findViewById(R.id.iv_like_album);
        // The like icon must switch to ic_like_feed_white, checked by the resource the drawable
        // was made from.
        assertEquals(R.drawable.ic_like_feed_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reportingWithNoReasonChosenAsksForOneAndSendsNothing() {
        RecyclerView photos = openTab("Photos");
        row(photos, 0).findViewById(R.id.iv_report).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 of the report popup is invoked through its listener, and this opens the dialog
        // that lists the reasons.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView reasons = (RecyclerView) shadowOf(dialog).getView();
        settle();
        // The dialog's view is a list of three reasons, and none of them starts checked.
        assertEquals(3, reasons.getAdapter().getItemCount());
        android.widget.RadioButton first = reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_report_option);
        assertFalse(first.isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(home.getString(R.string.str_select_report_reason), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // With no reason chosen, confirming shows the prompt toast and leaves the dialog open. No
        // report reaches the server.
        assertTrue(dialog.isShowing());
        settle();
        assertTrue(state.reports.isEmpty());
    }
}
