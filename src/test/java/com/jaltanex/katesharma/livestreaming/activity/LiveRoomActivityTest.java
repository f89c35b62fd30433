/*
 * Tests of the live room from the fan's side, run against the local server and Agora and PubNub
 * clients in the same process. Each test calls enterLive, which puts an artist engine in channel
 * live-1 and walks the fan from the home screen's live icon through the ticket dialog into
 * ActivityGoLiveAgora. Each test then exercises one feature: comments and hearts, the viewer
 * count, gifts, a paid call request sent over Agora messaging, reporting, or post-live feedback.
 * Results are checked both on screen and in the server's State. enterLive must run first, because
 * it sets the room controller and the artist that leave tears down.
 */
package com.jaltanex.katesharma.livestreaming.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ActivityGoLiveAgora;
import com.jaltanex.katesharma.activity.ActivityLiveEnded;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.utils.LiveEventFeedbackDialog;
import com.jaltanex.katesharma.utils.NoLivePreviewScreenDialog;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import server.State;

/** Jobs 37-41: the live room the app opens after the ticket (ActivityGoLiveAgora, the remote config's default). */
public class LiveRoomActivityTest extends JobTest {

    /**
     * The fan's engine joins with another uid, so the artist's onUserJoined records the fan.
     */
    private static final int ARTIST_UID = 7;
    private RtcEngine artist, otherViewer;
    private ActivityController<ActivityGoLiveAgora> room;
    /**
     * A one-element array so the anonymous handler can write to it; 0 means nobody has joined yet.
     */
    private final int[] artistSees = {0};

    @After
    public void leave() {
        // The room is built through a controller rather than launch, so its lifecycle is ended
        // here by hand before the engines leave.
        if (room != null) room.pause().stop().destroy();
        if (artist != null) artist.leaveChannel();
        if (otherViewer != null) otherViewer.leaveChannel();
    }

    /** The artist goes live, the fan taps the live icon at home, buys the ticket and is in the room. */
    private ActivityGoLiveAgora enterLive() {
        // Must run before the room opens, since the room reads the network type names.
        namedNetworks();
        signIn();
        artist = RtcEngine.create(RuntimeEnvironment.getApplication(), "local-agora-app", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                artistSees[0] = uid;
            }
        });
        artist.setClientRole(1);
        // Joining before the home screen launches lets it find the live at startup.
        artist.joinChannel("", "live-1", "", ARTIST_UID);
        HomeScreen home = launch(HomeScreen.class);
        settle();
        home.findViewById(R.id.liveRippleLayout).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoLivePreviewScreenDialog);
        // The preview dialog's relative_log_in buys the ticket, and the intent it starts is what
        // builds the room below.
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_log_in).performClick();
        // Kept as a controller in the field so leave can pause, stop and destroy it.
        room = Robolectric.buildActivity(ActivityGoLiveAgora.class, started(home)).setup();
        ActivityGoLiveAgora screen = room.get();
        // The bottom bar turning visible is taken as the room being ready; settle then runs the
        // work still queued.
        idleUntil(() -> screen.findViewById(R.id.bottom_container).getVisibility() == View.VISIBLE);
        settle();
        return screen;
    }

    /** The phone's networks carry their type names, as a device's do (the room reads them for its address). */
    private static void namedNetworks() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A WIFI type gets the name "WIFI" and every other type "MOBILE", written by reflection
        // into the private field.
        for (NetworkInfo info : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(ActivityGoLiveAgora screen, int id) {
        // Searches from the decor view, so ids anywhere in the window are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static boolean listShows(ActivityGoLiveAgora screen, String comment) {
        RecyclerView list = screen.findViewById(R.id.rcv_list_chat);
        // Measuring and laying out into a 1000 by 4000 box makes the list bind its rows before
        // they are searched; only rows that fit are checked.
        list.requestLayout();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (comment.equals(text(list.getChildAt(i), R.id.tv_live_user_comment))) return true;
        return false;
    }

    /** Another viewer's PubNub client, as the app configures its own. */
    private static PubNub viewerClient(String uuid) {
        PNConfiguration config = new PNConfiguration();
        // Uses the keys the app loaded for itself, so this client and the room publish and
        // subscribe with the same keys.
        config.setSubscribeKey(SingletonUserInfo.getInstance().getAgoraConfigKeysData().pubnub_subcribe_key);
        config.setPublishKey(SingletonUserInfo.getInstance().getAgoraConfigKeysData().pubnub_publish_key);
        config.setUuid(uuid);
        return new PubNub(config);
    }

    private static Map<String, String> comment(String name, String text) {
        Map<String, String> m = new HashMap<>();
        m.put("userName", name);
        m.put("userComment", text);
        // The three keys make up the message the room reads from the comment channel.
        m.put("userUid", "uid_" + name);
        return m;
    }

    @Test
    public void watchCommentAndSendHearts() {
        ActivityGoLiveAgora screen = enterLive();
        String channel = SingletonUserInfo.getInstance().getAgoraConfigKeysData().comment_channel;
        PubNub ria = viewerClient("uid_ria");
        // The publish result is ignored; the test waits on the room's list instead.
        ria.publish().message(comment("Ria", "Hello from Ria")).channel(channel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
            }
        });
        idleUntil(() -> listShows(screen, "Hello from Ria"));

        ((TextView) screen.findViewById(R.id.et_comment)).setText("Love this song");
        screen.findViewById(R.id.post_btn).performClick();
        // Checked with no wait, so the room must add its own comment to the list as soon as the
        // button is clicked.
        assertTrue(listShows(screen, "Love this song"));

        // Counts views added to heart_layout4; each like tap should add one heart, so two taps
        // give 2.
        int[] hearts = {0};
        ((ViewGroup) screen.findViewById(R.id.heart_layout4)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        screen.findViewById(R.id.iv_like_live).performClick();
        screen.findViewById(R.id.iv_like_live).performClick();
        settle();
        assertEquals(2, hearts[0]);

        // The count starts at "1" for this fan; a further engine joining live-1 with uid 99 must
        // raise it to "2".
        idleUntil(() -> "1".equals(text(screen, R.id.tv_connected_people)));
        otherViewer = RtcEngine.create(RuntimeEnvironment.getApplication(), "local-agora-app", new IRtcEngineEventHandler() {
        });
        otherViewer.joinChannel("", "live-1", "", 99);
        idleUntil(() -> "2".equals(text(screen, R.id.tv_connected_people)));
        // Destroys the extra PubNub client so it does not outlive the test.
        ria.destroy();
    }

    /** Opens the gift box and picks the first gift of the grid the server sent, in the given count. */
    private static void pickGift(ActivityGoLiveAgora screen, String count) {
        screen.findViewById(R.id.iv_gift_box).performClick();
        GridView[] grid = {null};
        // The grid is assigned inside the condition, so the wait ends only once it exists and has
        // children to click.
        idleUntil(() -> (grid[0] = screen.findViewById(R.id.gv_gift_grid)) != null && grid[0].getChildCount() > 0);
        grid[0].performItemClick(grid[0].getChildAt(0), 0, 0);
        screen.findViewById(R.id.tv_count).performClick();
        ListView counts = screen.findViewById(R.id.list_combo_count);
        // Clicks the entry whose text equals count; if none matches, nothing is clicked and the
        // assertion below fails.
        for (int i = 0; i < counts.getAdapter().getCount(); i++)
            if (count.equals(String.valueOf(counts.getAdapter().getItem(i))))
                counts.performItemClick(counts.getAdapter().getView(i, null, counts), i, i);
        assertEquals(count, text(screen, R.id.tv_count));
    }

    @Test
    public void sendAPaidGift() {
        ActivityGoLiveAgora screen = enterLive();
        // The first customer in State is the signed-in fan whose coins the server charges.
        State.Customer customer = state.customers.values().iterator().next();
        pickGift(screen, "10");
        screen.findViewById(R.id.tv_send_gifts).performClick();
        // Waits on both the balance text and the server record, since the screen and the server
        // update apart; at 5 coins a rose, ten roses cost 50, taking the balance after the ticket
        // down to 400.
        idleUntil(() -> "400".equals(text(screen, R.id.tvCoinsBalance)) && !state.giftsSent.isEmpty());
        // The combo label shows the quantity with a trailing space.
        assertEquals("x10 ", text(screen, R.id.tv_combo_name));
        assertEquals(400, customer.coins);
        JsonObject gift = state.giftsSent.get(0);
        assertEquals("g-rose", gift.get("gift_id").getAsString());
        assertEquals(10, gift.get("quantity").getAsInt());
    }

    /** 50 roses at 5 coins are 250 coins, more than the 200 left after the ticket: the recharge prompt, nothing sent. */
    @Test
    public void aGiftBeyondTheBalanceAsksToRecharge() {
        // Set before entering, so after the ticket 200 coins remain.
        state.customers.values().iterator().next().coins = 250;
        ActivityGoLiveAgora screen = enterLive();
        pickGift(screen, "50");
        screen.findViewById(R.id.tv_send_gifts).performClick();
        settle();
        assertEquals("Not Enough Coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(state.giftsSent.isEmpty());
        // The coin balance is read from the server's State, showing nothing was charged.
        assertEquals(200, state.customers.values().iterator().next().coins);
    }

    /** The artist's device, logged in to the messaging service as the artist id the app invites. */
    private static RtmClient artistMessaging(RemoteInvitation[] received) {
        // Uses the same app id as the engines, so it reaches the same local service.
        RtmClient client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "local-agora-app", new RtmClientListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
            }

            @Override
            public void onMessageReceived(RtmMessage message, String peerId) {
            }

            @Override
            public void onTokenExpired() {
            }
        });
        client.getRtmCallManager().setEventListener(new RtmCallEventListener() {
            public void onLocalInvitationReceivedByPeer(io.agora.rtm.LocalInvitation i) { }
            public void onLocalInvitationAccepted(io.agora.rtm.LocalInvitation i, String r) { }
            public void onLocalInvitationRefused(io.agora.rtm.LocalInvitation i, String r) { }
            public void onLocalInvitationCanceled(io.agora.rtm.LocalInvitation i) { }
            public void onLocalInvitationFailure(io.agora.rtm.LocalInvitation i, int e) { }
            // Only a received invitation is stored; the other callbacks are left empty.
            public void onRemoteInvitationReceived(RemoteInvitation i) { received[0] = i; }
            public void onRemoteInvitationAccepted(RemoteInvitation i) { }
            public void onRemoteInvitationRefused(RemoteInvitation i) { }
            public void onRemoteInvitationCanceled(RemoteInvitation i) { }
            public void onRemoteInvitationFailure(RemoteInvitation i, int e) { }
        });
        // Logs in with an empty token as the artist id the room sends invitations to.
        client.login("", "5f0ca2496338901331484f32", null);
        return client;
    }

    @Test
    public void askForACallDuringTheLive() throws Exception {
        RemoteInvitation[] received = {null};
        // The artist logs in before the fan enters, so the invitation has a peer to reach.
        RtmClient artistRtm = artistMessaging(received);
        ActivityGoLiveAgora screen = enterLive();
        idleUntil(() -> screen.findViewById(R.id.iv_broadcast_request).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.iv_broadcast_request).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        // The request dialog must show a deduction that begins with 100.
        assertTrue(text(request.findViewById(R.id.tvDeductionDetails), R.id.tvDeductionDetails).startsWith("100"));
        request.findViewById(R.id.tvSendCallRequest).performClick();
        idleUntil(() -> received[0] != null);
        JsonObject recorded = state.liveVideoRequests.get(0);
        assertEquals("live-1", recorded.get("live_id").getAsString());
        // The invitation's JSON content carries request_id, which must equal the _id the server
        // recorded for the request.
        assertEquals(recorded.get("_id").getAsString(), new JSONObject(received[0].getContent()).getString("request_id"));

        artistRtm.getRtmCallManager().acceptRemoteInvitation(received[0], null);
        idleUntil(() -> screen.findViewById(R.id.tvBroadcasterTimer).getVisibility() == View.VISIBLE);
        // The gift test shows 450 after the ticket (400 after a 50-coin gift), and the 100-coin
        // call takes it to 350.
        assertEquals("350", text(screen, R.id.tvCoinsBalance));
        // A nonzero uid means the fan's engine joined the artist's channel once the call began.
        assertTrue(artistSees[0] != 0);
        artistRtm.logout(null);
    }

    @Test
    public void aCallBeyondTheBalanceAsksToRecharge() {
        // With 120 coins, the ticket's 50 (250 leaving 200 in the gift test) leaves 70, below the
        // 100 a call costs, so the recharge prompt appears.
        state.customers.values().iterator().next().coins = 120;
        ActivityGoLiveAgora screen = enterLive();
        idleUntil(() -> screen.findViewById(R.id.iv_broadcast_request).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.iv_broadcast_request).performClick();
        // Checked before settle, so the prompt comes straight from the click; settle then runs
        // queued work before the check that no request was recorded.
        assertEquals("Not Enough Coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        settle();
        assertTrue(state.liveVideoRequests.isEmpty());
    }

    @Test
    public void reportALiveIssue() {
        ActivityGoLiveAgora screen = enterLive();
        screen.findViewById(R.id.iv_report_info).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // The report dialog's custom view is the list of reasons itself.
        RecyclerView reasons = (RecyclerView) shadowOf(report).getView();
        settle();
        // The holder is read after settle so that position 1 is bound; the test expects it to be
        // Abusive.
        View abusive = reasons.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Abusive", ((TextView) abusive.findViewById(R.id.tv_report_title)).getText().toString());
        abusive.findViewById(R.id.rb_report_option).performClick();
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !state.reports.isEmpty());
        JsonObject recorded = state.reports.get(0);
        assertEquals("live-1", recorded.get("content_id").getAsString());
        assertEquals("Abusive", recorded.get("reason").getAsString());
    }

    @Test
    public void afterTheLiveRateIt() {
        ActivityGoLiveAgora screen = enterLive();
        // The artist leaving ends the live; the field is cleared so leave does not leave the
        // channel twice.
        artist.leaveChannel();
        artist = null;
        // The room must start the ended screen by itself, with no tap.
        Intent next = started(screen);
        assertEquals(ActivityLiveEnded.class.getName(), next.getComponent().getClassName());
        ActivityLiveEnded ended = Robolectric.buildActivity(ActivityLiveEnded.class, next).setup().get();
        assertTrue(ended.findViewById(R.id.layout_dl).getVisibility() == View.VISIBLE);
        ended.findViewById(R.id.iv_close).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof LiveEventFeedbackDialog);
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) feedback.findViewById(R.id.edt_comment)).setText("Loved it");
        feedback.findViewById(R.id.txt_send).performClick();
        idleUntil(() -> !state.feedback.isEmpty());
        JsonObject recorded = state.feedback.get(0);
        assertEquals("live", recorded.get("kind").getAsString());
        assertEquals("live-1", recorded.get("entity_id").getAsString());
        // A rating of 4 is recorded as "4.0", since the bar's rating is a float.
        assertEquals("4.0", recorded.get("ratings").getAsString());
        assertEquals("Loved it", recorded.get("feedback").getAsString());
    }
}
