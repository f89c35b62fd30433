/*
 * Runs the launch screen: it shows a splash image scaled to the screen, stops on rooted devices,
 * and otherwise gathers startup data and routes the user after a three-second delay.
 * setUpMethodcalls reads the stored auth token and starts a Remote Config fetch. When a token
 * exists it also refreshes user stats and resends locally stored in-app purchases. At most once an
 * hour it registers the push token with the server, and it copies deep-link and notification
 * values into static Appconstants fields that later screens read. The delayed runnable then shows
 * a maintenance dialog or opens the login, date-of-birth or home screen.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.ParameterFirebase;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.Likes;
import com.jaltanex.katesharma.models.coinpackages.InAppOrderStatus;
import com.jaltanex.katesharma.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.BranchUtil;
import com.jaltanex.katesharma.utils.CustomerUtil;
import com.jaltanex.katesharma.utils.ImageviewUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private final String TAG = "SplashActivity";
    private ImageView iv_splash;
    private Context context;
    /**
     * True while a pending-purchase request is in flight, and set back to false in either
     * callback; callApiPurchasePending sends a request only while this is false.
     */
    private boolean isGetSuccess;
    private String TOKEN;
    /**
     * Holds the delayed routing runnable; onDestroy clears its queue so the routing cannot start
     * screens after this activity is destroyed.
     */
    private Handler handler = new Handler();
    /**
     * Reused request body for the device-token update, cleared before each fill.
     */
    private HashMap<String, String> TOKENHash = new HashMap<>();
    private String screenName = "Splash Screen";

    /**
     * Reused request body for pending purchases, cleared and refilled on each loop iteration.
     */
    private HashMap<String, Object> purchaseHashMap = new HashMap<>();
    /**
     * The price and vendor order id of the purchase being sent, read back by its response
     * callback; as statics they are shared by all instances of this activity.
     */
    private static String price;
    private static String vendorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

Toast.makeText(this, Html.fromHtml("<font color=#FF0000><b>Mod By  </font><font color=#2196f3>Larkspin</font><br>Join Telegram <font color=#00ff80>@Larkspin </font></b>"), Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);
        // With a mask of 0, setFlags changes none of the window's flags.
        this.getWindow().setFlags(0, 0);
        setContentView(R.layout.activity_splash_screen);
        // Must run before the decode below, which uses Appconstants.deviceWidth and deviceHeight
        // as the target bitmap size.
        saveDeviceHeightWidth();
        iv_splash = findViewById(R.id.iv_splash);
        // Decoding with sampling to the screen size keeps the splash bitmap from being loaded at a
        // larger resolution than the display needs.
        iv_splash.setImageBitmap(ImageviewUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.img_splash, Appconstants.deviceWidth, Appconstants.deviceHeight));

        // Assigned before setUpMethodcalls, which passes context to helpers and to the delayed
        // routing.
        context = this;
        //checks if the device is rooted or not before proceeding
        if (Utils.isDeviceRooted()) {
            // On a rooted device setUpMethodcalls is skipped, so no data is fetched and no
            // navigation is scheduled.
            Utils.SingleButtonDialogWithFinish(this, "Message", "This application will not work on rooted device, try to install in other device.", false);
        } else {
            setUpMethodcalls();
        }
    }

    private void setUpMethodcalls() {
        // Defaults to an empty string when no token is stored, so the length check below skips
        // user stats and purchase retries for that case.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        //initialize some static values
        Utils.setHardCodeInitializeValues(context);
        // The token may still be null here; getSegmentId checks for null before sending it to the
        // server.
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "FCM " + Appconstants.FCM_ID);
        getfirebaseRemoteConfigData();

        if (TOKEN.length() > 0) {
            CustomerUtil.getUserStats(context, TOKEN);
            checkPurchaseExists();
        }

        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("last_visit_time", true).apply();
        // The threshold is 60 * 60 * 1000 = 3,600,000 ms, one hour. When last_login_time was never
        // stored, the default 0 makes the elapsed time equal to the current epoch milliseconds, so
        // the first launch always calls getSegmentId.
        if ((System.currentTimeMillis() - PPSharedPreference.getInstance().getSharedPreferences().getLong("last_login_time", 0)) > (60 * 60 * 1000)) {
            getSegmentId();
        }

        // attach dynamic link data
        getFirebaseDynamicLinkData();

        // attach notification data
        getNotificationData();

        // Runs 3000 ms later and uses whatever Remote Config values are active at that moment; the
        // fetch started above may or may not have finished.
        handler.postDelayed(new Runnable() {
            public void run() {
                // In maintenance mode only the dialog is shown: no screen is started and finish is
                // not called.
                if (RazrApplication.mFirebaseRemoteConfig.getBoolean("isServerUnderMaintenance")) {
                    Utils.showMaintenanceErrorDialog(context, RazrApplication.mFirebaseRemoteConfig.getString("serverMessage"));
                } else {
                    // A user who is not logged in always goes to the login screen first.
                    if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivityV2.class);
                        startActivity(intent);
                        finish();
                    } else if (!(RazrApplication.mFirebaseRemoteConfig.getBoolean("isServerUnderMaintenance"))) {
                        Intent intent;

                        // With a stored date of birth, users below
                        // ActivityDOBVerification.MINIMUM_AGE go to verification and all others go
                        // to the home screen. Missing user details or an empty dob always lead to
                        // verification.
                        if (SingletonUserInfo.getInstance().getUserDetails() != null && !TextUtils.isEmpty(SingletonUserInfo.getInstance().getUserDetails().dob)) {
                            // The comparison below reads Appconstants.AGE_RATE after this call.
                            Utils.setAgeDifference(SingletonUserInfo.getInstance().getUserDetails().dob);
                            if (Appconstants.AGE_RATE < ActivityDOBVerification.MINIMUM_AGE) {
                                intent = new Intent(SplashActivity.this, ActivityDOBVerification.class);

                            } else {
                                intent = new Intent(SplashActivity.this, HomeScreen.class);
                            }
                            startActivity(intent);
                        } else {
                            intent = new Intent(SplashActivity.this, ActivityDOBVerification.class);
                            startActivity(intent);
                        }
                        // Finishing removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    }
                }
            }
        }, 3000);

        //Device and Apps info for moengage
        MoEngageUtil.updateDeviceAndAppInfo(getApplicationContext());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a Branch session on every onStart, including when the activity returns to the
        // foreground.
        BranchUtil.getInstance().initSession(this);
    }

    /* fetch firebase remote config values from server */
    private void getfirebaseRemoteConfigData() {
        try {
            // Expressed in seconds: 3600 means values fetched within the last hour are reused.
            long cacheExpiration = 3600;
            if (RazrApplication.mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0; // If in developer mode cacheExpiration is set to 0 so each fetch will retrieve values from the server.
            }
            // Registering with this activity ties the listener to its lifecycle.
            RazrApplication.mFirebaseRemoteConfig.fetch(cacheExpiration) // cached values younger than cacheExpiration seconds are used instead of fetching from the Remote Config service
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Fetched values take effect only after activation, so the
                                // maintenance check can show its dialog here and again in the
                                // delayed runnable.
                                RazrApplication.mFirebaseRemoteConfig.activateFetched(); //activate firebase remote config values if successful operation
                                if (RazrApplication.mFirebaseRemoteConfig.getBoolean("isServerUnderMaintenance")) {
                                    Utils.showMaintenanceErrorDialog(context, RazrApplication.mFirebaseRemoteConfig.getString("serverMessage"));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSegmentId() {
        // The timestamp is stored before any work, so even if the steps below throw, the next
        // attempt waits another hour.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putLong("last_login_time", System.currentTimeMillis()).apply();
        try {
            Log.d("sh", "fcm_id " + FirebaseInstanceId.getInstance().getToken() + " / " + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));

            // -1 marks an unset segment. A segment is chosen once and then kept in preferences.
            if (PPSharedPreference.getInstance().getSegmentId() == -1) {
                // currentTimeMillis % 24 gives 0..23, so the segment is 1..24. For example,
                // 1,000,000,005 % 24 = 21, which gives segment 22.
                int segmentId = (int) (System.currentTimeMillis() % 24) + 1;
                PPSharedPreference.getInstance().setSegmentId(segmentId);
            }

            Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
            Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(getApplicationContext()));
            TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
            // The request is sent only once an FCM token exists; TOKEN is passed as read and may
            // be empty.
            if (Appconstants.FCM_ID != null) {
                callUpdateDeviceToken(TOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callUpdateDeviceToken(String token) {
        // Reads the FCM token and segment again just before sending, so the request uses the
        // latest values.
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
        Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(getApplicationContext()));
        sendUpdateDeviceToken(token);
    }

    private void sendUpdateDeviceToken(String token) {

        TOKENHash.clear();
        TOKENHash.put("platform", "android");
        // Concatenating with "" turns the id into a String, and a null id becomes the text "null".
        TOKENHash.put("device_id", Utils.getDeviceId() + "");
        TOKENHash.put("fcm_id", Appconstants.FCM_ID);
        TOKENHash.put("topic_id", getString(R.string.topic_id));

        Call<Likes> call = PostApiClient.get().updateDeviceToken(token, TOKENHash, "1.2.0");
        call.enqueue(new RestCallBack<Likes>() {
            @Override
            public void onResponseSuccess(Response<Likes> response) {
                if (response.body() != null) {
                    int statusCode = response.body().status_code;
                }
            }

            @Override
            public void onResponseFailure(int pErrorCode, String pErrorMessage) {
            }
        });
    }

    /**
     * Copies the "deeplink" and "content_id" extras of the launching intent into static fields for
     * later screens; other keys are ignored.
     */
    public void getNotificationData() {

        try {
            if (getIntent().getExtras() != null) {

                for (String s : getIntent().getExtras().keySet()) {
                    if (s.equals("deeplink")) {
                        // Bundle.getString returns null when the value is not a String, which
                        // leaves DeepLink null.
                        Appconstants.DeepLink = getIntent().getExtras().getString(s);
                    }
                    if (s.equals("content_id")) {
                        Appconstants.Field_Id = getIntent().getExtras().getString(s);
                        Log.v(TAG, "Field_Id : " + Appconstants.Field_Id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's name each time the activity resumes.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including the three-second
        // routing runnable.
        handler.removeCallbacksAndMessages(null);
        if (iv_splash != null) {
            // Clears the image view so it no longer holds the splash bitmap.
            iv_splash.setImageDrawable(null);
        }
        super.onDestroy();
    }

    private void getFirebaseDynamicLinkData() {

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {

                            Uri deepLink = pendingDynamicLinkData.getLink();
                            Log.d(TAG, "Complete Url __ " + deepLink);
                            // getQuery is null when the link has no query string, and in that case
                            // no fields are set.
                            if (deepLink != null && deepLink.getQuery() != null) {

                                // contains tests the raw query text, not parameter names. For
                                // example, with the query "x=bucket_code" the check passes but
                                // getQueryParameter("bucket_code") returns null, so DeepLink is
                                // set to null.
                                if (deepLink.getQuery().contains("bucket_code")) {
                                    Appconstants.DeepLink = deepLink.getQueryParameter("bucket_code");
                                }
                                if (deepLink.getQuery().contains("content_id")) {
                                    // Content for the "music" bucket goes to AudioContentId, and
                                    // content for any other bucket goes to Field_Id.
                                    if (deepLink.getQueryParameter("bucket_code") != null && deepLink.getQueryParameter("bucket_code").equals("music")) {
                                        Appconstants.AudioContentId = deepLink.getQueryParameter("content_id");
                                    } else {
                                        Appconstants.Field_Id = deepLink.getQueryParameter("content_id");
                                    }

                                }
                                if (deepLink.getQuery().contains("CAPTION_ALBUM")) {
                                    Appconstants.AlbumCaption = deepLink.getQueryParameter("CAPTION_ALBUM");

                                }
                                if (deepLink.getQuery().contains("TITLE_ALBUM")) {
                                    Appconstants.AlbumTitle = deepLink.getQueryParameter("TITLE_ALBUM");

                                }
                                if (deepLink.getQuery().contains("DATE_ALBUM")) {
                                    Appconstants.AlbumDate = deepLink.getQueryParameter("DATE_ALBUM");

                                }
                                if (deepLink.getQuery().contains("COVER_ALBUM")) {
                                    Appconstants.AlbumCover = deepLink.getQueryParameter("COVER_ALBUM");

                                }
                                if (deepLink.getQuery().contains("COUNT_ALBUM")) {
                                    Appconstants.AlbumCount = deepLink.getQueryParameter("COUNT_ALBUM");

                                }
                                if (deepLink.getQuery().contains("PARENT_ID")) {
                                    Appconstants.Parent_Id = deepLink.getQueryParameter("PARENT_ID");

                                }
                                if (deepLink.getQuery().contains("BUCKET_ID")) {
                                    Appconstants.Bucket_Id = deepLink.getQueryParameter("BUCKET_ID");
                                }

                                // Content_Id gets the content id for every bucket, in addition to
                                // the field chosen above.
                                if (deepLink.getQuery().contains("content_id")) {
                                    Appconstants.Content_Id = deepLink.getQueryParameter("content_id");
                                }
                            }

                            FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(pendingDynamicLinkData);
                            if (invite != null) {
                                String invitationId = invite.getInvitationId();
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }


    /*
   PENDING PURCHASE SECTION STARTED
      */
    private void checkPurchaseExists() {
        // Reads the locally stored purchases that still have to be confirmed by the server;
        // nothing is sent when the list is null or empty.
        List<InAppPurchasePackageData> purchasePackageList = SqliteDBHandler.getInstance().readAllData(7);
        if (purchasePackageList != null && purchasePackageList.size() > 0) {
            callApiPurchasePending(purchasePackageList);
        }
    }

    private void callApiPurchasePending(final List<InAppPurchasePackageData> purchasePackageList) {
        // Without a network connection nothing is sent and the stored rows stay in place.
        if (Utils.isNetworkAvailable(context)) {
            try {
                // After the first send sets isGetSuccess, later iterations only rebuild the map
                // and skip the request until a callback clears the flag.
                for (int i = 0; i < purchasePackageList.size(); i++) {
                    purchaseHashMap.clear();
                    purchaseHashMap.put("package_id", purchasePackageList.get(i).package_id);
                    purchaseHashMap.put("transaction_price", purchasePackageList.get(i).transaction_price);
                    purchaseHashMap.put("currency_code", purchasePackageList.get(i).currency_code);
                    purchaseHashMap.put("vendor_order_id", purchasePackageList.get(i).vendor_order_id + "");
                    purchaseHashMap.put("app_package_name", purchasePackageList.get(i).app_package_name + "");
                    purchaseHashMap.put("package_sku", purchasePackageList.get(i).package_sku + "");
                    purchaseHashMap.put("purchase_key", purchasePackageList.get(i).purchase_key + "");
                    // Every purchase request carries the fixed value "dev" under "ser_acc".
                    purchaseHashMap.put("ser_acc", "dev");

                    // The flag is set before enqueueing, so a second request cannot start while
                    // this one is pending.
                    if (!isGetSuccess) {
                        isGetSuccess = true;
                        price = purchasePackageList.get(i).transaction_price;
                        vendorId = purchasePackageList.get(i).vendor_order_id;
                        Call<InAppOrderStatus> call = PostApiClient.get().purchaseInAppPackage(SingletonUserInfo.getInstance().getUserToken(), purchaseHashMap, "1.2.0");
                        call.enqueue(new RestCallBack<InAppOrderStatus>() {
                            @Override
                            public void onResponseSuccess(Response<InAppOrderStatus> response) {
                                isGetSuccess = false;
                                if (response.body() != null) {
                                    // A purchase counts as confirmed only with status 200,
                                    // non-null data and valid_transaction equal to 1. The row is
                                    // then deleted by vendor id and the price is added to the
                                    // wallet.
                                    if (response.body().status_code == 200 && response.body().data != null && response.body().data.valid_transaction == 1) {
                                        SqliteDBHandler.getInstance().deleteInAppConsumePkgByVendorId(vendorId);
                                        // A null or empty stored balance counts as 0. For example,
                                        // a balance of "150" and a price of "50" give "200".
                                        long balance = SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0 ? Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) : 0;
                                        balance += Integer.parseInt(price);
                                        SingletonUserInfo.getInstance().setUpWalletBalance("" + balance);
                                    }
                                }
                            }

                            @Override
                            public void onResponseFailure(int pErrorCode, String pErrorMessage) {
                                isGetSuccess = false;
                                // Only error code 400 deletes the stored row; any other failure
                                // keeps it, so it can be sent again on a later launch.
                                if (pErrorCode == 400) {//invalid purchase
                                    SqliteDBHandler.getInstance().deleteInAppConsumePkgByVendorId(vendorId);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*
PENDING PURCHASE SECTION ENDED
*/


    protected void applySlideTransition() {
        // Slides the new screen in from the right while the current one slides out to the left.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call from this activity, including the routing above, gets the slide
        // transition.
        super.startActivity(intent);
        applySlideTransition();
    }

    public void saveDeviceHeightWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Saves the default display's pixel size into static fields that other code reads, such as
        // the splash decode in onCreate.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Appconstants.deviceHeight = metrics.heightPixels;
        Appconstants.deviceWidth = metrics.widthPixels;
    }
}
