// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayer):
// the player interface and the listeners the app implements. The stand-in player (made by
// YouTubePlayerView) reports states and playback events but loads and shows no video.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    enum PlayerStyle {
        DEFAULT
    }

    /** The stand-in player reports no errors. */
    enum ErrorReason {
    }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int endPositionMillis);
    }

    void cueVideo(String videoId);

    void play();

    void setPlayerStyle(PlayerStyle style);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    int getCurrentTimeMillis();

    int getDurationMillis();
}
