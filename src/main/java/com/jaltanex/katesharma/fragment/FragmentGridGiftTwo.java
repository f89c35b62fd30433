/*
 * Shows one page of gift items in a grid and reports the tapped item. A constructor supplies the
 * items, the activity and an optional selection listener. onCreateView inflates the layout and
 * finds the GridView, then onActivityCreated attaches the adapter and the click handler. A tap
 * passes the adapter's item to the listener, animates the tapped cell and refreshes the grid.
 */
package com.jaltanex.katesharma.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.FragmentGiftGridAdapterTwo;
import com.jaltanex.katesharma.interfaces.OnGiftSelectedTwo;
import com.jaltanex.katesharma.models.GridItemsCopy;
import com.jaltanex.katesharma.utils.ImageUtils;

@SuppressLint("ValidFragment")
public class FragmentGridGiftTwo extends Fragment {

    private GridView mGridView;
    private FragmentGiftGridAdapterTwo mGridAdapter;
    /**
     * Defaults to an empty array, so the no-argument constructor yields an empty grid.
     */
    private GridItemsCopy[] gridItems = new GridItemsCopy[]{};
    private Activity activity;
    private OnGiftSelectedTwo onGiftSelected;

    public FragmentGridGiftTwo() {
    }

    public FragmentGridGiftTwo(GridItemsCopy[] gridItems, Activity activity, OnGiftSelectedTwo onGiftSelected) {
        this.gridItems = gridItems;
        this.activity = activity;
        this.onGiftSelected = onGiftSelected;
    }

    /**
     * Without a listener, taps still animate and refresh the grid but report nothing.
     */
    public FragmentGridGiftTwo(GridItemsCopy[] gridItems, Activity activity) {
        this.gridItems = gridItems;
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_gift, container, false);

        mGridView = view.findViewById(R.id.gv_gift_grid);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the fragment was built with the no-argument constructor, activity is null, so no
        // adapter or click handler is attached.
        if (activity != null) {

            mGridAdapter = new FragmentGiftGridAdapterTwo(activity, gridItems);

            if (mGridView != null) {
                mGridView.setAdapter(mGridAdapter);
            }

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    if (onGiftSelected != null) {
                        onGiftSelected.onGiftSelected(mGridAdapter.getItem(position));
                    }

                    animation(view, position);
                    mGridAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * getChildAt indexes only the visible children, so the first visible position is subtracted.
     * For example, position 10 with first visible position 8 gives child 2. Only that cell's first
     * child is animated, and only if it is an ImageView.
     */
    private void animation(Object view, int position) {
        ViewGroup parentVG = (ViewGroup) mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
        parentVG.getChildCount();
        View view1 = parentVG.getChildAt(0);
        if (view1 instanceof ImageView) {
            ImageUtils.setViewAnimation(parentVG.getChildAt(0));
        }
    }
}
