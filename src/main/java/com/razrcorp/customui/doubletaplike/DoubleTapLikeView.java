/*
 * Wraps content in a frame that tells single taps from double taps with a GestureDetector. An 80
 * dp pink circle child is added once in the constructor and is invisible at rest. A double tap
 * brings it to the front, pops it from 30% to full size and then fades it out, and then the
 * listener is called. The listener is optional and may be replaced at any time.
 */
package com.razrcorp.customui.doubletaplike;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame over a post: a single tap reports onTap, a double tap shows a like mark that grows
 * and fades over the post and reports onDoubleTap.
 */
public class DoubleTapLikeView extends FrameLayout {

    public interface OnTapListener {
        /**
         * Receives this frame, not the child under the finger.
         */
        void onDoubleTap(View view);

        void onTap();
    }

    private final GestureDetector detector;
    private final View likeMark;
    private OnTapListener listener;

    public DoubleTapLikeView(Context context) {
        this(context, null);
    }

    public DoubleTapLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80 dp converted to pixels.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        ShapeDrawable mark = new ShapeDrawable(new OvalShape());
        mark.getPaint().setColor(Color.parseColor("#E91E63"));
        likeMark = new View(context);
        likeMark.setBackground(mark);
        likeMark.setAlpha(0f);
        // Added in the constructor, so children added later sit above it; showLike brings it to
        // the front on each double tap.
        addView(likeMark, new LayoutParams(size, size, Gravity.CENTER));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) listener.onTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showLike();
                if (listener != null) listener.onDoubleTap(DoubleTapLikeView.this);
                return true;
            }
        });
    }

    public void setOnTapListener(OnTapListener listener) {
        this.listener = listener;
    }

    private void showLike() {
        likeMark.bringToFront();
        // Cancelling first lets a quick second double tap restart the pop instead of stacking on a
        // fade that is still running.
        likeMark.animate().cancel();
        likeMark.setScaleX(0.3f);
        likeMark.setScaleY(0.3f);
        likeMark.setAlpha(0.9f);
        // The fade is chained in the end action, so it starts only after the 300 ms grow, and the
        // mark is visible for about 600 ms in all.
        likeMark.animate().scaleX(1f).scaleY(1f).setDuration(300)
                .withEndAction(() -> likeMark.animate().alpha(0f).setDuration(300));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector; because onDown returns true, this frame claims each
        // gesture that reaches it.
        return detector.onTouchEvent(event);
    }
}
