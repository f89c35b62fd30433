/*
 * Shows a loading sign of three dots by cycling, every 300 ms, which dot is drawn opaque. A
 * Runnable that posts itself again advances the shared lit index and redraws. A visibility change
 * restarts that loop and detaching stops it, so it ticks only while the view is shown.
 */
package com.razrcorp.customui.blinkprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that light up one after another while the view is shown: a loading sign.
 */
public class BlinkingLoader extends View {

    private static final int DOTS = 3;
    private static final long STEP_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Wraps as 0, 1, 2, 0, so the lit dot moves left to right and then starts over.
            lit = (lit + 1) % DOTS;
            invalidate();
            // The loop ends by not posting itself again once the view is hidden.
            if (isShown()) postDelayed(this, STEP_MS);
        }
    };

    public BlinkingLoader(Context context) {
        this(context, null);
    }

    public BlinkingLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dot diameter of 8 dp, in pixels.
        int d = (int) (8 * getResources().getDisplayMetrics().density);
        // The preferred width fits the dots with a dot-sized gap between each; 3 dots need 5
        // diameters.
        setMeasuredDimension(resolveSize(d * (2 * DOTS - 1), widthMeasureSpec), resolveSize(d, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is the smaller of half the height and a share of the width; with 3 dots the
        // width is split into 10 radii, so 100 px wide and 40 px high gives 10 px.
        float r = Math.min(getHeight() / 2f, getWidth() / (4f * DOTS - 2f));
        // Each dot is centred in its own equal third of the width.
        float gap = getWidth() / (float) DOTS;
        for (int i = 0; i < DOTS; i++) {
            paint.setAlpha(i == lit ? 255 : 80);
            canvas.drawCircle(gap * i + gap / 2f, getHeight() / 2f, r, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing first stops a second chain of steps from starting when visibility changes while
        // one is still pending.
        removeCallbacks(step);
        if (isShown()) postDelayed(step, STEP_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
