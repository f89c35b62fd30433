/*
 * Draws one outlined dot per adapter page and fills the dot at the pager's current item.
 * setViewPager attaches page-change and adapter-change listeners, and watch keeps a data-set
 * observer on whichever adapter the pager holds. Page selection, data changes and adapter swaps
 * each cause a redraw, and the last two also cause a new measure. The pager must be set before the
 * view draws with a non-empty adapter, because onDraw reads its current item.
 */
package com.razrcorp.customui.pagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager; the dot of the current page is filled.
 */
public class CirclePageIndicator extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels; each dot takes a slot four radii wide.
     */
    private float radius;
    private ViewPager pager;
    private PagerAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The page count may have changed, and the measured width with it.
            requestLayout();
            invalidate();
        }
    };
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };
    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            watch(newAdapter);
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels.
        radius = 4 * getResources().getDisplayMetrics().density;
        fill.setColor(Color.parseColor("#C2185B"));
        ring.setStyle(Paint.Style.STROKE);
        // Gives the ring a 1 dp outline.
        ring.setStrokeWidth(getResources().getDisplayMetrics().density);
        ring.setColor(Color.GRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so it no longer drives this view.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
            pager.removeOnAdapterChangeListener(adapterListener);
        }
        pager = viewPager;
        // viewPager must not be null, because it is dereferenced here.
        pager.addOnPageChangeListener(pageListener);
        pager.addOnAdapterChangeListener(adapterListener);
        watch(pager.getAdapter());
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    private void watch(PagerAdapter newAdapter) {
        // Unregistering first stops an old adapter from calling back into this view after a swap.
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        requestLayout();
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no pages it still reserves one slot, so the view keeps a small size instead of
        // collapsing to zero width.
        int n = Math.max(count(), 1);
        int w = (int) (n * radius * 4) + getPaddingLeft() + getPaddingRight();
        // The height is the dot's diameter plus the stroke width on each side, so the outline is
        // not clipped.
        int h = (int) (radius * 2 + ring.getStrokeWidth() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        // When there is no adapter or it is empty, nothing is drawn and the pager is not touched.
        if (n == 0) return;
        float step = radius * 4;
        // Centres the row. For example, 3 pages with a 4 px radius in a 100 px view give 16 px
        // slots and a 48 px row, so the first centre is at (100 − 48) / 2 + 8 = 34.
        float x = (getWidth() - step * n) / 2f + step / 2f;
        float y = getHeight() / 2f;
        int current = pager.getCurrentItem();
        for (int i = 0; i < n; i++, x += step) {
            // The fill is drawn before the ring, so the outline stays visible on the current dot.
            if (i == current) canvas.drawCircle(x, y, radius, fill);
            canvas.drawCircle(x, y, radius, ring);
        }
    }
}
