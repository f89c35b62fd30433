/*
 * Shows one web page in a dialog that fills the screen. The constructor stores the address and
 * picks a full-screen theme with no title bar. onCreate builds a WebView, fills the dialog with it
 * and starts loading the page.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Full-screen dialog showing one web page; links open inside it and Back closes it.
 */
public class WebViewDialog extends Dialog {

    private final String url;

    public WebViewDialog(Context context, String url) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading in this WebView rather than handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }
}
