package com.jaltanex.katesharma.livestreaming.model;

/**
 * Engine callbacks a live screen receives once it is added through
 * EngineEventHandler.addEventHandler. They may arrive off the UI thread.
 */
public interface AGEventHandler {

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserJoined(int uid, int elapsed);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    void onUserMuteVideo(int uid, boolean muted);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onNetworkTypeChanged(int type);
}
