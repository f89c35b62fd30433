/*
 * Supplies a fixed list of fragments to a ViewPager, one per page, and builds icon-only tab views.
 * The behavior flag passes straight to FragmentPagerAdapter.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaltanex.katesharma.R;

import java.util.ArrayList;

public class BucketMenuAdapter extends FragmentPagerAdapter {
    /**
     * Page count and order come from this list; the caller's reference is kept, not copied.
     */
    private ArrayList<Fragment> fragmentsList;

    public BucketMenuAdapter(FragmentManager supportFragmentManager, ArrayList<Fragment> fragmentsList, int behavior) {
        super(supportFragmentManager, behavior);
        this.fragmentsList = fragmentsList;
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentsList.get(i);
    }

    public View getTabView(int imgResource, Context context){
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied.
        View v= LayoutInflater.from(context).inflate(R.layout.item_custom_tab,null);
        ImageView img = v.findViewById(R.id.iv_tab_icon);
        img.setImageResource(imgResource);
        return v;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException from the base finishUpdate is caught and printed, so the pager's
        // update pass ends without crashing.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
