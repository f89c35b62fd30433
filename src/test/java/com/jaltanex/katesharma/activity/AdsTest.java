/*
 * Plays a video served by the local test server in ExoplayerAdsActivity and waits until playback
 * passes half a second. It then opens HomeScreen for a signed-in user, waits for the drawer list
 * to fill, and checks that the screen is not finishing.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 63: with no ad served, the content plays (ExoplayerAdsActivity) and the home screen goes on (its interstitial). */
public class AdsTest extends JobTest {

    @Test
    public void withNoAdTheContentPlaysAndTheHomeScreenGoesOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoplayerAdsActivity.class)
                .putExtra("VIDEO_URL", "http://localhost:" + server.port() + "/media/video-1.mp4")
                .putExtra("VIDEO_NAME", "Tour vlog");
        ExoplayerAdsActivity screen = launch(ExoplayerAdsActivity.class, intent);
        SimpleExoPlayer player = ((SimpleExoPlayerView) screen.findViewById(R.id.player_view)).getPlayer();
        // Both play-when-ready and a position past 500 ms are required, so a player that is only
        // prepared does not pass.
        idleUntil(() -> player.getPlayWhenReady() && player.getCurrentPosition() > 500);

        // This test signs in only here, after the player part has run.
        signIn();
        HomeScreen home = launch(HomeScreen.class);
        // The drawer list fills asynchronously, and having at least one child shows that the home
        // screen finished loading.
        idleUntil(() -> ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.nav_recycle_view)).getChildCount() > 0);
        assertTrue(!home.isFinishing());
    }
}
