// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeBaseActivity):
// the Activity that hosts YouTubePlayerViews; when it pauses, their players pause.
package com.google.android.youtube.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class YouTubeBaseActivity extends Activity {

    final List<YouTubePlayerView> playerViews = new ArrayList<>();

    @Override
    protected void onPause() {
        for (YouTubePlayerView view : playerViews) {
            view.pause();
        }
        super.onPause();
    }
}
