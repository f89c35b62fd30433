// Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngine): the engines of one run meet in a static
// in-memory table of channels. Joining and leaving tell the event handler (onJoinChannelSuccess /
// onLeaveChannel), and a broadcaster's arrival, role change or leaving tells the others in the
// channel (onUserJoined / onUserOffline), all on the main thread; no camera, no audio, no video.
// Renderer views are plain SurfaceViews that show nothing; the video settings have no effect.
// channelUsers stands in for the service's REST query of a channel's users.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class RtcEngine {

    /** Engines of this run in each channel, in join order. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static RtcEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler eventHandler;
    private String channel;
    private int uid;
    /** 1 broadcaster, 2 audience (the live profile's default). */
    private int role = 2;

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    /** A change between broadcaster and audience inside a channel is seen by the others as a join or a leave. */
    public int setClientRole(int role) {
        List<RtcEngine> others;
        boolean wasBroadcaster;
        synchronized (CHANNELS) {
            wasBroadcaster = this.role == 1;
            this.role = role;
            others = others();
        }
        if (channel != null && wasBroadcaster != (role == 1)) {
            for (RtcEngine other : others) {
                if (role == 1) other.handler.post(() -> other.eventHandler.onUserJoined(uid, 0));
                else other.handler.post(() -> other.eventHandler.onUserOffline(uid, 2));
            }
        }
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setRemoteUserPriority(int uid, int userPriority) {
        return 0;
    }

    /** uid 0 lets the engine pick one, as the SDK does. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        long start = SystemClock.elapsedRealtime();
        int joinedUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            channel = channelName;
            this.uid = joinedUid;
            others = others();
            CHANNELS.computeIfAbsent(channelName, c -> new ArrayList<>()).add(this);
        }
        handler.post(() -> eventHandler.onJoinChannelSuccess(channelName, joinedUid,
                (int) (SystemClock.elapsedRealtime() - start)));
        for (RtcEngine other : others) {
            if (other.role == 1) handler.post(() -> eventHandler.onUserJoined(other.uid, 0));
            if (role == 1) other.handler.post(() -> other.eventHandler.onUserJoined(joinedUid, 0));
        }
        return 0;
    }

    /** A broadcaster's leaving is seen by the others as onUserOffline with reason 0 (quit). */
    public int leaveChannel() {
        if (channel != null) {
            List<RtcEngine> others;
            synchronized (CHANNELS) {
                others = others();
                CHANNELS.get(channel).remove(this);
                if (CHANNELS.get(channel).isEmpty()) CHANNELS.remove(channel);
                channel = null;
            }
            if (role == 1) {
                for (RtcEngine other : others) other.handler.post(() -> other.eventHandler.onUserOffline(uid, 0));
            }
            handler.post(() -> eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        }
        return 0;
    }

    private List<RtcEngine> others() {
        List<RtcEngine> others = new ArrayList<>(channel == null || !CHANNELS.containsKey(channel)
                ? new ArrayList<>() : CHANNELS.get(channel));
        others.remove(this);
        return others;
    }

    /**
     * Stands in for the service's REST query of a channel's users (GET dev/v1/channel/user/{app id}/{channel}):
     * the JSON it answers, with the broadcasters' and the audience's uids.
     */
    public static String channelUsers(String channelName) {
        try {
            JSONArray broadcasters = new JSONArray(), audience = new JSONArray();
            synchronized (CHANNELS) {
                List<RtcEngine> in = CHANNELS.containsKey(channelName) ? CHANNELS.get(channelName) : new ArrayList<>();
                for (RtcEngine e : in) (e.role == 1 ? broadcasters : audience).put(e.uid & 0xFFFFFFFFL);
            }
            JSONObject data = new JSONObject().put("channel_exist", broadcasters.length() + audience.length() > 0)
                    .put("mode", 2).put("broadcasters", broadcasters).put("audience", audience)
                    .put("audience_total", audience.length());
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
