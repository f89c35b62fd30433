/*
 * Static helpers for text widgets and the action bar: a coloured toolbar title, tinted compound
 * drawables, field errors and an underlined link-style string. None keeps state; each acts only on
 * the views or text passed in.
 */
package com.jaltanex.katesharma.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TextViewUtils {

    /**
     * This Method is used for Setting Title to Tool Bar
     *
     * @param mContext - Context of the Activity
     * @param title    - Title for Tool Bar
     * @param color    - Color resource id
     */
    public static void setTollbarText(Context mContext, String title, int color) {
        // The context must be an AppCompatActivity whose support action bar is set, or the cast or
        // the getSupportActionBar calls fail.
        AppCompatActivity appCompatActivity = (AppCompatActivity) mContext;
        appCompatActivity.getSupportActionBar().show();
        appCompatActivity.getSupportActionBar().setTitle(title);
        appCompatActivity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(color)));
    }

    /**
     * Tints each non-null compound drawable, left, top, right and bottom, with the colour
     * resource; SRC_IN keeps each drawable's shape but fills it with that colour.
     */
    public static void setTextViewDrawableColor(Context mContext, TextView view, int color) {
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Focuses the field and shows the error message, then sets the field's focusability to the
     * requestFocus flag.
     */
    public static void setErrorText(EditText editText, String text, boolean requestFocus) {
        editText.requestFocus();
        editText.setError(text);
        editText.setFocusable(requestFocus);
    }

    public static void setText(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * All three spans cover the whole text: underline, black colour and 1.2 times the normal size;
     * empty text gives spans of zero length.
     */
    public static SpannableString textToUnderlinedURL(String text) {
        SpannableString contentURL = new SpannableString(text);
        contentURL.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        contentURL.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentURL.setSpan(new RelativeSizeSpan((float) 1.2), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return contentURL;
    }
}
