/*
 * A seek bar whose progress is an offset from min. Callers see min + progress as the value, and
 * the bar's own maximum is max - min. setMin and setMax read the current value before changing the
 * range and set it back afterwards. The listener hears only changes the user makes.
 */
package com.jaltanex.katesharma.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over the range min..max that reports the values the user drags it to.
 */
public class Slider extends AppCompatSeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private int min;
    private int max;
    private OnValueChangedListener listener;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are reported. setValue and range changes also move
                // progress, but with fromUser false.
                if (fromUser && listener != null) listener.onValueChanged(min + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public synchronized void setMin(int min) {
        int value = getValue();
        this.min = min;
        // Clamped at 0, so a max below min leaves an empty range; for example min 10 and max 50
        // give a bar maximum of 40.
        super.setMax(Math.max(max - min, 0));
        setValue(value);
    }

    @Override
    public synchronized void setMax(int max) {
        int value = getValue();
        this.max = max;
        super.setMax(Math.max(max - min, 0));
        setValue(value);
    }

    public void setValue(int value) {
        // Values below min become progress 0. The seek bar itself holds values above the range at
        // its maximum.
        setProgress(Math.max(0, value - min));
    }

    public int getValue() {
        return min + getProgress();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }
}
