package com.jaltanex.katesharma.livestreaming.model;

import android.content.Context;
import android.view.SurfaceView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns the live engine of one screen: created on first use with the app id from resources, in
 * live-broadcasting mode with video on, and destroyed by exit(). Calls run on the caller's thread.
 */
public class EngineWorker {

    private final static Logger log = LoggerFactory.getLogger(EngineWorker.class);

    private final Context mContext;
    private final EngineConfig mEngineConfig;
    private final EngineEventHandler mEngineEventHandler;
    private RtcEngine mRtcEngine;

    public EngineWorker(Context context, EngineConfig config, EngineEventHandler eventHandler) {
        this.mContext = context;
        this.mEngineConfig = config;
        this.mEngineEventHandler = eventHandler;
    }

    public RtcEngine getRtcEngine() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, mContext.getString(R.string.agora_app_id), mEngineEventHandler.mRtcEventHandler);
            } catch (Exception e) {
                throw new RuntimeException("Live engine could not be created", e);
            }
            // 1: live broadcasting, where the client role decides who is seen.
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.enableVideo();
        }
        return mRtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    /**
     * cRole 1 makes this client a broadcaster, 2 an audience member.
     */
    public void configEngine(int cRole, VideoEncoderConfiguration.VideoDimensions dimension) {
        mEngineConfig.mClientRole = cRole;
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
        configuration.dimensions = dimension;
        getRtcEngine().setVideoEncoderConfiguration(configuration);
        getRtcEngine().setClientRole(cRole);
        log.debug("configEngine " + cRole + " " + dimension);
    }

    public void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            getRtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            getRtcEngine().startPreview();
        } else {
            getRtcEngine().stopPreview();
        }
    }

    /**
     * Joins with the token HomeScreen stored under "agora_token" for the live screens.
     */
    public void joinChannel(String channel, int uid) {
        String token = PPSharedPreference.getInstance().getSharedPreferences().getString("agora_token", "");
        getRtcEngine().joinChannel(token, channel, "", uid);
        mEngineConfig.mChannel = channel;
        log.debug("joinChannel " + channel + " " + (uid & 0xFFFFFFFFL));
    }

    public void leaveChannel(String channel) {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mEngineConfig.mChannel = null;
        log.debug("leaveChannel " + channel);
    }

    public void exit() {
        if (mRtcEngine != null) {
            RtcEngine.destroy();
            mRtcEngine = null;
        }
    }
}
