/*
 * Paints a filled disc, then a ring around it, then lets TextView draw the text on top, all
 * centred in the view. Colours arrive as strings for Color.parseColor and the ring width arrives
 * in dp. Each setter redraws the view.
 */
package com.razrcorp.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn on a filled circle with a ring around it (e.g. a name's initial).
 */
public class CircularTextView extends AppCompatTextView {

    private final Paint solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth;

    public CircularTextView(Context context) {
        this(context, null);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        solidPaint.setColor(Color.LTGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
    }

    public void setStrokeWidth(int dp) {
        // dp to pixels: 2 dp at density 3 gives a 6 px ring.
        strokeWidth = (int) (dp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setStrokeColor(String color) {
        strokePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setSolidColor(String color) {
        solidPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The disc stops where the ring begins; radius 50 with a 6 px ring gives a disc of radius
        // 44.
        canvas.drawCircle(cx, cy, radius - strokeWidth, solidPaint);
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            // Half the width inward, so the centred stroke runs from 44 to 50 and fits the view's
            // edge.
            canvas.drawCircle(cx, cy, radius - strokeWidth / 2f, strokePaint);
        }
        // The text is drawn last so both circles stay behind it.
        super.onDraw(canvas);
    }
}
