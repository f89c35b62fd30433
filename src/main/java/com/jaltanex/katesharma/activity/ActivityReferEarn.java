/*
 * Offers share buttons, each of which sends the same plain-text share message to one specific app.
 * onClick maps each view to that app's package name. shareLongDynamicLink then builds an
 * ACTION_SEND intent with the link text and restricts it to that package. If no matching app can
 * handle the intent, or starting it fails for any other reason, the user sees a short toast
 * instead.
 */
package com.jaltanex.katesharma.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltanex.katesharma.R;

public class ActivityReferEarn extends RazrActivity implements View.OnClickListener {

    private final String TAG = "ActivityReferEarn";
    private ImageView iv_back_arrow, img_facebook, img_gPlus, imgTwitter;
    private LinearLayout llWhatsApp;
    private Context appContext;

    private static final int REQUEST_INVITE = 0;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jaltanex.katesharma.R.layout.activity_refer_earn);
        // The application context is kept for the toasts, so they don't hold a reference to this
        // activity.
        appContext = getApplicationContext();
        initialiseViews();

    }

    /**
     * Binds the views of the layout and sets their click listeners.
     */
    private void initialiseViews() {

        iv_back_arrow = (ImageView) findViewById(com.katesharmaofficial.R.id.iv_back_arrow);

        llWhatsApp = (LinearLayout) findViewById(com.jaltanex.katesharma.R.id.ll_whatsApp);
        img_facebook = (ImageView) findViewById(com.jaltanex.katesharma.R.id.img_facebook);
        img_gPlus = (ImageView) findViewById(com.jaltanex.katesharma.R.id.img_gPlus);
        imgTwitter = (ImageView) findViewById(com.jaltanex.katesharma.R.id.imgTwitter);

        iv_back_arrow.setOnClickListener(this);

        llWhatsApp.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        img_facebook.setOnClickListener(this);
        img_gPlus.setOnClickListener(this);

    }

    /**
     * The toolbar's home (up) button behaves the same as the back arrow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.katesharmaofficial.R.id.iv_back_arrow:
                onBackPressed();
                break;

            // Each share view is tied to one fixed package name; a view id not listed here does
            // nothing.
            case com.jaltanex.katesharma.R.id.ll_whatsApp:
                shareLongDynamicLink(view, "com.whatsapp");
                break;
            case com.jaltanex.katesharma.R.id.img_facebook:
                shareLongDynamicLink(view, "com.facebook.katana");
                break;
            case com.jaltanex.katesharma.R.id.img_gPlus:
                shareLongDynamicLink(view, "com.google.android.gm");
                break;
            case com.jaltanex.katesharma.R.id.imgTwitter:
                shareLongDynamicLink(view, "com.twitter.android");
                break;
        }
    }

    public void shareLongDynamicLink(View view, String packageName) {
        Intent sendIntent = new Intent();
        String shareText = "Download App: " + dynamicLink();
        // setPackage limits resolution to that single app. If it is not installed, startActivity
        // throws ActivityNotFoundException and the first catch shows the toast.
        sendIntent.setPackage(packageName);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(appContext, "Please Install Application.", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(appContext, "Please Install Application.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The query is built by plain concatenation. This app's package name fills the apn parameter
     * and the official-app string resource fills sd, both inserted exactly as they are.
     */
    private String dynamicLink() {
        String dynamicLink = "https://applinks.example/share/?link=http://www.app-studio.example/&apn="
                + getPackageName()
                + "&st=Share+this+App&sd=" + getString(R.string.str_official_app) + "&utm_source=AndroidApp";
        return dynamicLink;
    }

}
