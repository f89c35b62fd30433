// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.ExoPlaybackException): the app only
// names the type; the stand-in player never fails.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException(String message) {
        super(message);
    }
}
