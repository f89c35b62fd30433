package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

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
        View[] myGreetings = new View[1];
        idleUntil(() -> {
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
        row.findViewById(R.id.iv_video_thumbnail).performClick();
        Intent player = started(list);
        assertEquals(ExoplayerView.class.getName(), player.getComponent().getClassName());
        assertEquals("http://localhost/media/greeting.m3u8", player.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void greetingHistoryFromRecordScreen() {
        signIn();
        RecordGreetingActivity record = launch(RecordGreetingActivity.class);
        record.findViewById(R.id.iv_history).performClick();
        Intent next = started(record);
        GreetingHistoryActivity history = launch(GreetingHistoryActivity.class, next);
        RecyclerView rows = history.findViewById(R.id.rcv_list);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Intent details = started(history);
        assertEquals(GreetingHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertNotNull(launch(GreetingHistoryDetailsActivity.class, details));
    }
}
