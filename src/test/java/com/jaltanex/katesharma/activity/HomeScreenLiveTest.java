/*
 * Checks what happens when a signed-in customer taps the home screen's live icon while a broadcast
 * is running on channel live-1. Each test starts an RtcEngine on that channel through
 * artistGoesLive, then launches HomeScreen, settles, and reads the dialogs Robolectric recorded:
 * the preview, the low-balance alert or the blocked alert. Coins and purchases are read straight
 * from the server state's customer object. The engine is kept in a field so the @After method can
 * leave the channel after each test.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.utils.NoLivePreviewScreenDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import server.State;

/** Job 36: joining a live from the home screen's live icon. */
public class HomeScreenLiveTest extends JobTest {

    private RtcEngine artist;

    @After
    public void artistLeaves() {
        // JUnit creates a fresh instance for each test, so the field is null unless artistGoesLive
        // ran during this test.
        if (artist != null) artist.leaveChannel();
    }

    /** The artist broadcasts on the event's channel from her own device. */
    private void artistGoesLive(String channel) {
        artist = RtcEngine.create(RuntimeEnvironment.getApplication(), "local-agora-app", new IRtcEngineEventHandler() {
        });
        artist.setClientRole(1);
        // Every test calls this before HomeScreen is launched, so the channel already has a
        // broadcaster when the screen starts.
        artist.joinChannel("", channel, "", 7);
    }

    private Dialog preview(HomeScreen home) {
        home.findViewById(R.id.liveRippleLayout).performClick();
        // Waits for the preview dialog specifically, because the latest dialog is then returned as
        // that preview.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoLivePreviewScreenDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buyingTheTicketEntersTheLive() {
        // Routes Robolectric's log output to standard output so the app's logs appear in the test
        // run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        State.Customer customer = signIn();
        artistGoesLive("live-1");
        HomeScreen home = launch(HomeScreen.class);
        settle();
        Dialog preview = preview(home);
        assertEquals("Pay 50 coins now", ((TextView) preview.findViewById(R.id.txt_paynow)).getText().toString());
        preview.findViewById(R.id.relative_log_in).performClick();
        Intent live = started(home);
        assertEquals(ActivityGoLiveAgora.class.getName(), live.getComponent().getClassName());
        // Coins and purchases come from the server state, so these checks show that the charge
        // reached the server, not only the screen.
        assertEquals(450, customer.coins);
        assertTrue(customer.purchases.contains("live-1"));
    }

    /** 30 coins for a 50-coin ticket: the recharge prompt, nothing bought, the room not opened. */
    @Test
    public void tooFewCoinsForTheTicket() {
        State.Customer customer = signIn();
        // Set before launch so the screen starts with 30 coins, which is below the 50-coin price
        // shown in the preview.
        customer.coins = 30;
        artistGoesLive("live-1");
        HomeScreen home = launch(HomeScreen.class);
        settle();
        preview(home).findViewById(R.id.relative_log_in).performClick();
        settle();
        assertEquals("Not Enough Coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // An unchanged balance and an empty purchase list show that nothing was charged.
        assertEquals(30, customer.coins);
        assertTrue(customer.purchases.isEmpty());
    }

    /** A fan the artist blocked from her lives is told so and gets no preview or room. */
    @Test
    public void aBlockedFanIsRefused() {
        State.Customer customer = signIn();
        // The block is recorded in the server state under the customer's id before the screen is
        // launched.
        state.blockedFromLive.add(customer._id);
        artistGoesLive("live-1");
        HomeScreen home = launch(HomeScreen.class);
        settle();
        home.findViewById(R.id.liveRippleLayout).performClick();
        // Waits for an alert rather than the preview, because a blocked fan must get no preview.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        settle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("blocked"));
        // assertNull receives a label only when the latest dialog is the preview, so a failure
        // reads "preview shown".
        assertNull(ShadowDialog.getLatestDialog() instanceof NoLivePreviewScreenDialog ? "preview shown" : null);
    }
}
