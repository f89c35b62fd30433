/*
 * Drives HomeScreen after signIn and checks what it takes from the server state: the drawer's
 * name, coin count and bucket rows, the pager's tab titles, the top fans list, and where drawer
 * rows and buttons lead. The tests wait with idleUntil until the drawer list has rows and the
 * pager exists, then read views directly or through HomePages. The last test records the JVM's
 * threads before the screen starts, then checks that any new timer thread has ended once the
 * activity is destroyed.
 */
package com.jaltanex.katesharma.activity;

import static com.jaltanex.katesharma.activity.HomePages.pager;
import static com.jaltanex.katesharma.activity.HomePages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.test.TestWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import server.State;

/** Jobs 10 and 11: the home screen after login, as the OTP screen leaves it, and its home feed. */
public class HomeScreenTest extends JobTest {

    @Test
    public void drawerPagerAndTopFansComeFromTheServer() {
        State.Customer me = signIn();
        HomeScreen home = launch(HomeScreen.class);
        RecyclerView rows = home.findViewById(R.id.nav_recycle_view);
        idleUntil(() -> rows.getChildCount() > 0 && pager(home) != null);
        settle();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, and the test waits until the coin count equals the
        // customer's coins so the reads below see filled views.
        idleUntil(() -> String.valueOf(me.coins).equals(text(home, R.id.tvXpCount)));

        assertEquals(me.first_name, text(home, R.id.tvUserName));
        // One drawer row for each bucket in the server state.
        assertEquals(state.buckets.size(), rows.getAdapter().getItemCount());
        // texts reads every visible text in view order, so the first three entries match the first
        // three rows only while each row shows a single non-empty text.
        assertEquals(Arrays.asList("HOME", "SOCIAL LIFE", "PHOTOS"), texts(rows).subList(0, 3));
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            pages.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Home", "Social Life", "Photos", "Videos", "Direct Line", "Video Call", "Greetings"), pages);
        // texts flattens the list, so each fan contributes two strings in view order: the name,
        // then the number shown beside it.
        assertEquals(Arrays.asList("Arjun Nair", "1", "Sana Khan", "2"), texts(home.findViewById(R.id.rvTopFans)));

        home.findViewById(R.id.nav_cl_ac_balance).performClick();
        // Only the class that the started intent targets is checked; the wallet screen itself is
        // never launched.
        assertEquals(TestWalletActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void drawerRowsOpenWhatTheCodeSays() {
        signIn();
        HomeScreen home = launch(HomeScreen.class);
        RecyclerView rows = home.findViewById(R.id.nav_recycle_view);
        idleUntil(() -> rows.getChildCount() > 0 && pager(home) != null);

        HomePages.row(rows, "PHOTOS").performClick();
        // Index 2 is the third page, which matches the third tab, Photos.
        idleUntil(() -> pager(home).getCurrentItem() == 2);

        settle();
        // Scrolling toward the lower rows first lets row find TOP FANS among the bound children,
        // often without stepping from position 0.
        rows.scrollToPosition(8);
        idleUntil(() -> HomePages.row(rows, "TOP FANS") != null);
        HomePages.row(rows, "TOP FANS").performClick();
        assertEquals(TopFanActivityNew.class.getName(), started(home).getComponent().getClassName());

        home.findViewById(R.id.nav_ll_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void homeFeedsBannerTimerEndsWithTheScreen() throws InterruptedException {
        signIn();
        // Threads alive before the activity is built are recorded, so only threads the screen
        // creates are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<HomeScreen> screen = Robolectric.buildActivity(HomeScreen.class).setup();
        List<Thread> timers = new ArrayList<>();
        idleUntil(() -> {
            // A new thread whose name starts with "Timer-" (the default name of a java.util.Timer
            // thread) is collected; later polls can add the same thread again, which the join loop
            // tolerates.
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getName().startsWith("Timer-") && !before.contains(t)) timers.add(t);
            return !timers.isEmpty();
        });

        // Runs the lifecycle through to destroy in order, after which every collected timer thread
        // must have stopped.
        screen.pause().stop().destroy();
        for (Thread t : timers) {
            // Allows each thread up to 5 seconds to finish before checking it, so a slow shutdown
            // does not fail the test.
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }

    private static String text(HomeScreen home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
