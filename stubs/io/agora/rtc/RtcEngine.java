// Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngine): joins and leaves a channel and tells the
// event handler (onJoinChannelSuccess / onLeaveChannel, on the main thread); no camera, no audio,
// no video, and no one else is in the channel. Renderer views are plain SurfaceViews that show
// nothing; the video settings are accepted and have no effect.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

public final class RtcEngine {

    private static RtcEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler eventHandler;
    private String channel;

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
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

    public int setClientRole(int role) {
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
        channel = channelName;
        handler.post(() -> eventHandler.onJoinChannelSuccess(channelName, joinedUid,
                (int) (SystemClock.elapsedRealtime() - start)));
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            handler.post(() -> eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        }
        return 0;
    }
}
