package com.jaltanex.katesharma.commonclasses;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the UI library's circle-backed TextView.
 */
public class CircularTextView extends com.razrcorp.customui.CircularTextView {

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
