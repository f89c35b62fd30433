/*
 * Puts text into a TextView either whole or cut to its first 120 characters plus a clickable "
 * …read more" tail. Clicking the tail rebuilds the full text with a " less" tail, and clicking
 * that goes back. showTrimmed and showFull call each other this way, through spans that hold the
 * view and the original text.
 */
package com.razrcorp.customui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shortens a long text in a TextView and appends "read more"; a tap on it shows the whole text
 * with "less" to shorten it again.
 */
public class ReadMoreOption {

    private static final int TRIM_LENGTH = 120;
    private static final String MORE = " …read more";
    private static final String LESS = " less";

    protected final Context context;

    protected ReadMoreOption(Context context) {
        this.context = context;
    }

    public void addReadMoreTo(final TextView textView, final CharSequence text) {
        // A null text, or one of 120 characters or fewer, is set as it is with no link.
        if (text == null || text.length() <= TRIM_LENGTH) {
            textView.setText(text);
            return;
        }
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        showTrimmed(textView, text);
    }

    private void showTrimmed(final TextView textView, final CharSequence text) {
        // The span covers only the appended tail, from the length minus the tail's length to the
        // end.
        SpannableStringBuilder s = new SpannableStringBuilder(text.subSequence(0, TRIM_LENGTH)).append(MORE);
        s.setSpan(new Toggle() {
            @Override
            public void onClick(View widget) {
                showFull(textView, text);
            }
        }, s.length() - MORE.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(s, TextView.BufferType.SPANNABLE);
    }

    private void showFull(final TextView textView, final CharSequence text) {
        SpannableStringBuilder s = new SpannableStringBuilder(text).append(LESS);
        s.setSpan(new Toggle() {
            @Override
            public void onClick(View widget) {
                showTrimmed(textView, text);
            }
        }, s.length() - LESS.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(s, TextView.BufferType.SPANNABLE);
    }

    /**
     * The shared look for both tails: the link colour and no underline.
     */
    private abstract static class Toggle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#1976D2"));
        }
    }

    /**
     * Holds only the context; build passes it to the protected constructor.
     */
    public static class Builder {
        protected final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(context);
        }
    }
}
