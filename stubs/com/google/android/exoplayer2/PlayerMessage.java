// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.PlayerMessage): a message for a
// position in the window that is current when it is made. The stand-in player delivers it to the
// target, on the given handler, when playback passes that position; a message kept after delivery
// fires again when playback passes the position again (after a seek back).
package com.google.android.exoplayer2;

import android.os.Handler;

public final class PlayerMessage {

    public interface Target {
        void handleMessage(int messageType, Object payload) throws ExoPlaybackException;
    }

    final SimpleExoPlayer player;
    final Target target;
    final int windowIndex;
    Handler handler;
    long positionMs = C.TIME_UNSET;
    boolean deleteAfterDelivery = true;
    boolean delivered;

    PlayerMessage(SimpleExoPlayer player, Target target, int windowIndex, Handler handler) {
        this.player = player;
        this.target = target;
        this.windowIndex = windowIndex;
        this.handler = handler;
    }

    public PlayerMessage setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public PlayerMessage setPosition(long positionMs) {
        this.positionMs = positionMs;
        return this;
    }

    public PlayerMessage setDeleteAfterDelivery(boolean deleteAfterDelivery) {
        this.deleteAfterDelivery = deleteAfterDelivery;
        return this;
    }

    public PlayerMessage send() {
        player.send(this);
        return this;
    }

    void deliver() {
        handler.post(() -> {
            try {
                target.handleMessage(0, null);
            } catch (ExoPlaybackException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
