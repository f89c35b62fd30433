/*
 * Makes an image view zoomable and pannable by scaling and translating the view itself. Every
 * touch goes to a pinch detector and to a tap and scroll detector, and both lead to zoomTo, which
 * clamps the shared scale field to 1x–4x, and to panTo, which clamps translation so the scaled
 * view still covers its original bounds. The scale field also decides whether scrolls pan and
 * whether the parent may take the gesture.
 */
package com.razrcorp.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can zoom with two fingers or a double tap (1x to 4x) and pan while
 * zoomed; a single tap is a click.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous onScale call, so multiplying by the
                // current scale compounds it; for example, 2 × 1.1 gives 2.2.
                zoomTo(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Acts as a toggle: any zoom above 1x goes back to 1x, and 1x jumps to 2x.
                zoomTo(scale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x there is nothing to pan, so the scroll is left unhandled.
                if (scale <= 1f) return false;
                // dx and dy are the distance since the previous scroll event, positive when the
                // finger moves left or up, which is why they are subtracted.
                panTo(getTranslationX() - dx, getTranslationY() - dy);
                return true;
            }
        });
    }

    private void zoomTo(float s) {
        scale = Math.max(1f, Math.min(MAX_SCALE, s));
        setScaleX(scale);
        setScaleY(scale);
        // Clamps the current offset again, because the allowed range shrinks as scale drops; at 1x
        // it forces translation back to 0.
        panTo(getTranslationX(), getTranslationY());
    }

    /** Keeps the zoomed image covering the view's own bounds. */
    private void panTo(float x, float y) {
        // With the default centre pivot, each side overhangs by size × (scale − 1) / 2; for
        // example, a 400 px wide view at 2x may shift up to 200 px either way.
        float maxX = getWidth() * (scale - 1f) / 2f, maxY = getHeight() * (scale - 1f) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, this stops scrolling parents from taking the drag as their own scroll.
        if (scale > 1f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
