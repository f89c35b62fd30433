/*
 * mRtcEventHandler is the single engine listener, handed to RtcEngine.create by
 * EngineWorker.getRtcEngine, and each of its callbacks forwards the same arguments to every
 * registered AGEventHandler in the order they were added. Screens start and stop receiving events
 * through addEventHandler and removeEventHandler.
 */
package com.jaltanex.katesharma.livestreaming.model;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Passes the engine's callbacks on to every registered AGEventHandler. The list may change while a
 * callback is being delivered, hence the copy-on-write list.
 */
public class EngineEventHandler {

    private final CopyOnWriteArrayList<AGEventHandler> mEventHandlers = new CopyOnWriteArrayList<>();

    public void addEventHandler(AGEventHandler handler) {
        // Adding the same handler twice registers it only once, so it never gets the same event
        // twice.
        mEventHandlers.addIfAbsent(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        // Removing a handler that is not registered does nothing.
        mEventHandlers.remove(handler);
    }

    /**
     * Package-private, so only code in this package can pass it on to the engine.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // A handler that throws ends the loop, so the handlers after it miss that event.
            for (AGEventHandler handler : mEventHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : mEventHandlers) {
                // With no handler registered, the event is simply dropped.
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onUserMuteVideo(uid, muted);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onNetworkTypeChanged(type);
            }
        }
    };
}
