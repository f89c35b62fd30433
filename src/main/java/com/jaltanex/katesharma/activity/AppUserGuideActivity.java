/*
 * Full-screen, transparent image pager with a circle page indicator, used as a user guide. The
 * "from_gide" preference is true while the screen is showing. It is reset to false on skip, on
 * back and on destroy. Skip opens HomeScreen and logs the end of the tutorial; the start of the
 * tutorial is logged once onCreate finishes.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.SlidingImagePagerAdapter;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.models.ImageInfo;
import com.jaltanex.katesharma.utils.FirebaseAnalyticsUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AppUserGuideActivity extends RazrActivity {

    private Context context;
    private String screenName = "User Guide Screen";
    private ViewPager mPager;
    private List<ImageInfo> imagesList;
    private TextView txtSkip;
 
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().setFlags(0, 0);
        setContentView(R.layout.dialog_pager_indicator);
        imagesList = new ArrayList<>();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current window attributes are copied first, so only the width and height change to
        // match-parent while every other attribute is kept.
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // Written with apply, which saves asynchronously. Other code reading "from_gide" sees true
        // for as long as the guide is up.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("from_gide",true).apply();
        txtSkip = (TextView) findViewById(R.id.txtSkip);
        mPager = (ViewPager) findViewById(R.id.pager);
        // The adapter and the indicator share the same ViewPager, so the indicator's dots follow
        // the adapter's pages.
        mPager.setAdapter(new SlidingImagePagerAdapter(context, imagesList));
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = context.getResources().getDisplayMetrics().density;
        // The radius is 5 dp converted to pixels; for example, a density of 2.0 gives 10 pixels.
        indicator.setRadius(5 * density);
        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before HomeScreen starts. The completion event is logged
                // after finish is called, since finish doesn't end this method.
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("from_gide",false).apply();
                Intent intent = new Intent(AppUserGuideActivity.this, HomeScreen.class);
                startActivity(intent);
                finish();
                FirebaseAnalyticsUtil.actionTutorialComplete();
            }
        });
        FirebaseAnalyticsUtil.actionTutorialBegin();

    }

    @Override
    public void onBackPressed() {
        // Clearing the flag here as well as in onDestroy means it ends up false whichever way the
        // screen is left.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("from_gide",false).apply();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Also runs after skip and back have already cleared the flag; writing false again has no
        // further effect.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("from_gide",false).apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The screen name is reported on every resume, including returns from other screens, not
        // just the first display.
        Utils.setFirebaseAndGA(screenName);
        super.onResume();
    }
}
