package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.PreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** Jobs from the Photos tab: unlocking a paid photo with coins (16), liking a photo in its preview (19). */
public class FragmentShutterUpTest extends FeedJobTest {

    @Test
    public void unlockingAPaidPhotoDeductsItsCoinsAndShowsIt() {
        State.Customer customer = state.customers.values().iterator().next();
        RecyclerView photos = openTab("Photos");
        View row = row(photos, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.relative_paid_lock).getVisibility());
        row.findViewById(R.id.relative_paid_lock).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("25 coins"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> customer.purchases.contains("c-photo-2"));
        assertEquals(475, customer.coins);
        idleUntil(() -> row(photos, 1).findViewById(R.id.relative_paid_lock).getVisibility() == View.GONE);
        row(photos, 1).findViewById(R.id.iv_country_photo).performClick();
        assertEquals(PreviewActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void tooFewCoinsOffersARechargeAndUnlocksNothing() {
        State.Customer customer = state.customers.values().iterator().next();
        customer.coins = 10;
        RecyclerView photos = openTab("Photos");
        row(photos, 1).findViewById(R.id.relative_paid_lock).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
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
        PreviewActivity screen = launch(PreviewActivity.class, preview);
        settle();
        android.widget.TextView likes = screen.findViewById(R.id.tvLikeCount);
        likes.performClick();
        idleUntil(() -> customer.likes.contains("c-photo-1"));
        assertEquals("211", likes.getText().toString().trim());
    }
}
