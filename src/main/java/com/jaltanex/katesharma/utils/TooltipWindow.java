package com.jaltanex.katesharma.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup with one message next to a view. It closes by itself after the given number of
 * seconds, or on a tap on it.
 */
public class TooltipWindow {

    private final PopupWindow popupWindow;
    private final int seconds;

    public TooltipWindow(Context context, int seconds, String message) {
        this.seconds = seconds;
        TextView textView = new TextView(context);
        int padding = Utils.dp2px(8, context);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xDD333333);
        textView.setText(message);
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textView.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * position 0 puts the tip above the anchor, any other value below it. dismissOnOutsideTouch
     * also closes it on a tap elsewhere.
     */
    public void showToolTip(View anchor, int position, boolean dismissOnOutsideTouch) {
        popupWindow.setOutsideTouchable(dismissOnOutsideTouch);
        popupWindow.setFocusable(false);
        View content = popupWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yOff = position == 0 ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        popupWindow.showAsDropDown(anchor, 0, yOff, Gravity.START);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (popupWindow.isShowing()) popupWindow.dismiss();
        }, seconds * 1000L);
    }
}
