package com.jaltanex.katesharma.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jaltanex.katesharma.JobTest;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;

import org.robolectric.annotation.Config;

/** A job run from a tab of the home screen: signed in, the tab tapped, its page's view once shown. */
@Config(qualifiers = "w411dp-h800dp")
abstract class HomeTabJobTest extends JobTest {

    protected HomeScreen home;

    /** Opens the home screen signed in, taps the tab of that name and returns the view of the page it shows. */
    protected View openTab(String name, Class<? extends Fragment> page) {
        home = launch(HomeScreen.class);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        idleUntil(() -> tabs.getTabCount() > 0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name);
            if (name.contentEquals(label.getText())) tabs.getTabAt(i).select();
        }
        View[] shown = new View[1];
        idleUntil(() -> (shown[0] = find(page)) != null);
        return shown[0];
    }

    private View find(Class<? extends Fragment> page) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (page.isInstance(child) && child.isResumed() && child.getView() != null) return child.getView();
            }
        }
        return null;
    }
}
