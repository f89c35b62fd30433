/*
 * Signs in, opens the home screen and checks the feed on the pager's first page. It waits until
 * the pager and that page's view exist, then finds section rows by their titles through
 * HomePages.row and checks the item texts inside them. It ends by clicking a row's "View all" link
 * and waiting for the pager to move to index 3.
 */
package com.jaltanex.katesharma.activity;

import static com.jaltanex.katesharma.activity.HomePages.page;
import static com.jaltanex.katesharma.activity.HomePages.pager;
import static com.jaltanex.katesharma.activity.HomePages.row;
import static com.jaltanex.katesharma.activity.HomePages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;

import java.util.List;

/** Job 11: the home feed, the pager's first page, and its "View all" links. */
public class HomeFeedTest extends JobTest {

    @Test
    public void sectionsOfTheServersHomepageAndViewAll() {
        signIn();
        HomeScreen home = launch(HomeScreen.class);
        // page(home, 0) fails when the pager fragment is missing, so pager(home) is checked first;
        // the && stops before page is called.
        idleUntil(() -> pager(home) != null && page(home, 0).getView() != null);
        RecyclerView feed = page(home, 0).getView().findViewById(R.id.rcv_list);
        // Waits for the row that is clicked below, so the feed's adapter holds its sections before
        // any row is read.
        idleUntil(() -> row(feed, "Latest videos") != null);

        assertTrue(texts(row(feed, "Latest photos")).containsAll(List.of("Golden hour", "Paris diaries")));
        assertTrue(texts(row(feed, "From my feed")).contains("Morning run"));
        row(feed, "Latest videos").findViewById(R.id.txt_view_all).performClick();
        idleUntil(() -> pager(home).getCurrentItem() == 3);
    }
}
