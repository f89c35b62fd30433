/*
 * Seeds greeting records into the server state and checks the screens that list them. The tests
 * cover reaching the list from the drawer and opening a delivered greeting's video, filtering to
 * pending, paging with a loading row while offline, and the history screens reached from the
 * record screen. greeting builds a minimal record owned by the signed-in customer, and tests add a
 * video object only to the greetings meant to show as delivered. message reads a row's text and
 * expects that row to be bound already. The fixed screen-size qualifier keeps the number of bound
 * rows predictable.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import server.State;

/** Jobs 44 and 47: my greetings from the drawer, a delivered one watched; the greeting history prototype screens. */
@Config(qualifiers = "w411dp-h800dp")
public class GreetingsJobTest extends JobTest {

    @Test
    public void myGreetingsDeliveredOneWatched() {
        State.Customer customer = signIn();
        JsonObject video = new JsonObject();
        video.addProperty("url", "http://localhost/media/greeting.m3u8");
        video.addProperty("url_naked", "http://localhost/media/greeting.mp4");
        video.addProperty("cover", "http://localhost/media/greeting.jpg");
        JsonObject greeting = new JsonObject();
        greeting.addProperty("_id", "g1");
        greeting.addProperty("passbook_id", "pb1");
        greeting.addProperty("customer_id", customer._id);
        greeting.addProperty("status", "completed");
        greeting.addProperty("message", "Happy birthday Ravi");
        greeting.addProperty("created_at", State.now());
        greeting.add("video", video);
        state.greetings.add(greeting);

        HomeScreen home = launch(HomeScreen.class);
        RecyclerView drawer = home.findViewById(R.id.nav_recycle_view);
        // A one-element array lets the lambda store the found view, since a local variable
        // captured by a lambda must be effectively final.
        View[] myGreetings = new View[1];
        idleUntil(() -> {
            // The drawer is measured and laid out by hand on each poll, so its rows exist as
            // children that can be searched for the greetings item.
            drawer.measure(0, 0);
            drawer.layout(0, 0, 800, 4000);
            for (int i = 0; i < drawer.getChildCount(); i++) {
                View v = drawer.getChildAt(i).findViewById(R.id.menu_nav_tv_my_greetings);
                if (v != null) myGreetings[0] = v;
            }
            return myGreetings[0] != null;
        });
        myGreetings[0].performClick();
        Intent next = started(home);
        VideoGreetingListActivity list = launch(VideoGreetingListActivity.class, next);
        RecyclerView rows = list.findViewById(R.id.rv_greetings);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0
                && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Happy birthday Ravi", ((android.widget.TextView) row.findViewById(R.id.tv_message)).getText().toString());
        // Tapping the thumbnail opens the player with the video's url field, not its url_naked
        // field.
        row.findViewById(R.id.iv_video_thumbnail).performClick();
        Intent player = started(list);
        assertEquals(ExoplayerView.class.getName(), player.getComponent().getClassName());
        assertEquals("http://localhost/media/greeting.m3u8", player.getStringExtra("VIDEO_URL"));
    }

    private static JsonObject greeting(State.Customer customer, String id, String status, String message) {
        JsonObject greeting = new JsonObject();
        greeting.addProperty("_id", id);
        greeting.addProperty("passbook_id", "pb-" + id);
        greeting.addProperty("customer_id", customer._id);
        greeting.addProperty("status", status);
        greeting.addProperty("message", message);
        greeting.addProperty("created_at", State.now());
        return greeting;
    }

    private static String message(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void myGreetingsFilteredToPendingShowNoOtherGreetingsCoverAndTheirNoonTime() {
        State.Customer customer = signIn();
        JsonObject pending = greeting(customer, "p1", "pending", "Greeting 1");
        // Overrides created_at with a fixed time of 12:30:00, to check the 12-hour format below.
        pending.addProperty("created_at", "2024-05-10 12:30:00");
        state.greetings.add(pending);
        JsonObject delivered = greeting(customer, "g1", "completed", "Happy birthday Ravi");
        JsonObject video = new JsonObject();
        video.addProperty("url", "http://localhost/media/greeting.m3u8");
        video.addProperty("url_naked", "http://localhost/media/greeting.mp4");
        // Only this cover points at the test server's port, so its image actually loads; the wait
        // below depends on that drawable.
        video.addProperty("cover", "http://localhost:" + server.port() + "/media/greeting.jpg");
        delivered.add("video", video);
        state.greetings.add(delivered);

        VideoGreetingListActivity list = launch(VideoGreetingListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_greetings);
        // Waits until the delivered greeting is listed first and its cover has loaded, so the
        // empty thumbnail checked after filtering belongs to the pending row and is not just an
        // image still loading.
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null && "Happy birthday Ravi".equals(message(rows, 0))
                && ((ImageView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video_thumbnail)).getDrawable() != null);

        list.findViewById(com.katesharmaofficial.R.id.iv_filter).performClick();
        // Chooses the pending entry from the filter menu opened by the filter icon.
        pickFromMenu(R.id.menu_pending);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null
                && "Greeting 1".equals(message(rows, 0)));
        settle();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // A pending greeting has no video, so its thumbnail stays empty even if the row was
        // recycled from one that showed a cover.
        assertNull(((ImageView) row.findViewById(R.id.iv_video_thumbnail)).getDrawable());
        // 12:30:00 on the 24-hour clock is shown as 12:30 PM.
        assertEquals("10 May 2024 | 12:30 PM", ((TextView) row.findViewById(R.id.tv_date_uploaded)).getText().toString());
    }

    @Test
    public void theLoadingRowOpensNoGreetingAndAPageNotFetchedOfflineIsFetchedBackOnline() {
        State.Customer customer = signIn();
        // Twelve pending greetings are more than one page of ten, which forces a second page.
        for (int i = 1; i <= 12; i++) state.greetings.add(greeting(customer, "p" + i, "pending", "Greeting " + i));
        VideoGreetingListActivity list = launch(VideoGreetingListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_greetings);
        idleUntil(() -> rows.getAdapter().getItemCount() == 11); // 10 and the loading row
        // Goes offline before the loading row comes into view, so the page fetch it would start
        // cannot reach the server.
        online(false);
        // Scrolls in steps, settling each time, until the loading row at position 10 is bound.
        while (rows.findViewHolderForAdapterPosition(10) == null) {
            rows.scrollBy(0, 200);
            settle();
        }
        View loading = rows.findViewHolderForAdapterPosition(10).itemView;
        // Tapping the loading row must not start any activity.
        loading.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());

        // Back online, scrolling away and back to the loading row fetches the next page again; a
        // total of 12 means the remaining two greetings were appended.
        online(true);
        rows.scrollToPosition(0);
        settle();
        rows.scrollToPosition(10);
        idleUntil(() -> rows.getAdapter().getItemCount() == 12); // page 2, not a later one
    }

    @Test
    public void greetingHistoryFromRecordScreen() {
        signIn();
        RecordGreetingActivity record = launch(RecordGreetingActivity.class);
        // The history icon on the record screen opens GreetingHistoryActivity.
        record.findViewById(R.id.iv_history).performClick();
        Intent next = started(record);
        GreetingHistoryActivity history = launch(GreetingHistoryActivity.class, next);
        RecyclerView rows = history.findViewById(R.id.rcv_list);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // The first history row's card opens the details screen, and launching it with that intent
        // checks that the screen builds from it.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Intent details = started(history);
        assertEquals(GreetingHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertNotNull(launch(GreetingHistoryDetailsActivity.class, details));
    }
}
