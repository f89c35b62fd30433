package com.jaltanex.katesharma.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A link drawn in the given colour (a colour resource id, as in TextUtil.linkify) that opens its
 * URL in the app's web screen.
 */
public class LinkSpan extends URLSpan {

    private final Context context;
    private final int color;

    public LinkSpan(Context context, String url, int color) {
        super(url);
        this.context = context;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(context, color));
    }

    @Override
    public void onClick(View widget) {
        Utils.openWebView(context, getURL(), "");
    }
}
