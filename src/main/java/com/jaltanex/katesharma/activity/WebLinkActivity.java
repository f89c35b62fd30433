/*
 * Shows a web page inside a WebView, taking its header title and address from the launching
 * Intent's "webTITLE" and "webURL" extras. onCreate reads the extras, then initviews configures
 * the WebView and attaches a WebViewClient. That client drives the BlinkingLoader, hands tel: and
 * mailto: links to other apps and keeps every other link in this view. A three-dot popup opens the
 * starting address in an external app or copies it. The back arrow and back key both go through a
 * confirmation dialog.
 */
package com.jaltanex.katesharma.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.utils.Utils;
import com.razrcorp.customui.blinkprogress.BlinkingLoader;

import java.util.List;

public class WebLinkActivity extends Activity implements View.OnClickListener{

    private Context context;
    private WebView mWebview;
    private ImageView ivBackArrow;
    private String webTitle,webUrl;
    private TextView tvOption,tvHeaderTitle;
    private BlinkingLoader dotLoading;
    /**
     * Analytics screen label sent from onResume; onCreate replaces it when a title is supplied.
     */
    private String screenName="Social Web Link Screen";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_web_link);

        if (getIntent() != null){
            webTitle = getIntent().getStringExtra("webTITLE");
            webUrl = getIntent().getStringExtra("webURL");
        }

        // The header is filled only for a non-empty title; e.g. title "News" gives screenName
        // "NewsWebView Screen", with no space, because the suffix is appended as is.
        if (webTitle != null && webTitle.length() > 0){
            tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
            screenName = webTitle+"WebView Screen";
            tvHeaderTitle.setText(webTitle);
        }

        // Views, listeners and the WebView are set up only when a URL was passed, and the page
        // loads only after initviews has configured the client and settings.
        if(webUrl!=null){

            initviews();
            mWebview.loadUrl(webUrl);
        }
    }

    private void initviews() {

        dotLoading = findViewById(R.id.dotLoading);
        ivBackArrow = (ImageView) findViewById(com.katesharmaofficial.R.id.iv_back_arrow);
        ivBackArrow.setOnClickListener(this);
        mWebview = (WebView) findViewById(R.id.webView);
        mWebview.clearCache(true);
        mWebview.clearHistory();
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        // A wide viewport with overview mode fits pages laid out for desktop widths to the screen,
        // and built-in zoom lets the user scale them.
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setUseWideViewPort(true);
        tvOption = (TextView) findViewById(R.id.tv_three_dot_option);
        tvOption.setOnClickListener(this);

        mWebview.setWebViewClient(new WebViewClient() {
            // Hides the loader so it does not keep blinking over a failed page; the catch covers a
            // null loader field, which is the state after onPageFinished has cleared it.
            public void onReceivedError(WebView webView, int errorCode, String description, String bad_url) {

                try {
                    dotLoading.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // On API 23 and later the request-based callback fires; it unpacks the code,
                // description and URL and forwards them to the older overload so both paths share
                // one handler.
                onReceivedError(webView,
                        error.getErrorCode(),
                        error.getDescription().toString(),
                        request.getUrl().toString());
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // Dialer links open the phone app with the number filled in instead of loading
                // here; reload keeps the current page shown.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                    return true;
                } else if (url.startsWith("mailto:")) {
                    // Mail links become a plain-text ACTION_SEND whose recipient is parsed from
                    // the mailto URL.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    String to = MailTo.parse(url).getTo();
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                    intent.setType("text/plain");
                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
                    ResolveInfo best = null;
                    // Prefer the Gmail app when it is installed
                    for (final ResolveInfo info : matches)
                        if (info.activityInfo.packageName.endsWith(".gm") ||
                                info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
                    // The loop keeps the last matching activity; if one was found the intent is
                    // pinned to it, otherwise it stays implicit for the system to resolve.
                    if (best != null)
                        intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                    startActivity(intent);
                    view.reload();
                    return true;
                } else {
                    // Every other URL loads in this same WebView; all branches return true, so the
                    // WebView never performs the navigation itself.
                    view.loadUrl(url);
                }

                return true;
            }



            @Override
            public void onLoadResource(WebView view, String url) {

                // Each sub-resource request shows the loader; the null check matters because
                // onPageFinished sets the field to null.
                if (dotLoading != null) {
                    dotLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                try {

                    // The loader is looked up again by id before hiding it, and the field is then
                    // cleared, so later onLoadResource calls skip showing it; the catch block
                    // repeats the same steps.
                    dotLoading =null;
                    dotLoading =findViewById(R.id.dotLoading);
                    dotLoading.setVisibility(View.GONE);
                    dotLoading =null;

                } catch (Exception exception) {

                    dotLoading =null;

                    dotLoading =findViewById(R.id.dotLoading);
                    dotLoading.setVisibility(View.GONE);
                    dotLoading =null;


                    exception.printStackTrace();

                }


            }

        });
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the back key alone never closes the page; only the
        // prompt text is passed to Utils.DialogWithFinish.
        Utils.DialogWithFinish(context, "Do you want to exit this page?");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The back arrow's id comes from com.katesharmaofficial.R rather than this package's
            // R, and it leads to the same dialog as the back key.
            case com.katesharmaofficial.R.id.iv_back_arrow:
                onBackPressed();
                break;

            case R.id.tv_three_dot_option:

                // The popup is built on a themed context so R.style.PopupMenu applies, and it is
                // anchored to the three-dot view.
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PopupMenu);
                PopupMenu p = new PopupMenu(ctw,tvOption);

                p.inflate(R.menu.open_options_menu);
                p.setOnMenuItemClickListener(menuItem->{
                        switch (menuItem.getItemId()) {

                            case R.id.menu_open_browser:
                                // Both menu actions use the URL from the Intent, not the WebView's
                                // current address, so after following links they still act on the
                                // starting page; a null or empty URL shows an error toast.
                                if (webUrl != null && webUrl.length() > 0) {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webUrl)));
                                }
                                else {
                                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case R.id.menu_copy_link:

                                try {
                                     if (webUrl != null && webUrl.length() > 0) {
                                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("text", webUrl);
                                        cm.setPrimaryClip(clip);
                                        Toast.makeText(context, "Link Copied!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {

                                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                    ex.printStackTrace();
                                }
                                break;
                        }
                        // Returns false for every item, reporting the click as not consumed.
                        return false;
                });

                p.show();

                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        Utils.setFirebaseAndGA(screenName);
    }
}
