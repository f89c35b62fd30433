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

    private static final int ARTIST_UID = 7;
    private RtcEngine artist, otherViewer;
    private ActivityController<ActivityGoLiveAgora> room;
    private final int[] artistSees = {0};

    @After
    public void leave() {
        if (room != null) room.pause().stop().destroy();
        if (artist != null) artist.leaveChannel();
        if (otherViewer != null) otherViewer.leaveChannel();
    }

    /** The artist goes live, the fan taps the live icon at home, buys the ticket and is in the room. */
    private ActivityGoLiveAgora enterLive() {
        namedNetworks();
        signIn();
        artist = RtcEngine.create(RuntimeEnvironment.getApplication(), "local-agora-app", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                artistSees[0] = uid;
            }
        });
        artist.setClientRole(1);
        artist.joinChannel("", "live-1", "", ARTIST_UID);
        HomeScreen home = launch(HomeScreen.class);
        settle();
        home.findViewById(R.id.liveRippleLayout).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoLivePreviewScreenDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_log_in).performClick();
        room = Robolectric.buildActivity(ActivityGoLiveAgora.class, started(home)).setup();
        ActivityGoLiveAgora screen = room.get();
        idleUntil(() -> screen.findViewById(R.id.bottom_container).getVisibility() == View.VISIBLE);
        settle();
        return screen;
    }

    /** The phone's networks carry their type names, as a device's do (the room reads them for its address). */
    private static void namedNetworks() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo())
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(ActivityGoLiveAgora screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static boolean listShows(ActivityGoLiveAgora screen, String comment) {
        RecyclerView list = screen.findViewById(R.id.rcv_list_chat);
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
        config.setSubscribeKey(SingletonUserInfo.getInstance().getAgoraConfigKeysData().pubnub_subcribe_key);
        config.setPublishKey(SingletonUserInfo.getInstance().getAgoraConfigKeysData().pubnub_publish_key);
        config.setUuid(uuid);
        return new PubNub(config);
    }

    private static Map<String, String> comment(String name, String text) {
        Map<String, String> m = new HashMap<>();
        m.put("userName", name);
        m.put("userComment", text);
        m.put("userUid", "uid_" + name);
        return m;
    }

    @Test
    public void watchCommentAndSendHearts() {
        ActivityGoLiveAgora screen = enterLive();
        String channel = SingletonUserInfo.getInstance().getAgoraConfigKeysData().comment_channel;
        PubNub ria = viewerClient("uid_ria");
        ria.publish().message(comment("Ria", "Hello from Ria")).channel(channel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
            }
        });
        idleUntil(() -> listShows(screen, "Hello from Ria"));

        ((TextView) screen.findViewById(R.id.et_comment)).setText("Love this song");
        screen.findViewById(R.id.post_btn).performClick();
        assertTrue(listShows(screen, "Love this song"));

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

        idleUntil(() -> "1".equals(text(screen, R.id.tv_connected_people)));
        otherViewer = RtcEngine.create(RuntimeEnvironment.getApplication(), "local-agora-app", new IRtcEngineEventHandler() {
        });
        otherViewer.joinChannel("", "live-1", "", 99);
        idleUntil(() -> "2".equals(text(screen, R.id.tv_connected_people)));
        ria.destroy();
    }
}
