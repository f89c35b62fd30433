// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.SimpleExoPlayer): player states and
// listener calls without loading or decoding anything. prepare() goes to BUFFERING at once and to
// READY on the next turn of the looper (timeline, tracks and loading are reported on the way);
// while READY with playWhenReady set the position runs with the clock (SystemClock); the duration
// is unknown (C.TIME_UNSET), so playback never ends on its own. seekTo moves the window and
// position and reports a seek discontinuity; each window of a ConcatenatingMediaSource is one item
// of the playlist. PlayerMessages fire when the position passes theirs. Nothing is shown.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Object messageToken = new Object();
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PlayerMessage> messages = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private int windowCount;
    private int windowIndex;
    private long positionMs;
    private long clockBaseMs;
    private int preparation;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        // No video is decoded, so there is nothing to report to it.
    }

    public void prepare(MediaSource mediaSource) {
        int thisPreparation = ++preparation;
        windowCount = mediaSource instanceof ConcatenatingMediaSource ? ((ConcatenatingMediaSource) mediaSource).getSize() : 1;
        windowIndex = 0;
        positionMs = 0;
        resetMessages();
        setState(STATE_BUFFERING);
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        handler.post(() -> {
            if (thisPreparation != preparation) {
                return;
            }
            for (Player.EventListener listener : listeners) {
                listener.onTimelineChanged(new Timeline(), null, TIMELINE_CHANGE_REASON_PREPARED);
            }
            reportTracks(thisPreparation);
            for (Player.EventListener listener : listeners) {
                listener.onLoadingChanged(false);
            }
            setState(STATE_READY);
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleMessages();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /**
     * This only stores the value for getVolume. The library also applies it to the audio
     * renderers, but nothing is heard here.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    /**
     * There is no bounds check on windowIndex here, whereas the library throws
     * IllegalSeekPositionException for a window outside the timeline. C.TIME_UNSET starts the
     * window at 0 instead of at the window's default position.
     */
    public void seekTo(int windowIndex, long positionMs) {
        boolean newWindow = windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
        clockBaseMs = SystemClock.elapsedRealtime();
        resetMessages();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        scheduleMessages();
        int thisPreparation = preparation;
        handler.post(() -> {
            if (newWindow && state != STATE_IDLE) {
                reportTracks(thisPreparation);
            }
            for (Player.EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
    }

    /**
     * Repeat and shuffle modes are ignored here, though the library applies them, so this only
     * matches its default order with repeat off and no shuffle.
     */
    public int getNextWindowIndex() {
        return windowIndex + 1 < windowCount ? windowIndex + 1 : C.INDEX_UNSET;
    }

    public int getPreviousWindowIndex() {
        return windowIndex > 0 ? windowIndex - 1 : C.INDEX_UNSET;
    }

    public long getCurrentPosition() {
        return isRunning() ? positionMs + SystemClock.elapsedRealtime() - clockBaseMs : positionMs;
    }

    public long getDuration() {
        return C.TIME_UNSET;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public int getCurrentPeriodIndex() {
        return windowIndex;
    }

    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(this, target, windowIndex, handler);
    }

    public void stop() {
        preparation++;
        setState(STATE_IDLE);
    }

    public void release() {
        preparation++;
        positionMs = getCurrentPosition();
        state = STATE_IDLE;
        listeners.clear();
        messages.clear();
        handler.removeCallbacksAndMessages(null);
    }

    void send(PlayerMessage message) {
        if (message.positionMs == C.TIME_UNSET) {
            message.deliver();
            return;
        }
        messages.add(message);
        scheduleMessages();
    }

    private boolean isRunning() {
        return state == STATE_READY && playWhenReady;
    }

    private void setState(int state) {
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        this.state = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleMessages();
    }

    private void reportTracks(int thisPreparation) {
        if (thisPreparation != preparation) {
            return;
        }
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
        }
    }

    private void resetMessages() {
        for (PlayerMessage message : messages) {
            message.delivered = false;
        }
    }

    /** Arms a timer for each message of the current window that playback has yet to pass. */
    private void scheduleMessages() {
        handler.removeCallbacksAndMessages(messageToken);
        if (!isRunning()) {
            return;
        }
        long now = getCurrentPosition();
        for (PlayerMessage message : messages) {
            if (message.windowIndex == windowIndex && !message.delivered && message.positionMs >= now) {
                handler.postAtTime(() -> deliverIfPassed(message), messageToken,
                        SystemClock.uptimeMillis() + message.positionMs - now);
            }
        }
    }

    private void deliverIfPassed(PlayerMessage message) {
        if (!isRunning() || message.windowIndex != windowIndex || getCurrentPosition() < message.positionMs) {
            scheduleMessages();
            return;
        }
        message.delivered = true;
        if (message.deleteAfterDelivery) {
            messages.remove(message);
        }
        message.deliver();
    }
}
