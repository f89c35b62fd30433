/*
 * Tints tab icons and labels to mark one TabLayout tab as selected, using primary_text for the
 * selected tab and secondary_text for a deselected one. The constructor highlights tab 0 only, and
 * whenPageSelected moves the highlight. Every tab it touches needs a custom view holding
 * iv_tab_icon and tv_tab_name.
 */
package com.jaltanex.katesharma.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltanex.katesharma.R;
import com.google.android.material.tabs.TabLayout;

public class TabSelector {

    private final Context context;
    /**
     * Index of the highlighted tab, so whenPageSelected knows which one to dim.
     */
    private int selectedPosition;
    private final TabLayout tabLayout;

    public TabSelector(Context context, TabLayout tabLayout) {
        this.context = context;
        this.tabLayout = tabLayout;
        this.selectedPosition = 0;

        selectTab(selectedPosition);
    }

    private void selectTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        ImageView tabImageView = tab.getCustomView().findViewById(R.id.iv_tab_icon);
        tabImageView.setColorFilter(ContextCompat.getColor(context, R.color.primary_text));

        TextView tabTextView = tab.getCustomView().findViewById(R.id.tv_tab_name);
        tabTextView.setTextColor(context.getResources().getColor(R.color.primary_text));
    }

    private void deSelectTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        ImageView tabImageView = tab.getCustomView().findViewById(R.id.iv_tab_icon);
        tabImageView.setColorFilter(ContextCompat.getColor(context, R.color.secondary_text));

        TextView tabTextView = tab.getCustomView().findViewById(R.id.tv_tab_name);
        tabTextView.setTextColor(context.getResources().getColor(R.color.secondary_text));
    }

    /**
     * A repeat of the current position does nothing; otherwise the new tab is tinted, the old one
     * dimmed and the index updated, so going from 0 to 2 tints tab 2 and dims tab 0.
     */
    public void whenPageSelected(int position) {
        if (selectedPosition != position) {
            selectTab(position);
            deSelectTab(selectedPosition);
            selectedPosition = position;
        }
    }
}
