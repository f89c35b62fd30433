package com.jaltanex.katesharma.utils;

import android.view.View;
import android.widget.TextView;

/**
 * TextViewUtils (setText and the rest) plus styled text and fading a view in and out.
 */
public class ViewUtils extends TextViewUtils {

    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text);
    }

    public static void FadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300);
    }

    public static void FadeOut(View view) {
        view.animate().alpha(0f).setDuration(300).withEndAction(() -> view.setVisibility(View.GONE));
    }
}
