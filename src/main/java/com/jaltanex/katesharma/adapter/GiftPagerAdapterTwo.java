package com.jaltanex.katesharma.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over grid pages supplied by the caller. Each new adapter asks getItem for its pages, so a
 * rebuilt page list replaces the pages shown before.
 */
public class GiftPagerAdapterTwo extends FragmentStatePagerAdapter {
    private List<? extends Fragment> fragments;

    public GiftPagerAdapterTwo(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
