// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayerView):
// a black view. initialize() hands the listener, on the next turn of the looper, a player that
// reports loading, loaded, started and playing/paused to the app's listeners; no video is loaded
// or shown, so its position and duration stay 0.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        if (context instanceof YouTubeBaseActivity) {
            ((YouTubeBaseActivity) context).playerViews.add(this);
        }
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new StandInPlayer();
        // The developer key is ignored and initialization always succeeds, with wasRestored false,
        // unlike the YouTube API, which checks the key and the installed YouTube app and can
        // report failure.
        handler.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    void pause() {
        if (player != null) {
            player.pause();
        }
    }

    private final class StandInPlayer implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean playing;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            handler.post(() -> {
                if (stateListener != null) {
                    // Any cued ID, even null, is reported loaded, where the real player reports an
                    // error for a video it cannot load.
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                }
            });
        }

        @Override
        public void play() {
            if (playing || videoId == null) {
                return;
            }
            playing = true;
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
            if (stateListener != null) {
                stateListener.onVideoStarted();
            }
        }

        void pause() {
            if (!playing) {
                return;
            }
            playing = false;
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public int getCurrentTimeMillis() {
            return 0;
        }

        @Override
        public int getDurationMillis() {
            return 0;
        }
    }
}
