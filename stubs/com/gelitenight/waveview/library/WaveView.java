// Stand-in for the WaveView widget (com.gelitenight.waveview, not served): draws water with two
// sine waves (a behind and a front colour) from the values set; WaveHelper animates
// waveShiftRatio, waterLevelRatio and amplitudeRatio through their setters.
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public enum ShapeType {
        SQUARE
    }

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private boolean showWave;
    private ShapeType shapeType = ShapeType.SQUARE;
    /** Horizontal shift of the waves, as a part of one wave length (one wave spans the width). */
    private float waveShiftRatio;
    /** Height of the water, as a part of the view's height. */
    private float waterLevelRatio = 0.5f;
    /** Height of a wave crest above the water level, as a part of the view's height. */
    private float amplitudeRatio = 0.05f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindPaint.setStyle(Paint.Style.FILL);
        frontPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float border = borderPaint.getStrokeWidth();
        if (showWave) {
            canvas.save();
            canvas.clipRect(border, border, width - border, height - border);
            // The behind wave runs a quarter wave length ahead of the front one.
            drawWave(canvas, width, height, waveShiftRatio + 0.25f, behindPaint);
            drawWave(canvas, width, height, waveShiftRatio, frontPaint);
            canvas.restore();
        }
        if (border > 0) {
            float half = border / 2f;
            canvas.drawRect(half, half, width - half, height - half, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, Paint paint) {
        float level = height * (1f - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            double phase = 2 * Math.PI * ((double) x / width + shift);
            path.lineTo(x, (float) (level - amplitude * Math.sin(phase)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
