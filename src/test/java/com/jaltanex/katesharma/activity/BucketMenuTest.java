/*
 * Opens the home screen, taps the drawer's Home row, and checks that the fragment tagged
 * FragmentMenu is shown while the pager fragment is hidden. It then taps the PHOTOS row and waits
 * for the pager to return on page 2 with the menu hidden. pager, pagerFragment and row come from
 * HomePages.
 */
package com.jaltanex.katesharma.activity;

import static com.jaltanex.katesharma.activity.HomePages.pager;
import static com.jaltanex.katesharma.activity.HomePages.pagerFragment;
import static com.jaltanex.katesharma.activity.HomePages.row;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;

import org.junit.Test;

/** Job 12: the bucket menu from the drawer's Home row; a tap opens that bucket's page. */
public class BucketMenuTest extends JobTest {

    @Test
    public void homeRowShowsTheBucketsAndATapOpensItsPage() {
        signIn();
        HomeScreen home = launch(HomeScreen.class);
        // Waits for the pager before tapping, so the swap to the menu is checked on a fully loaded
        // home screen.
        idleUntil(() -> pager(home) != null);

        home.findViewById(R.id.nav_ll_home).performClick();
        Fragment menu = home.getSupportFragmentManager().findFragmentByTag("FragmentMenu");
        assertTrue(menu.isVisible());
        assertFalse(pagerFragment(home).isVisible());
        RecyclerView grid = menu.getView().findViewById(R.id.rcv_list);
        // The grid's rows load asynchronously, and row returns null until a PHOTOS row exists.
        idleUntil(() -> row(grid, "PHOTOS") != null);

        row(grid, "PHOTOS").findViewById(R.id.ll_layout).performClick();
        // Index 2 is the pager page the PHOTOS bucket opens here.
        idleUntil(() -> pagerFragment(home).isVisible() && pager(home).getCurrentItem() == 2);
        assertFalse(menu.isVisible());
    }
}
