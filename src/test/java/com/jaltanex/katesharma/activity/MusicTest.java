/*
 * Walks the music flow from HomeScreen's drawer: the Music row opens PodcastListActivity, an album
 * cover opens PodcastDetailViewActivity, and tapping a track opens either a player dialog or, for
 * a locked track, an unlock prompt. Before each test, ShadowMediaPlayer learns the three track
 * URLs on the local server so playback can be prepared. album performs the shared navigation and
 * returns the detail screen, and row scrolls a list until a title matches. Player state is read
 * from the dialog's button label, track title and time texts.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 26: the music bucket from the home screen's drawer: albums, tracks and the audio player. */
public class MusicTest extends JobTest {

    /** The device can play the seed's tracks (3 minutes each). */
    @Before
    public void tracks() {
        for (int i = 1; i <= 3; i++) {
            // Each URL gets a 180,000 ms duration, which is 3 minutes, and no preparation delay;
            // the URL must match the app's exactly, including the server's port.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:" + server.port() + "/media/track-" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(180_000, 0));
        }
    }

    private static View row(RecyclerView list, String name) {
        // A one-element array lets the lambda store the row it finds.
        View[] row = {null};
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_country_name);
                // Titles match ignoring case; when several rows match, the last one seen wins.
                if (title != null && name.equalsIgnoreCase(title.getText().toString())) row[0] = list.getChildAt(i);
            }
            // When no bound row matches, the list scrolls 300 px down before idleUntil polls
            // again; it never scrolls back up.
            if (row[0] == null) list.scrollBy(0, 300);
            return row[0] != null;
        });
        settle();
        // Returns the row's cover image instead of the row, since that image is the view the tests
        // click.
        return row[0].findViewById(R.id.iv_country_photo);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The album's tracks, reached from the drawer's music row and the album's cover. */
    private PodcastDetailViewActivity album() {
        signIn();
        // Reuses StoriesTest's helpers to open the home screen and tap the drawer row named Music.
        HomeScreen home = StoriesTest.home(this);
        StoriesTest.drawerRow(home, "Music");
        PodcastListActivity albums = launch(PodcastListActivity.class, started(home));
        assertEquals("Songs", ((TextView) albums.findViewById(R.id.tv_title)).getText().toString());
        row(albums.findViewById(R.id.rv_podcasts), "First album").performClick();
        Intent next = started(albums);
        assertEquals(PodcastDetailViewActivity.class.getName(), next.getComponent().getClassName());
        return launch(PodcastDetailViewActivity.class, next);
    }

    @Test
    public void trackPlaysPausesAndMovesOn() {
        PodcastDetailViewActivity album = album();
        RecyclerView tracks = album.findViewById(R.id.rv_podcasts);
        assertEquals("First album", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        row(tracks, "Opening song").performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        // The button reads Pause once playback starts, so that label shows the track is playing.
        idleUntil(() -> "Pause".equals(text(player, R.id.btn_play)));
        assertEquals("Opening song", text(player, R.id.text_songAlb));
        // 03:00 is the 180,000 ms registered in tracks, shown as minutes and seconds.
        assertEquals("03:00", text(player, R.id.slidepanel_time_total));
        // Progress leaving 00:00 shows that the player's clock is advancing.
        idleUntil(() -> !"00:00".equals(text(player, R.id.slidepanel_time_progress)));

        player.findViewById(R.id.btn_play).performClick();
        idleUntil(() -> "Play".equals(text(player, R.id.btn_play)));
        player.findViewById(R.id.btn_play).performClick();
        idleUntil(() -> "Pause".equals(text(player, R.id.btn_play)));

        player.findViewById(R.id.btn_forward).performClick();
        // Forward moves to the next track, and the label returning to Pause shows playback resumed
        // there.
        idleUntil(() -> "Second song".equals(text(player, R.id.text_songAlb)));
        idleUntil(() -> "Pause".equals(text(player, R.id.btn_play)));
        assertEquals("03:20", text(player, R.id.slidepanel_time_total));
        assertTrue(player.isShowing());
    }

    @Test
    public void lockedTrackAsksToUnlockAndAShortBalanceUnlocksNothing() {
        server.State.Customer me = state.customers.values().iterator().next();
        // Gives 5 coins, fewer than the 20 that the unlock prompt asks, to the first customer in
        // the state's map before album signs in.
        me.coins = 5;
        PodcastDetailViewActivity album = album();
        row(album.findViewById(R.id.rv_podcasts), "Bonus track").performClick();
        android.app.AlertDialog unlock = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) unlock.findViewById(android.R.id.message)).getText().toString().contains("for 20 coins"));
        // Accepting the unlock with too few coins must leave the balance at 5 and the purchases
        // empty.
        unlock.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(me.purchases.isEmpty());
        assertEquals(5L, me.coins);
        // No preview player dialog opens for the locked track either.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof com.jaltanex.katesharma.utils.BroadCastPlayerPreviewDialog));
    }
}
