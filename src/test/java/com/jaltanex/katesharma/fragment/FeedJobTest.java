package com.jaltanex.katesharma.fragment;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;

import org.robolectric.annotation.Config;

/** A feed job run from the home screen: signed in, the bucket's tab tapped, a row scrolled to. */
@Config(qualifiers = "w411dp-h800dp")
abstract class FeedJobTest extends JobTest {

    protected HomeScreen home;

    /** Opens the home screen signed in and taps the tab of that name; its list once loaded. */
    protected RecyclerView openTab(String name) {
        selectTab(name);
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> (list[0] = currentList()) != null && list[0].getAdapter().getItemCount() > 0);
        return list[0];
    }

    /** Opens the home screen signed in and taps the tab of that name. */
    protected void selectTab(String name) {
        signIn();
        home = launch(HomeScreen.class);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        idleUntil(() -> tabs.getTabCount() > 0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name);
            if (name.contentEquals(label.getText())) tabs.getTabAt(i).select();
        }
    }

    protected RecyclerView currentList() {
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.frag_pager);
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f.getView() != null && f.getTag() != null && f.getTag().endsWith(":" + pager.getCurrentItem())) {
                    return f.getView().findViewById(R.id.rcv_list);
                }
            }
        }
        return null;
    }

    /** The row at that position, scrolled to as a user scrolls. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}
