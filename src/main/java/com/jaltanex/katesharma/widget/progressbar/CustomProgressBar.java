/*
 * A dialog that can't be cancelled, showing a spinner and, when a message is given, a line of text
 * beside it. Callers show and hide it through showProgressBar and hideProgressBar. Each of these
 * does nothing if the dialog is already in that state.
 */
package com.jaltanex.katesharma.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a message, shown while a request runs.
 */
public class CustomProgressBar extends Dialog {

    public CustomProgressBar(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp turned into pixels, used as the box padding and as the gap before the text.
        int pad = (int) (16 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.WHITE);
        content.addView(new ProgressBar(context));
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.parseColor("#212121"));
            text.setPadding(pad, 0, 0, 0);
            content.addView(text);
        }
        setContentView(content);
        // The window's own background is cleared so only the white box shows.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showProgressBar() {
        if (!isShowing()) show();
    }

    public void hideProgressBar() {
        if (isShowing()) dismiss();
    }
}
