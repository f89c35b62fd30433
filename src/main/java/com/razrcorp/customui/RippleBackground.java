/*
 * Runs one endless linear animator from 0 to 1 over 2.4 seconds; each tick stores the fraction in
 * phase and redraws. onDraw spreads three rings a third of a cycle apart. Each ring grows from the
 * centre to the smaller half-side while fading out. Stopping drops the animator, which also ends
 * the drawing.
 */
package com.razrcorp.customui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws rings spreading out from its centre, behind its children, while
 * the ripple animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default; this turns it on so the rings are drawn.
        setWillNotDraw(false);
        paint.setColor(Color.parseColor("#E53935"));
    }

    public void startRippleAnimation() {
        // Calls made while the animation runs do nothing, so no second animator is created.
        if (isRippleAnimationRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rings are drawn only while an animator exists.
        if (animator == null) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        for (int i = 0; i < RINGS; i++) {
            // At phase 0.5 the rings sit at 0.5, 0.833 and 0.167 of the radius, with alpha 80,
            // about 27 and about 133.
            float f = (phase + (float) i / RINGS) % 1f;
            paint.setAlpha((int) (160 * (1f - f)));
            canvas.drawCircle(cx, cy, max * f, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the endless animation when the view leaves its window.
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
