/*
 * Test helpers that read HomeScreen's state from its live views. They find the pager fragment by
 * its tag, then the ViewPager inside it and the fragments it holds, and they walk view trees
 * depth-first to collect or find visible text. row builds on shown and texts: it scrolls a
 * RecyclerView one position at a time and idles the main looper so newly bound rows can be
 * searched. No state is kept between calls.
 */
package com.jaltanex.katesharma.activity;

import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.fragment.FragmentCustomViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the user sees on HomeScreen's pager and lists, read from the views. */
final class HomePages {

    private HomePages() {
    }

    static FragmentCustomViewPager pagerFragment(HomeScreen home) {
        return (FragmentCustomViewPager) home.getSupportFragmentManager().findFragmentByTag("FragmentCustomViewPager");
    }

    static ViewPager pager(HomeScreen home) {
        FragmentCustomViewPager pager = pagerFragment(home);
        // Returns null instead of throwing while the fragment is not added or has no view yet, so
        // callers can poll it inside idleUntil.
        return pager == null || pager.getView() == null ? null : pager.getView().findViewById(R.id.frag_pager);
    }

    static Fragment page(HomeScreen home, int index) {
        // Precondition: the pager fragment must be added; findFragmentByTag returns null
        // otherwise, and getFragmentList then throws.
        return pagerFragment(home).getFragmentList().get(index);
    }

    /**
     * Gathers, in depth-first order, the non-empty text of each visible TextView under view, view
     * included; a null or hidden view gives an empty list.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view prunes its whole subtree, so a visible child inside a hidden
        // container is never read.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so blank labels do not shift the positions that tests compare,
        // such as the name and number pairs of the top fans list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The row of the list that shows the text, or null; the list is scrolled through as a user looks for it. */
    static View row(RecyclerView list, String text) {
        // Rows already bound are checked first, so no scrolling happens when the wanted row is on
        // screen.
        View found = shown(list, text);
        // Stops at the first match; a list with no adapter or no items is not scrolled and the
        // result stays null. For five items with the text at position 3, it scrolls to 0, 1, 2 and
        // 3, checking after each.
        for (int p = 0; found == null && list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            // Idling the main looper for 20 ms lets the list lay out and bind rows for the new
            // position before they are searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            found = shown(list, text);
        }
        return found;
    }

    /**
     * Only children currently attached to the list are searched, and a row matches on any visible
     * text inside it, not just its title.
     */
    private static View shown(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The visible view that shows exactly the text. */
    static View withText(View root, String text) {
        // Hidden views and everything beneath them are skipped, the same rule collect follows.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Requires an exact match of the whole text; the first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View find(View root, String text) {
        View found = withText(root, text);
        // Fails the test with a message naming the text instead of handing null to the caller.
        assertNotNull("no view shows " + text, found);
        return found;
    }
}
