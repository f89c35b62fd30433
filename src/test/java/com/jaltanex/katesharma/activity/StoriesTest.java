/*
 * Opens the story bucket's stories from HomeScreen's drawer and checks the story dialog. home()
 * launches HomeScreen and waits until the drawer list has rows. drawerRow opens the drawer without
 * animation and scans the visible rows for a label equal to the name, ignoring case, scrolling 300
 * px per pass until it is found. The main test expects two stories, the photo first and then,
 * after its time runs out, the video with its promotion. It then steps back and forth and taps the
 * promotion to close the dialog and open WebLinkActivity. Two further tests set a plain-seconds
 * duration and remove every story.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: the stories of the story bucket, from the home screen's drawer row. */
public class StoriesTest extends JobTest {

    /** The home screen, signed in, once its drawer rows are there. */
    static HomeScreen home(JobTest test) {
        HomeScreen home = launch(HomeScreen.class);
        RecyclerView rows = home.findViewById(R.id.nav_recycle_view);
        // Rows exist only once the adapter is set and has laid out at least one child.
        idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return home;
    }

    /** Opens the drawer and taps the row with the name, scrolling down to it. */
    static void drawerRow(HomeScreen home, String name) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        RecyclerView rows = home.findViewById(R.id.nav_recycle_view);
        // A one-element array lets the lambda keep the row it found.
        View[] row = {null};
        idleUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView label = rows.getChildAt(i).findViewById(R.id.tv_menu_name);
                // When several visible rows match, the last one scanned is kept.
                if (label != null && name.equalsIgnoreCase(label.getText().toString())) row[0] = rows.getChildAt(i);
            }
            // Each pass scrolls on, so rows below the visible ones come into view on later passes.
            rows.scrollBy(0, 300);
            return row[0] != null;
        });
        row[0].performClick();
    }

    @Test
    public void storiesShowInTurnStepBackAndForthAndOpenThePromotion() {
        signIn();
        HomeScreen home = home(this);
        drawerRow(home, "Stories");
        // Waits for the dialog that holds storyView, not just any dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.storyView) != null);
        Dialog story = ShadowDialog.getLatestDialog();
        View photo = story.findViewById(R.id.image_view), video = story.findViewById(R.id.video_view);
        TextView promotion = story.findViewById(R.id.text_view);
        assertEquals(2, ((ViewGroup) story.findViewById(R.id.storyView)).getChildCount());
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, promotion.getVisibility());

        // The photo's 3 s run out: the video story follows with its promotion.
        idleUntil(() -> video.getVisibility() == View.VISIBLE);
        // The photo is hidden once the video story plays.
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals("Tour dates", promotion.getText().toString());

        // The previous and next buttons switch at once, with no wait needed.
        story.findViewById(R.id.iv_prev).performClick();
        assertEquals(View.VISIBLE, photo.getVisibility());
        story.findViewById(R.id.iv_next).performClick();
        assertEquals(View.VISIBLE, video.getVisibility());

        promotion.performClick();
        // Tapping the promotion closes the dialog before the web page starts from HomeScreen.
        assertFalse(story.isShowing());
        Intent web = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webURL").endsWith("/pages/tour"));
    }

    @Test
    public void aVideoStoryTimedInPlainSecondsStillOpens() {
        // The second story's duration is set to "8", a count in plain seconds.
        for (com.google.gson.JsonObject c : state.contents)
            if ("c-story-2".equals(c.get("_id").getAsString())) c.addProperty("duration", "8");
        signIn();
        HomeScreen home = home(this);
        drawerRow(home, "Stories");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.storyView) != null);
        assertEquals(2, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.storyView)).getChildCount());
    }

    @Test
    public void noStoriesSaysSo() {
        // With every content of bucket b-story removed, the drawer row should only raise the
        // no-stories toast.
        state.contents.removeIf(c -> "b-story".equals(c.get("bucket_id").getAsString()));
        signIn();
        HomeScreen home = home(this);
        drawerRow(home, "Stories");
        idleUntil(() -> home.getString(R.string.txt_no_stories).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
