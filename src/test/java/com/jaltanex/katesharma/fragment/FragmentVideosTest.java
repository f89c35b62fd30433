/*
 * Runs the Videos tab of the home screen and its player screens against the seed's videos: a free
 * one, a locked one, one with a 10 ms preview and an added YouTube entry. videosTab signs in and
 * finds the tab pager by its fragment tag. It then taps the tab labelled "Videos" and returns the
 * shown page's list once it has rows. play taps a row's thumbnail, checks that the player activity
 * was started and launches it, and player reads the player from that screen's view. Each test then
 * checks the player's state, the dialogs shown and the server's view and purchase records.
 */
package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.ExoplayerPlayListView;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.YouTubeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;

/** Job 15: the videos tab of the home screen and its players; the seed's videos: free, paid, 10 ms preview. */
public class FragmentVideosTest extends JobTest {

    /**
     * Set by videosTab, so every test must call it before play, row or started can use home.
     */
    private HomeScreen home;
    private State.Customer customer;

    /** Signs in, opens the home screen and taps its "Videos" tab; returns the list once its rows are there. */
    private RecyclerView videosTab() {
        customer = signIn();
        home = launch(HomeScreen.class);
        // Arrays of one let the wait lambdas store the pager and list they find, since captured
        // locals must be effectively final.
        FragmentCustomViewPager[] pager = {null};
        // The wait lasts until the pager fragment exists and its tab layout has tabs, since the
        // tabs are added after the fragment.
        idleUntil(() -> (pager[0] = (FragmentCustomViewPager) home.getSupportFragmentManager()
                .findFragmentByTag("FragmentCustomViewPager")) != null && pager[0].tabLayout.getTabCount() > 0);
        TabLayout tabs = pager[0].tabLayout;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            if ("Videos".equals(((TextView) tab.findViewById(R.id.tv_tab_name)).getText().toString())) {
                ((View) tab.getParent()).performClick();
            }
        }
        RecyclerView[] list = {null};
        idleUntil(() -> {
            for (androidx.fragment.app.Fragment f : pager[0].getChildFragmentManager().getFragments()) {
                // Only a FragmentVideos that is visible is taken, so a fragment the pager keeps
                // off screen is passed over.
                if (f instanceof FragmentVideos && f.isVisible()) list[0] = f.getView().findViewById(R.id.rcv_list);
            }
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** Taps the thumbnail of the row showing the name and opens the player the app starts. */
    private ExoplayerPlayListView play(RecyclerView list, String name) {
        View row = row(list, name);
        row.findViewById(R.id.iv_videos_thumbnail).performClick();
        Intent intent = started(home);
        assertEquals(ExoplayerPlayListView.class.getName(), intent.getComponent().getClassName());
        return launch(ExoplayerPlayListView.class, intent);
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_videoName);
            // Only views that have a tv_videoName title are searched, so rows of other layouts are
            // skipped.
            if (title != null && title.getText().toString().contains(name)) return list.getChildAt(i);
        }
        // If no row on screen matches, the list scrolls down 400 pixels and searches again.
        list.scrollBy(0, 400);
        return row(list, name);
    }

    private static SimpleExoPlayer player(ExoplayerPlayListView screen) {
        return ((SimpleExoPlayerView) screen.findViewById(R.id.player_view)).getPlayer();
    }

    @Test
    public void freeVideoPlaysPausesAndMovesOnToTheNextWhichIsLocked() {
        ExoplayerPlayListView screen = play(videosTab(), "Tour vlog");
        SimpleExoPlayer player = player(screen);
        // Playback past 500 ms in the ready state shows the free video really plays and is not
        // just loaded.
        idleUntil(() -> player.getPlaybackState() == SimpleExoPlayer.STATE_READY && player.getCurrentPosition() > 500);
        assertEquals("Tour vlog", ((TextView) screen.findViewById(R.id.tvVideoTitle)).getText().toString());

        screen.findViewById(R.id.exo_pause).performClick();
        assertFalse(player.getPlayWhenReady());
        screen.findViewById(R.id.exo_play).performClick();
        assertTrue(player.getPlayWhenReady());
        // The server must have recorded a view of c-video-1 once the video has played.
        assertTrue(state.views.stream().anyMatch(v -> "c-video-1".equals(v.get("content_id").getAsString())));

        // Next moves to "Rehearsal", a locked video, so the player pauses and the unlock dialog is
        // shown.
        screen.findViewById(R.id.exo_next).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Rehearsal", ((TextView) screen.findViewById(R.id.tvVideoTitle)).getText().toString());
        assertFalse(player.getPlayWhenReady());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void partlyPaidVideoStopsAtItsPreviewPointWithTheUnlockDialog() {
        ExoplayerPlayListView screen = play(videosTab(), "Music video");
        SimpleExoPlayer player = player(screen);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The unlock dialog quotes 30 coins. It shows only after the video has played up to its 10
        // ms preview point, which is why the position is at least 10.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("for 30 coins"));
        assertFalse(player.getPlayWhenReady());
        assertTrue(player.getCurrentPosition() >= 10);
        // No purchase is made unless the dialog is confirmed.
        assertTrue(customer.purchases.isEmpty());
    }

    @Test
    public void lockedVideoWithoutPreviewAsksToUnlockInsteadOfPlaying() {
        RecyclerView list = videosTab();
        // A locked video with no preview shows the 50-coin unlock dialog straight from the list
        // and starts no player.
        row(list, "Rehearsal").findViewById(R.id.iv_videos_thumbnail).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("for 50 coins"));
        settle();
        assertEquals(null, org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void youTubeVideoOpensTheYouTubePlayer() {
        // Adds a YouTube video to the videos bucket with an empty url and an embed code, dated in
        // 2999 so it is newer than the seed's videos.
        state.contents.add(JsonParser.parseString("{\"_id\":\"c-yt\",\"bucket_id\":\"b-videos\",\"type\":\"video\","
                + "\"name\":\"Studio interview\",\"coins\":\"0\",\"created_at\":\"2999-01-01 10:00:00\",\"video\":{\"url\":\"\","
                + "\"embed_code\":\"yt-embed-1\",\"player_type\":\"youtube\"}}").getAsJsonObject());
        RecyclerView list = videosTab();
        row(list, "Studio interview").findViewById(R.id.iv_videos_thumbnail).performClick();
        Intent intent = started(home);
        assertEquals(YouTubeActivity.class.getName(), intent.getComponent().getClassName());
        // The embed code is passed to YouTubeActivity as the "embed" extra, and the screen is then
        // launched with that intent.
        assertEquals("yt-embed-1", intent.getStringExtra("embed"));
        launch(YouTubeActivity.class, intent);
    }
}
