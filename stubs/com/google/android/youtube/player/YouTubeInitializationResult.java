// Stand-in for the YouTube Android Player API
// (com.google.android.youtube.player.YouTubeInitializationResult): the app only names the type;
// the stand-in player always initializes.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
