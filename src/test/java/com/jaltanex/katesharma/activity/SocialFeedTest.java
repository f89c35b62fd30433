/*
 * Adds four posts to the fake server's contents and opens HomeScreen's second tab, the social
 * feed. It checks an image post, the "Next song?" row, a video row with its play icon, and a text
 * post without an image. Scrolling to the end loads a further page until the adapter holds 7
 * items, which brings in the link post and its link view. Last, a newer post is added and the
 * page's refresh listener is called, after which the post shows at the top.
 */
package com.jaltanex.katesharma.activity;

import static com.jaltanex.katesharma.activity.HomePages.page;
import static com.jaltanex.katesharma.activity.HomePages.pager;
import static com.jaltanex.katesharma.activity.HomePages.row;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;

import java.lang.reflect.Field;

/** Job 13: the social feed page: each kind of post, more pages on scroll, pull to refresh. */
public class SocialFeedTest extends JobTest {

    /**
     * The JSON is built by concatenation in bucket b-social with zero coins. day must be one
     * digit, as "4" gives "2020-01-04 10:00:00". extra is raw JSON text starting with a comma,
     * placed before the closing brace.
     */
    private void post(String id, String type, String name, String day, String extra) {
        state.contents.add(JsonParser.parseString("{\"_id\":\"" + id + "\",\"bucket_id\":\"b-social\",\"type\":\"" + type
                + "\",\"name\":\"" + name + "\",\"coins\":\"0\",\"created_at\":\"2020-01-0" + day + " 10:00:00\"" + extra + "}")
                .getAsJsonObject());
    }

    @Test
    public void postsOfEachKindMorePagesAndRefresh() throws Exception {
        post("c-text", "text", "Thank you all", "4", "");
        post("c-vid", "video", "Rehearsal clip", "3", ",\"video\":{\"cover\":\"http://localhost/v.jpg\",\"url\":\"http://localhost/v.mp4\"}");
        post("c-link", "text", "New merch http://shop.example/merch", "2", "");
        post("c-old", "text", "Oldest post", "1", "");
        signIn();
        HomeScreen home = launch(HomeScreen.class);
        idleUntil(() -> pager(home) != null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idleUntil(() -> page(home, 1).getView() != null);
        View page = page(home, 1).getView();
        RecyclerView feed = page.findViewById(R.id.rcv_list);
        // "Morning run" and "Next song?" come from the server's own data, not from the posts added
        // here.
        idleUntil(() -> row(feed, "Morning run") != null);

        assertEquals(View.VISIBLE, row(feed, "Morning run").findViewById(R.id.iv_feedsimage).getVisibility());
        assertEquals(View.VISIBLE, row(feed, "Next song?").getVisibility());
        // Position 4 brings the video row into view, and the rows around it are bound too.
        feed.scrollToPosition(4);
        idleUntil(() -> row(feed, "Rehearsal clip") != null);
        assertEquals(View.VISIBLE, row(feed, "Rehearsal clip").findViewById(R.id.iv_play_video).getVisibility());
        assertEquals(View.GONE, row(feed, "Thank you all").findViewById(R.id.iv_feedsimage).getVisibility());

        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        // Scrolling to the last item makes the page load more until 7 items are held.
        idleUntil(() -> feed.getAdapter().getItemCount() == 7);
        feed.scrollToPosition(6);
        idleUntil(() -> row(feed, "http://shop.example/merch") != null);
        assertEquals(View.VISIBLE, row(feed, "http://shop.example/merch").findViewById(R.id.tvHttpLink).getVisibility());

        post("c-new", "text", "Just posted", "5", "");
        // A creation date far ahead makes this the newest post, so it should appear at the top.
        state.contents.get(state.contents.size() - 1).addProperty("created_at", "2999-01-01 10:00:00");
        SwipeRefreshLayout pull = page.findViewById(com.katesharmaofficial.R.id.swipeRefreshLayout);
        // The listener field is read by reflection so onRefresh can be called as a pull gesture
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        feed.scrollToPosition(0);
        idleUntil(() -> row(feed, "Just posted") != null);
    }
}
