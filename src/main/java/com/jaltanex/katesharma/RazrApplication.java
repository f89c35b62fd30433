/*
 * Sets up process-wide state once, when the app process starts, before any screen runs. The
 * application context and package name go into static fields so that code without a Context of its
 * own can reach them. Those fields stay null until onCreate has run. Firebase is initialized and
 * given remote-config defaults, and then the deep-link, engagement, image-loading, preference and
 * database helpers are started in turn. Picasso's singleton can be set only once per process,
 * which is why a second attempt is caught and ignored.
 */
package com.jaltanex.katesharma;

import android.app.Application;
import android.content.Context;

import com.jaltanex.katesharma.utils.BranchUtil;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.razrcorp.customui.AppSharedPreference;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class RazrApplication extends Application {

    public static FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static String PACKAGE_NAME;
    /**
     * Holds the application context rather than an activity, so keeping it in a static field holds
     * on to no screen. getAppContext returns null if it is called before onCreate.
     */
    private static Context context;

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PACKAGE_NAME = getPackageName();

        // FirebaseApp has to be initialized before the analytics and remote-config instances are
        // fetched on the next lines.
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A key found neither in these defaults nor in fetched values reads as the library's
        // static default: false, an empty string or 0.
        mFirebaseRemoteConfig.setDefaults(remoteConfigDefaults());

        BranchUtil.getInstance().init(this);
        MoEngageUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // A later Application in the same process (each test under Robolectric) keeps the first one.
        }
        AppSharedPreference.context = context;
        SqliteDBHandler.getInstance();
    }

    // The values the app reads until a fetch brings others.
    private HashMap<String, Object> remoteConfigDefaults() {
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("isServerUnderMaintenance", false);
        defaults.put("serverMessage", "");
        defaults.put("isWebEnabled", false);
        defaults.put("web_url", "");
        defaults.put("web_label", "");
        defaults.put("banner_action_url", "");
        defaults.put("banner_btn_lbl", "");
        defaults.put("is_promotion_enable", false);
        defaults.put("is_claim_offer", false);
        defaults.put("claim_title", "");
        defaults.put("holiday_offer_url", "");
        defaults.put("holiday_offer_msg", "");
        defaults.put("holiday_offer_color_list", "");
        defaults.put("low_balance_alert_msg", "");
        // These two values are stored as text rather than as a number and a boolean. Remote config
        // can still convert them when they are read with getLong or getBoolean.
        defaults.put("low_balance_alert_key", "50");
        defaults.put("isReferralEnableAndroid", "true");
        defaults.put("showEmailAddressVerifyPopup", true);
        defaults.put("showMobileVerifyPopup", true);
        defaults.put("redirectToLiveRoom", false);
        defaults.put("showBuyCoinsButtonForLiveAndroid", true);
        defaults.put("enable_directline_stickers", true);
        defaults.put("enable_directline_send_photo", true);
        // The default is the text of an empty JSON array, so parsing it yields no entries instead
        // of failing on empty input.
        defaults.put("internal_users", "[]");
        return defaults;
    }
}
