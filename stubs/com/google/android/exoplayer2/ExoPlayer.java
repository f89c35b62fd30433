// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.ExoPlayer): the older names the app
// uses for Player's constants and listener.
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
    interface EventListener extends Player.EventListener {
    }
}
