package com.jaltanex.katesharma.utils;

import android.view.View;

/**
 * TextViewUtils (setText and the rest) plus fading a view in and out.
 */
public class ViewUtils extends TextViewUtils {

    public static void FadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300);
    }

    public static void FadeOut(View view) {
        view.animate().alpha(0f).setDuration(300).withEndAction(() -> view.setVisibility(View.GONE));
    }
}
