/*
 * Builds the profile screen: avatar, blurred cover, name, email, fan badge, coin balance and a
 * horizontal badge list, plus share buttons, store, policy and terms links, password change and
 * profile editing. Each onResume rereads the auth token and fills the views from the cached
 * SingletonUserInfo user, or from the network when none is cached. The user_data field holds the
 * latest profile and feeds the reset-password call and the edit dialog. A new photo travels from
 * the edit dialog through a permission check, a camera or gallery picker and onActivityResult into
 * the destination field, which callUpDateProfile uploads as a multipart "photo" part. Logout
 * clears the stored session and returns to LoginActivityV2.
 */
package com.jaltanex.katesharma.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.imagetransitionlibrary.TransitionImageView;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.adapter.FragmentBadgesListAdapter;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.models.ResponseBean;
import com.jaltanex.katesharma.models.UserData;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.profilegamification.ProfileGamificationActivity;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.ResetPasswordDialog;
import com.jaltanex.katesharma.utils.TextViewUtils;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.firebase.auth.FirebaseAuth;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.razrcorp.customui.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles most of its clicks through the single onClick(View) below, switching on the view id; the
 * avatar, the dialog buttons and the picker rows use their own anonymous listeners instead.
 */
public class ProfileActivityNew extends RazrActivity implements View.OnClickListener {
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult: camera 1, gallery 2.
     * The edit screen uses 311 and the permission request uses 777, so all four must stay
     * different.
     */
    private final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;
    private ImageView img_facebook;
    private ImageView img_twitter;
    private ImageView img_gPlus;
    private ImageView img_whatsapp;
    private ImageView iv_edit_profile;
    private ImageView ivSuperFan;
    private TextView tvMailId;
    private ImageView ivSocialIcon;
    private ImageView ivCoverPhoto;
    private TextView tvFanBadge;
    private TextView tvFanLevel;
    private TextView txtRateUs;
    private TextView txtLogOut;
    private TextView txtShare;
    private TextView txtRefer;
    private TextView txtWallet;
    private LinearLayout llTxtRateUs;
    private LinearLayout llTxtShare;
    private TextView txtBookMark;
    private TextView txtChangePassword;
    private LinearLayout llChangePassword;
    private Typeface type;
    private EditText ed_first_name;
    private EditText ed_last_name;
    private EditText ed_number;
    private EditText ed_email;
    private TextView txtGender;
    private RadioButton rb_male;
    private RadioButton rb_female;
    private CircleImageView imgUserDialog;
    RadioButton selectedGenderButton;
    private Button btn_submit;
    private Button btn_cancel_dialog;
    private ImageView iv_cancel_dialog;
    private ImageView ivCamera;
    private Context mContext;
    private ImageView ivFanBadge;
    private TransitionImageView imgUserProfile;
    private TextView tvCoins;
    private TextView tvUsername;
    private View ll_edit;
    private View ll_share;
    private View ll_privacy_policy;
    private View ll_terms_and_conditions;
    private AlertDialog dialog;
    private RelativeLayout backLayout;
    /**
     * Session token from shared preferences. An empty string means no one is logged in. It is
     * reread in initViews, onResume and callAPI, so a login or logout made on another screen is
     * seen when this one resumes.
     */
    private String TOKEN;
    private ProgressBar progress_bar, progress_bar_dialog;
    private RecyclerView rcv_badges_list;
    private FragmentBadgesListAdapter mbadgesListAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * While this is false, the dialog's camera button goes through askForPermission, which opens
     * the picker itself once every needed permission is already granted.
     */
    private boolean allowPermission;
    private DisplayImageOptions options;
    private ProgressBar pBCoin;
    private CustomProgressBar progressBar;
    private Animation slide_down;
    private Animation slide_up;
    private String USER_LOGIN_TYPE;
    private Uri mImageCaptureUri;
    private ResetPasswordDialog dialogReset;
    private TextView tvCancel, tvTakeImg, tvChooseImg;
    /**
     * Output URI handed to the camera app. On devices before API O, previewCapturedImage decodes
     * the photo from this URI's path.
     */
    private Uri fileUri;
    private InputStream inputStreamImg;
    /**
     * Bitmap of the last picked or captured photo. Both cancel handlers in the edit dialog recycle
     * it and set it to null.
     */
    private Bitmap bitmap = null;
    private String imgPath = null;
    /**
     * File sent as the "photo" part by callUpDateProfile. While it is null, the update request
     * carries no image part.
     */
    private File destination = null;
    private TextView tvErrPassword;
    /**
     * Builds an explicit intent from the application context, so a caller can get one without
     * holding an Activity.
     */
    public static Intent makeIntent() {
        return new Intent(RazrApplication.getAppContext(), ProfileActivityNew.class);
    }
    /**
     * Refilled on every submit, after clear() has removed the previous entries. callUpDateProfile
     * reads its first_name, last_name, mobile and gender keys.
     */
    HashMap<String, String> profileUpdateParams = new HashMap<>();
    /**
     * Most recent profile, taken from the cache, the profile fetch or the update response.
     * setUserData does nothing while it is null, and callResetPasswordApi refuses to run.
     */
    private UserData user_data = null;
    /**
     * Absolute path of the temp file made by createImageFile. previewCapturedImage reads it on API
     * O and later.
     */
    private String imageFilePath = "";
    private ArrayList<String> data;
    private View layoutBuyCoins;
    private View vDivider;
    /**
     * Screen name reported through Utils.setFirebaseAndGA on every onResume.
     */
    private String screenName = "View Profile Screen";

    @Override
    protected void onCreate(Bundle savedInstance) {
        // mContext must be set before initViews, which builds the layout manager and the progress
        // bar with it. setContentView must run before any findViewById call.
        super.onCreate(savedInstance);
        mContext = this;
        Utils.setStatusBarColor(mContext);
        setContentView(R.layout.activity_profile_new);
        initViews();
        initImageDisplayLoader();
    }

    /**
     * Display options shared by every ImageLoader call in this class. RGB_565 uses 2 bytes per
     * pixel instead of 4, so a 400x400 avatar takes about 320 KB instead of 640 KB. It also caches
     * in memory and on disk, fades in over 100 ms and honours EXIF orientation.
     */
    private void initImageDisplayLoader() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    private void initViews() {
        // Both preference values default to an empty string, so the length and isEmpty checks
        // below never see null from these reads.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        LOGIN_TYPE = PPSharedPreference.getInstance().getSharedPreferences().getString("login_type", "");
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        vDivider = findViewById(R.id.divider);
        layoutBuyCoins = findViewById(R.id.layoutBuyCoins);
        img_facebook = (ImageView) findViewById(R.id.img_facebook);
        img_twitter = (ImageView) findViewById(R.id.img_twitter);
        img_gPlus = (ImageView) findViewById(R.id.img_gPlus);
        img_whatsapp = (ImageView) findViewById(R.id.img_whatsapp);
        iv_edit_profile = (ImageView) findViewById(R.id.iv_edit_profile);
        ivFanBadge = (ImageView) findViewById(R.id.ivFanBadge);
        imgUserProfile = (TransitionImageView) findViewById(R.id.imgUserProfile);
        tvCoins = (TextView) findViewById(R.id.tvXpCount);
        tvUsername = (TextView) findViewById(R.id.tvUsername);
        tvFanLevel = (TextView) findViewById(R.id.tvFanLevel);
        txtBookMark = (TextView) findViewById(R.id.txtBookMark);
        txtRateUs = (TextView) findViewById(R.id.txtRateUs);
        llTxtRateUs = findViewById(R.id.ll_txt_rate_us);
        txtLogOut = (TextView) findViewById(R.id.txtLogOut);
        txtShare = (TextView) findViewById(R.id.txtShare);
        llTxtShare = findViewById(R.id.ll_txt_share);
        txtRefer = (TextView) findViewById(R.id.txtRefer);
        ll_edit = findViewById(R.id.ll_edit);
        pBCoin = (ProgressBar) findViewById(R.id.progressBarCoin);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        txtChangePassword = findViewById(R.id.txtChangePassword);
        llChangePassword = findViewById(R.id.ll_change_password);
        tvMailId = findViewById(R.id.tvMailId);
        ivSocialIcon = findViewById(R.id.ivSocialIcon);
        ivCoverPhoto = findViewById(R.id.ivCoverPhoto);
        tvFanBadge = findViewById(R.id.tvFanBadge);
        llChangePassword.setOnClickListener(this);
        ll_terms_and_conditions = findViewById(R.id.ll_terms_and_conditions);
        ll_privacy_policy = findViewById(R.id.ll_privacy_policy);
        rcv_badges_list = findViewById(R.id.rcv_badges_list);
        tvErrPassword = findViewById(R.id.tv_error_pwd);
        // The badge strip scrolls sideways. The adapter is set later, in callAPI,
        // callSingletoneUserData or callProfileDetails.
        rcv_badges_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rcv_badges_list.setLayoutManager(layoutManager);
        layoutBuyCoins.setOnClickListener(this);
        llTxtRateUs.setOnClickListener(this);
        llTxtShare.setOnClickListener(this);
        ll_edit.setOnClickListener(this);
        ll_terms_and_conditions.setOnClickListener(this);
        ll_privacy_policy.setOnClickListener(this);
        img_facebook.setOnClickListener(this);
        img_gPlus.setOnClickListener(this);
        img_twitter.setOnClickListener(this);
        img_whatsapp.setOnClickListener(this);
        // The change-password row and its divider only stay visible for email logins. Any other or
        // missing login type hides both.
        if (LOGIN_TYPE.isEmpty() || !LOGIN_TYPE.equals("email")) {
            llChangePassword.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        }
        // An empty VM policy turns off the file:// URI exposure check
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        // One progress overlay serves the whole profile-update flow. Submit shows it, and every
        // branch of the update callback dismisses it.
        progressBar = new CustomProgressBar(mContext, "");
        // Must run after layoutBuyCoins and ll_edit are looked up, because the tour targets those
        // two views.
        addShowCaseTo();
        // Picks the social icon from the stored login type. Only "google" and "facebook" get an
        // icon; any other value hides the view.
        switch (PPSharedPreference.getInstance().getUserLoginType()) {
            case "google":
                ivSocialIcon.setImageResource(R.drawable.google_plus_login);
                break;
            case "facebook":
                ivSocialIcon.setImageResource(R.drawable.facebook_login);
                break;
            default:
                ivSocialIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a one-time tap-target tour over the coins area and then the edit button. The
     * "showcase_profile" flag defaults to true and is set to false right after the tour starts.
     * The tour therefore never comes back, even if the user leaves it part way through.
     */
    private void addShowCaseTo() {
        SharedPreferences pref = PPSharedPreference.getInstance().getSharedPreferences();
        if (pref.getBoolean("showcase_profile", true)) {
            List<TapTarget> targets = new ArrayList<>();
            targets.add(Utils.getTargetView(layoutBuyCoins,
                    getResources().getString(R.string.showcaseCoinsTitle),
                    getResources().getString(R.string.showcaseCoinsDescription)));

            targets.add(Utils.getTargetView(ll_edit,
                    getResources().getString(R.string.showcaseEditProfileTitle),
                    getResources().getString(R.string.showcaseEditProfileDescription)));

            TapTargetSequence sequence = new TapTargetSequence(this).targets(targets);
            sequence.start();
            pref.edit().putBoolean("showcase_profile", false).apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        callAPI();
        setWalletBalance();
        Utils.setFirebaseAndGA(screenName);
    }

    /**
     * The balance comes from SingletonUserInfo and is not fetched here, so the coin spinner is
     * hidden at once. A null or empty balance shows "0".
     */
    private void setWalletBalance() {
        pBCoin.setVisibility(View.GONE);
        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            ViewUtils.setText(tvCoins,SingletonUserInfo.getInstance().getWalletBalance());

        } else {
            ViewUtils.setText(tvCoins,"0");
        }
    }

    /**
     * When logged in, passes the cached user on; a null cache makes callSingletoneUserData fetch
     * from the network. When logged out, it only sets a badge adapter built with a null user, and
     * the profile views keep their layout defaults.
     */
    private void callAPI() {
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        if (TOKEN.length() > 0) {
            callSingletoneUserData(SingletonUserInfo.getInstance().getUserDetails());
        } else {
            mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, null);
            rcv_badges_list.setAdapter(mbadgesListAdapter);
        }
    }

    /**
     * Fills the header from a cached user, or calls callProfileDetails when the cache is empty.
     * The badge adapter gets the user only when the badges list is non-null and non-empty;
     * otherwise it gets null.
     */
    private void callSingletoneUserData(final UserData userData) {
            if (userData != null) {
            user_data = userData;
            if(userData.badges!=null){
                if (userData.badges.size() > 0) {
                    mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, userData);
                    rcv_badges_list.setAdapter(mbadgesListAdapter);

                } else {
                    mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, null);
                    rcv_badges_list.setAdapter(mbadgesListAdapter);
                }
            } else {
                mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, null);
                rcv_badges_list.setAdapter(mbadgesListAdapter);
            }


            // Picasso shows user_profile both while loading and on error. The same URL is blurred
            // into the cover photo.
            if (userData.picture!=null) {
                Picasso.get()
                        .load(userData.picture)
                        .placeholder(R.drawable.user_profile)
                        .error(R.drawable.user_profile)
                        .into(imgUserProfile);
                ImageUtils.loadBlurImage(ivCoverPhoto, userData.picture, R.color.shade_grey);
            }

            // The listener captures userData, so the full-screen DialogActivity shows the picture
            // of the user passed in here, even if user_data changes later.
            imgUserProfile.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivityNew.this, DialogActivity.class)
                            .putExtra("image", userData.picture);
                    // The shared-element transition named by R.string.transition_dialog needs
                    // Lollipop. Older devices start the activity without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options =
                                ActivityOptions.makeSceneTransitionAnimation(ProfileActivityNew.this, imgUserProfile,
                                        ProfileActivityNew.this.getString(R.string.transition_dialog));
                        startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            });
            // A null or empty first name both fall back to "User Name".
            if (userData.first_name != null) {
                if (userData.first_name.length() > 0) {
                    ViewUtils.setText(tvUsername,userData.first_name);
                } else {
                    ViewUtils.setText(tvUsername,"User Name");
                }
            }else{
                ViewUtils.setText(tvUsername,"User Name");
            }
            if (SingletonUserInfo.getInstance().getIsEmailVerified() && SingletonUserInfo.getInstance().getVerifiedEmailAddress() != null && SingletonUserInfo.getInstance().getVerifiedEmailAddress().length() > 0) {
                ViewUtils.setText(tvMailId,"Id: " + SingletonUserInfo.getInstance().getVerifiedEmailAddress());
                tvMailId.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verify_white, 0);
                tvMailId.setCompoundDrawablePadding(5);
            } else if (SingletonUserInfo.getInstance().getIsEmailVerified() && !Utils.isEmpty(userData.email)) {
                ViewUtils.setText(tvMailId,"Id: " + userData.email);
                tvMailId.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verify_white, 0);
                tvMailId.setCompoundDrawablePadding(5);
            } else {
                tvMailId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (!Utils.isEmpty(userData.email)) {
                    ViewUtils.setText(tvMailId,"Id: " + userData.email);
                } else {
                    ViewUtils.setText(tvMailId,"");
                }
            }

            // "TOP FAN" appears only when HomeScreen.topFanId is non-empty and equals this user's
            // _id. An empty or null topFanId always gives "SUPER FAN".
            if (HomeScreen.topFanId != null && HomeScreen.topFanId.length() > 0) {
                if (userData._id.equals(HomeScreen.topFanId)) {
                    ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.badge_top_fan);
                    ViewUtils.setText(tvFanBadge,"TOP FAN");
                } else {
                    ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.ic_fan_silver);
                    ViewUtils.setText(tvFanBadge,"SUPER FAN");
                }
            } else {
                ImageUtils.loadDrawableImage(ivFanBadge, R.drawable.ic_fan_silver);
                ViewUtils.setText(tvFanBadge,"SUPER FAN");
            }

        } else {
            callProfileDetails();
        }
    }

    /**
     * Fetches the profile with the stored token. The list is updated only when the body is
     * non-null and status_code is 200; the header fields also need a non-null customer. Any other
     * status code does nothing visible. A null body shows an info dialog, and a transport failure
     * shows the failure message in a toast.
     */
    private void callProfileDetails() {
        Call<Login> tokenRegisterPost = PostApiClient.get().getUserProfile(TOKEN, "1.2.0");
        tokenRegisterPost.enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.customer != null) {
                            user_data = response.body().data.customer;
                            setResponseData(response.body().data.customer);
                        }
                        // Runs whenever the status is 200, so a null customer still replaces the
                        // adapter, with a null user.
                        mbadgesListAdapter =new FragmentBadgesListAdapter(mContext,response.body().data.customer);
                        rcv_badges_list.setAdapter(mbadgesListAdapter);
                    }
                } else {
                    Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_something_wrong), true);
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the header from a freshly fetched profile. ImageLoader drives the avatar spinner.
     * Unlike callSingletoneUserData, it leaves the email row and the avatar click listener
     * untouched.
     */
    private void setResponseData(UserData data1) {
        if (data1.picture != null) {
            ImageLoader.getInstance().displayImage(data1.picture, imgUserProfile, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progress_bar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progress_bar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progress_bar.setVisibility(View.GONE);
                    imgUserProfile.setVisibility(View.VISIBLE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Maps bytes to a 0–100 percentage. For example, 300 of 1200 bytes gives
                    // round(25.0) = 25.
                    progress_bar.setProgress(Math.round(100.0f * current / total));
                }
            });

            ImageUtils.loadBlurImage(ivCoverPhoto, data1.picture, R.color.shade_grey);
        }
        if (data1.first_name != null) {
            if (data1.first_name.length() > 0) {
                ViewUtils.setText(tvUsername,data1.first_name);
            } else {
                ViewUtils.setText(tvUsername,"User Name");
            }
        } else {
            ViewUtils.setText(tvUsername,"User Name");
        }

        // Same badge rule as the cached path: "TOP FAN" only on a matching, non-empty
        // HomeScreen.topFanId.
        if (HomeScreen.topFanId != null && HomeScreen.topFanId.length() > 0) {
            if (data1._id.equals(HomeScreen.topFanId)) {
                ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.badge_top_fan);
                ViewUtils.setText(tvFanBadge,"TOP FAN");
            } else {
                ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.ic_fan_silver);
                ViewUtils.setText(tvFanBadge,"SUPER FAN");
            }
        } else {
            ImageUtils.loadDrawableImage(ivFanBadge, R.drawable.ic_fan_silver);
            ViewUtils.setText(tvFanBadge,"SUPER FAN");
        }
    }

    @Override
    protected void onStop() {
        // If the first super.onStop() throws, it is called a second time. An exception from that
        // second call propagates.
        try {
            super.onStop();
        } catch (Exception e) {
            super.onStop();
        }
    }

    @Override
    public void onClick(View v) {
        Intent sharingIntent;
        switch (v.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;

            case R.id.img_facebook:
                // Utils.isDoubleClick filters a quick repeat tap, so a double tap opens one share
                // sheet, not two.
                if (!Utils.isDoubleClick()) {
                    // Checks first that the package is installed. getShareIntent then finds a
                    // plain-text ACTION_SEND handler inside it. A null result leaves the list
                    // empty, and nothing opens.
                    if (appInstalledOrNot("com.facebook.katana")) {
                        List<Intent> targetedShareIntents = new ArrayList<Intent>();
                        Intent share = getShareIntent("com.facebook.katana",
                                "subject",
                                "https://play.google.com/store/apps/details?id=" + RazrApplication.PACKAGE_NAME + "&hl=en");
                        if(share != null) {
                            targetedShareIntents.add(share);
                        }
                        try {
                            if (targetedShareIntents.size() > 0) {
                                // The first intent becomes the chooser's target, and the rest go
                                // in EXTRA_INITIAL_INTENTS. With the single entry here, that extra
                                // is an empty array.
                                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share with");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                MoEngageUtil.actionClicked("Profile_FB_Shared");
                                startActivity(chooserIntent);
                            }
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, "Please install Facebook application.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Please install Facebook application.", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        MoEngageUtil.actionClicked("Profile_FB_Share: Not Installed");
                        Toast.makeText(mContext, "Please install Facebook application.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.img_gPlus:
                if (!Utils.isDoubleClick()) {
                    sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + RazrApplication.PACKAGE_NAME + "&hl=en");
                    sharingIntent.setType("text/plain");
                    // setPackage makes the intent explicit. When that app is missing,
                    // startActivity throws ActivityNotFoundException, which the catch turns into
                    // an install prompt.
                    sharingIntent.setPackage("com.google.android.apps.plus");
                    try {
                        MoEngageUtil.actionClicked("Profile_G+_Shared");
                        startActivity(sharingIntent);
                    } catch (ActivityNotFoundException e) {
                        MoEngageUtil.actionClicked("Profile_G+_Shared : Not Installed");
                        Toast.makeText(mContext, "Please install Google+ application.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        MoEngageUtil.actionClicked("Profile_G+_Shared : Not Installed");
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please install Google+ application.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.img_twitter:
                if (!Utils.isDoubleClick()) {
                    sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + RazrApplication.PACKAGE_NAME + "&hl=en");
                    sharingIntent.setType("text/plain");
                    sharingIntent.setPackage("com.twitter.android");
                    try {
                        MoEngageUtil.actionClicked("Profile_Twitter_Shared");
                        startActivity(sharingIntent);
                    } catch (ActivityNotFoundException e) {
                        MoEngageUtil.actionClicked("Profile_Twitter_Share: Not Installed");
                        Toast.makeText(mContext, "Please install Twitter application.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        MoEngageUtil.actionClicked("Profile_Twitter_Share: Not Installed");
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please install Twitter application.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.img_whatsapp:
                if (!Utils.isDoubleClick()) {
                    sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + RazrApplication.PACKAGE_NAME + "&hl=en");
                    sharingIntent.setType("text/plain");
                    sharingIntent.setPackage("com.whatsapp");
                    try {
                        MoEngageUtil.actionClicked("Profile_WhatsApp_Shared");
                        startActivity(sharingIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "Please install WhatsApp application.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        MoEngageUtil.actionClicked("Profile_WhatsApp_Share: Not Installed");
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please install WhatsApp application.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Needs a token. A boolean resource chosen at build time decides whether coins open
            // WalletActivity or ActivityPurchaseCoins. Logged-out users get the not-logged-in
            // dialog.
            case R.id.layoutBuyCoins:
                if (TOKEN.length() > 0) {
                    MoEngageUtil.actionClicked("Profile_Coins");
                    if (mContext.getResources().getBoolean(R.bool.paytm_build)) {
                        mContext.startActivity(new Intent(mContext, WalletActivity.class));
                    } else {
                        startActivity(new Intent(mContext, ActivityPurchaseCoins.class));
                    }
                } else {
                    MoEngageUtil.actionClicked("Profile_Coins_Not_Logged_In");
                    Utils.showNotLoggedInDialog(mContext);
                }
                break;
            // For email logins, the login-type check ignores case. A matching login opens
            // ResetPasswordDialog, whose callback sends both passwords to callResetPasswordApi.
            // For any other type, each tap toggles the error text: the first tap shows it, the
            // second hides it.
            case R.id.ll_change_password:
                if (TOKEN.length() > 0) {
                    String loginType = PPSharedPreference.getInstance().getUserLoginType();
                    if (!loginType.isEmpty() && loginType.equalsIgnoreCase("email")) {
                        dialogReset = new ResetPasswordDialog(this, new ResetPasswordDialog.ResetPasswordCallback() {
                            @Override
                            public void onTaskCompleted(String oldPass, String newPass) {
                                callResetPasswordApi(oldPass, newPass);
                            }
                        });
                        dialogReset.show();
                    } else {
                        String error = "You are logged in using your " + loginType + " account, the ability to change password is not applicable for social accounts.";
                        tvErrPassword.setText(error);
                        if (tvErrPassword.getVisibility() == View.GONE) {
                            tvErrPassword.setVisibility(View.VISIBLE);
                        } else {
                            tvErrPassword.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Utils.showNotLoggedInDialog(mContext);
                }
                break;
            case R.id.ll_edit:
                if (TOKEN.length() > 0) {
                    MoEngageUtil.actionClicked("Profile_Edit");
                    // Request code 311 is matched in onActivityResult. A RESULT_OK from the edit
                    // screen closes this screen as well.
                    startActivityForResult(new Intent(this, ProfileGamificationActivity.class).putExtra("toolbar_title","Profile"), 311);
                } else {
                    MoEngageUtil.actionClicked("Profile_Edit_Not_Logged_In");
                    Utils.showNotLoggedInDialog(mContext);
                }
                break;
            case R.id.ll_privacy_policy:
                // An empty URL from SingletonUserInfo shows a generic error toast instead of
                // opening the web view. The terms row below follows the same rule.
                String privacyPolicyUrl = SingletonUserInfo.getInstance().privacyPolicyUrl();
                if(!privacyPolicyUrl.isEmpty()) {
                    MoEngageUtil.actionClicked("Profile_Screen_Privacy_Policy");
                    Utils.openWebView(getApplicationContext(), privacyPolicyUrl, "Privacy Policy");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_terms_and_conditions:
                String termsAndConditionsUrl = SingletonUserInfo.getInstance().termsAndConditionsUrl();
                if(!termsAndConditionsUrl.isEmpty()) {
                    MoEngageUtil.actionClicked("Profile_Screen_Terms_And_Condition");
                    Utils.openWebView(getApplicationContext(), termsAndConditionsUrl, "Terms & Conditions");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_txt_bookmark:
                MoEngageUtil.actionClicked("Profile_Bookmark");
                Toast.makeText(mContext, "Coming soon", Toast.LENGTH_SHORT).show();

                break;
            case R.id.ll_txt_rate_us:
                // Tries the store app's market: scheme first. When no app handles it, the
                // ActivityNotFoundException falls back to the web store page for the same package.
                try {
                    MoEngageUtil.actionClicked("Profile_RateUs");
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                }
                break;
            case R.id.ll_txt_share:
                startActivity(Utils.getShareIntent(""));
                break;
            case R.id.nav_ll_wallet:
                if (TOKEN.length() > 0) {
                    MoEngageUtil.actionClicked("Profile_Wallet");
                    startActivity(new Intent(mContext, WalletActivity.class));
                } else {
                    MoEngageUtil.actionClicked("Profile_Wallet_Not_Logged_In");
                    Utils.showNotLoggedInDialog(mContext);
                }
                break;
        }
    }

    /**
     * Needs user_data, because the request carries its email with the old and new passwords. Both
     * callbacks hide the progress overlay and dismiss dialogReset, then show one message. On
     * success that is the server message when it is non-empty, and the generic error string
     * otherwise.
     */
    private void callResetPasswordApi(String oldPass, String newPass) {
        if (user_data == null) {
            Toast.makeText(mContext, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        CustomProgressBar resetPwdProgress = new CustomProgressBar(mContext, "");
        resetPwdProgress.showProgressBar();
        Call<ResponseBean> call = PostApiClient.get().resetPassword(TOKEN, user_data.email, oldPass, newPass, "1.2.0");
        call.enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onResponseSuccess(Response<ResponseBean> response) {
                String msg = mContext.getString(R.string.txt_something_wrong);
                if (response.body() != null && response.body().message != null && response.body().message.length() > 0) {
                    msg = response.body().message;
                }
                resetPwdProgress.hideProgressBar();
                dialogReset.dismiss();
                Utils.singleBtnMsgDialog(mContext, msg, null);
            }

            @Override
            public void onResponseFailure(int code, String message) {
                resetPwdProgress.hideProgressBar();
                dialogReset.dismiss();
                Utils.singleBtnMsgDialog(mContext, message, null);
            }
        });
    }

    /**
     * Returns an ACTION_SEND text/plain intent aimed at the first resolved handler whose
     * lower-cased package or activity name contains type. It returns null when no handler exists
     * or none matches. type is not lower-cased, so it must already be lowercase to match. Example:
     * "com.facebook.katana" matches a handler in package "com.facebook.katana".
     */
    private Intent getShareIntent(String type, String subject, String text) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        final PackageManager packageManager = getPackageManager();
        @SuppressWarnings("rawtypes") final List resInfo = packageManager
                .queryIntentActivities(share, 0);
        System.out.println("resinfo: " + resInfo);
        if (!resInfo.isEmpty()) {
            for (@SuppressWarnings("rawtypes")
                    final
                    Iterator iterator = resInfo.iterator(); iterator.hasNext(); ) {
                final ResolveInfo info = (ResolveInfo) iterator.next();
                if (info.activityInfo.packageName.toLowerCase().contains(type)
                        || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return null;

            return share;
        }
        return null;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. That
     * exception is the only way this returns false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Builds and shows the edit-profile dialog and stores its views in fields, which the submit
     * path and onActivityResult later write to. setUserData must come after every field is
     * assigned, because it writes into them. selectedGenderButton is read here from the layout's
     * default check and read again at submit.
     */
    public void profile_info_dialog() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.DialogeTheme));
        View convertView = inflater.inflate(R.layout.profile_edit_dialog, null);
        RadioGroup radioSex = (RadioGroup) convertView.findViewById(R.id.radioSex);
        iv_cancel_dialog = convertView.findViewById(R.id.iv_cancel_dialog);
        ivCamera = convertView.findViewById(R.id.ivCamera);
        ed_first_name = (EditText) convertView.findViewById(R.id.ed_first_name);
        ed_last_name = (EditText) convertView.findViewById(R.id.ed_last_name);
        ed_number = (EditText) convertView.findViewById(R.id.ed_number);
        ed_email = (EditText) convertView.findViewById(R.id.ed_email);
        btn_submit = convertView.findViewById(R.id.btn_submit);
        btn_cancel_dialog = convertView.findViewById(R.id.btn_cancel_dialog);
        txtGender = convertView.findViewById(R.id.txtGender);
        selectedGenderButton = (RadioButton) convertView.findViewById(radioSex.getCheckedRadioButtonId());
        rb_male = convertView.findViewById(R.id.rb_male);
        rb_female = convertView.findViewById(R.id.rb_female);
        imgUserDialog = convertView.findViewById(R.id.imgUser);
        progress_bar_dialog = convertView.findViewById(R.id.progress_bar_dialog);

        builder.setView(convertView);
        dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);
        // show() has just run, so this normally logs the edit-screen view once per dialog opening.
        if (dialog.isShowing()) {
            Utils.setFirebaseAndGA("Edit Profile Screen");
        }
        setUserData();
        type = Typeface.createFromAsset(getAssets(), "abhaya_libre.ttf");
        ed_first_name.setTypeface(type);
        ed_last_name.setTypeface(type);
        ed_email.setTypeface(type);
        ed_number.setTypeface(type);
        btn_submit.setTypeface(type);
        txtGender.setTypeface(type);
        rb_female.setTypeface(type);
        rb_male.setTypeface(type);

        // Cancelling restores the avatar and cover from the cached user's picture, undoing any
        // preview that onActivityResult placed there. It also recycles the preview bitmap. With no
        // cached picture, the default avatar is shown.
        iv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.actionClicked("Profile_Edit_Dialog_CANCEL");
                String picture = SingletonUserInfo.getInstance().getUserDetails().picture;
                if (picture != null) {
                    ImageLoader.getInstance().displayImage(picture, imgUserProfile);
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    ImageUtils.loadBlurImage(ivCoverPhoto, picture, R.color.shade_grey);
                } else {
                    imgUserProfile.setImageResource(R.drawable.default_user);
                }
                dialog.dismiss();

            }
        });
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.actionClicked("Profile_Edit_Dialog_Camera");
                if (!allowPermission) {
                    askForPermission();
                } else {
                    getProfileImage();
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() runs before the double-click check, so invalid input always shows its
                // error. The request goes out only when the network is available and a token
                // exists; with no token, nothing happens.
                if(validate()) {
	                if (!Utils.isDoubleClick()) {
	                    MoEngageUtil.actionClicked("Profile_Edit_Dialog_SUBMIT");
	                    profileUpdateParams.clear();
	                    profileUpdateParams.put("first_name", ed_first_name.getText().toString());
	                    profileUpdateParams.put("last_name", ed_last_name.getText().toString());
	                    profileUpdateParams.put("platform", "andorid");
	                    profileUpdateParams.put("mobile", ed_number.getText().toString());
	                    // Gender is the lower-cased label of the checked radio button, for example
	                    // "Male" becomes "male". setUserData compares it back the same way.
	                    int selectedId = radioSex.getCheckedRadioButtonId();
	                    selectedGenderButton = (RadioButton) convertView.findViewById(selectedId);
	                    profileUpdateParams.put("gender", "" + selectedGenderButton.getText().toString().toLowerCase());
	
	                    if (Utils.isNetworkAvailable(mContext)) {
	                        if (TOKEN.length() > 0) {
	                            progressBar.show();
	                            MoEngageUtil.actionCallInternalApi("callUpDateProfile", "CALLED", "Profile_Edit_Dialog_SUBMIT_Clicked");
	                            callUpDateProfile(profileUpdateParams);
	                        }
	                    } else {
	                        MoEngageUtil.actionCallInternalApi("callUpDateProfile", "NOT CALLED", "No Internet");
	                        Utils.DialogOneButton(ProfileActivityNew.this, getString(R.string.str_info), getString(R.string.str_network_not_available), true);
	                    }
	                }
                }
            }
        });

        btn_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.actionClicked("Profile_Edit_Dialog_CANCEL_btn");
                String picture = SingletonUserInfo.getInstance().getUserDetails().picture;
                if (picture != null) {
                    ImageLoader.getInstance().displayImage(picture, imgUserProfile);
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    ImageUtils.loadBlurImage(ivCoverPhoto, picture, R.color.shade_grey);
                } else {
                    imgUserProfile.setImageResource(R.drawable.default_user);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the edit as multipart parts. "photo" is attached only when destination was set by a
     * camera or gallery pick. The platform part is the literal "android"; the map's platform entry
     * is not read.
     */
    private void callUpDateProfile(HashMap<String, String> profileUpdateParams) {
        MultipartBody.Part body = null;
        if (destination != null) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), destination);
            body = MultipartBody.Part.createFormData("photo", destination.getName(), requestFile);
        }
        RequestBody first_name = RequestBody.create(
                MediaType.parse("text/plain"), profileUpdateParams.get("first_name"));
        RequestBody last_name = RequestBody.create(
                MediaType.parse("text/plain"), profileUpdateParams.get("last_name"));
        RequestBody platform = RequestBody.create(
                MediaType.parse("text/plain"), "android");

        RequestBody mobile = RequestBody.create(
                MediaType.parse("text/plain"), profileUpdateParams.get("mobile"));
        RequestBody gender = RequestBody.create(
                MediaType.parse("text/plain"), profileUpdateParams.get("gender"));

        Call<Login> callRegisterPost = PostApiClient.get().updateUser(TOKEN, first_name, last_name, platform, mobile, gender, body, "1.2.0");
        callRegisterPost.enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                // Every branch dismisses progressBar, so the overlay shown at submit never stays
                // up. Only status 200 with a non-null customer updates state.
                Login serverData = response.body();
                if (serverData != null) {
                    if (serverData.status_code == 200) {

                        if (serverData.data.customer != null) {
                            progressBar.dismiss();
                            user_data = serverData.data.customer;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The name is first set from the edit text and then from the server's
                            // first_name, so the server value is the one applied last.
                            if (ed_first_name.getText().toString().length() > 0) {
                                tvUsername.setText(ed_first_name.getText().toString());
                            }
                            ViewUtils.setText(tvUsername,user_data.first_name);
                            // Writes the new profile into SingletonUserInfo and HomeScreen, so
                            // later onResume calls and the home screen show the update.
                            SingletonUserInfo.getInstance().setUserDetails(serverData.data.customer);
                            HomeScreen.getInstance().setUpUserDetails(user_data);
                            Toast.makeText(mContext, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();

                            String picture = serverData.data.customer.picture;
                            if (picture != null) {
                                ImageLoader.getInstance().displayImage(picture, imgUserProfile, options, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        progress_bar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        progress_bar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        progress_bar.setVisibility(View.GONE);
                                        imgUserProfile.setVisibility(View.VISIBLE);
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        progress_bar.setProgress(Math.round(100.0f * current / total));
                                    }
                                });

                                ImageUtils.loadBlurImage(ivCoverPhoto,picture,R.color.shade_grey);
                            }
                            MoEngageUtil.actionUpdateProfile("Success", "");
                        } else {
                            progressBar.dismiss();
                            MoEngageUtil.actionUpdateProfile("Failed", "response customer null");
                            Toast.makeText(ProfileActivityNew.this, "Server error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressBar.dismiss();
                        MoEngageUtil.actionUpdateProfile("Failed", "response status_code " + serverData.status_code);
                        Toast.makeText(ProfileActivityNew.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressBar.dismiss();
                    MoEngageUtil.actionUpdateProfile("Failed", "response body is NULL");
                    Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.str_something_wrong), true);
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                progressBar.dismiss();
                MoEngageUtil.actionUpdateProfile("Failed", message);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure. Names are trimmed and may hold only
     * letters, digits, '.', '?' and spaces, so "Anne-Marie" fails on the hyphen. The mobile field
     * allows one optional '+' and then 7 to 15 digits: "+919876543210" passes, while "12345" and
     * "98765 43210" fail. The email field is not checked and is not submitted.
     */
    private boolean validate() {
        if (ed_first_name.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, "First Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!ed_first_name.getText().toString().trim().matches("^[a-zA-Z0-9.? ]*")) {
            TextViewUtils.setErrorText(ed_first_name, "Invalid First Name", true);
            return false;
        } else if (ed_last_name.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, "Last Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!ed_last_name.getText().toString().trim().matches("^[a-zA-Z0-9.? ]*")) {
            TextViewUtils.setErrorText(ed_last_name, "Invalid Last Name", true);
            return false;
        } else if (!ed_number.getText().toString().trim().matches("[+]{0,1}[0-9]{7,15}")) {
            Toast.makeText(mContext, "Please enter a valid mobile number", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runtime permissions exist only above API 22. Missing storage-read and camera permissions are
     * requested together with code 777. In that case this call does not open the picker. When
     * nothing is missing, or on older devices, the picker opens at once.
     */
    private void askForPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            int read_permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int camera_permission = checkSelfPermission(Manifest.permission.CAMERA);
            if (read_permission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (camera_permission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 777);
            }else {
                getProfileImage();
            }
        } else {
            getProfileImage();
        }
    }

    /**
     * Shows a full-width chooser between camera and gallery. It is not cancelable, so only its
     * cancel row or a choice closes it. The camera route needs a FileProvider URI from API O on,
     * and a plain file URI before that. An exception from show() is printed, and no picker
     * appears.
     */
    private void getProfileImage() {
        final Dialog mediaDialog = new Dialog(this, R.style.DialogeTheme);
        mediaDialog.setCancelable(false);
        mediaDialog.setContentView(R.layout.choosemedia_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mediaDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mediaDialog.getWindow().setAttributes(lp);
        tvTakeImg = (TextView) mediaDialog.findViewById(R.id.tv_take_picture);
        tvChooseImg = (TextView) mediaDialog.findViewById(R.id.tv_choose_picture);
        tvCancel = (TextView) mediaDialog.findViewById(R.id.tv_cancel_popup);

        tvTakeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaDialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    openCameraIntent();
                } else {
                    captureImage();
                }
            }
        });
        tvChooseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaDialog.dismiss();
                Intent openGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                openGalleryIntent.setType("image/*");
                startActivityForResult(openGalleryIntent, PICK_IMAGE_GALLERY);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaDialog.dismiss();
            }
        });
        try {
            mediaDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void captureImage() {
        // The file URI given to the camera app relies on the VM policy cleared in initViews.
        Intent CEI = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = Utils.getOutputMediaFileUri(1,getResources().getString(R.string.app_name));
        CEI.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(CEI, PICK_IMAGE_CAMERA);
    }

    /**
     * Goes ahead only when some app handles ACTION_IMAGE_CAPTURE. If createImageFile throws,
     * photoFile stays null and no camera starts. The authority string must match the FileProvider
     * declared for this app, or getUriForFile throws.
     */
    private void openCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                Uri uri = FileProvider.getUriForFile(
                        mContext,
                        "com.starofficial.provider",
                        photoFile
                );
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                fileUri = uri;
                startActivityForResult(intent, PICK_IMAGE_CAMERA);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory. Its name is "IMG_", then
     * yyyyMMdd_HHmmss, then "_", then digits added by createTempFile. The path is kept in
     * imageFilePath for previewCapturedImage.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Copies user_data into the edit dialog and does nothing while user_data is null. Email and
     * mobile follow the same three-case rule as the header: verified value from the singleton,
     * else the profile value with a tick, else the plain value or blank. A verified number is
     * locked against editing. Any gender other than male or female, in any case, leaves the radios
     * as the layout set them.
     */
    private void setUserData() {
        if (user_data != null) {

            if (user_data.first_name != null) {
                ed_first_name.setText(user_data.first_name);
            } else {
                ed_first_name.setText("");
            }

            if (user_data.last_name != null) {
                ed_last_name.setText(user_data.last_name);
            } else {
                ed_last_name.setText("");
            }

	      if (SingletonUserInfo.getInstance().getIsEmailVerified() && SingletonUserInfo.getInstance().getVerifiedEmailAddress() != null && SingletonUserInfo.getInstance().getVerifiedEmailAddress().length() > 0) {
		      ed_email.setText(SingletonUserInfo.getInstance().getVerifiedEmailAddress());
		      ed_email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verify, 0);
		      ed_email.setCompoundDrawablePadding(7);
	      } else if (SingletonUserInfo.getInstance().getIsEmailVerified() && !Utils.isEmpty(user_data.email)) {
		      ed_email.setText(user_data.email);
		      ed_email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verify, 0);
		      ed_email.setCompoundDrawablePadding(7);
	      } else {
		      ed_email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		      if (!Utils.isEmpty(user_data.email)) {
			      ed_email.setText(user_data.email);
		      } else {
			      ed_email.setText("");
		      }
	      }


	      if (SingletonUserInfo.getInstance().getIsMobileVerified() && SingletonUserInfo.getInstance().getVerifiedMobileNum() != null && SingletonUserInfo.getInstance().getVerifiedMobileNum().length() > 0) {
		      ed_number.setText(SingletonUserInfo.getInstance().getVerifiedMobileNum());
              ed_number.setClickable(false);
              ed_number.setFocusable(false);
              ed_number.setEnabled(false);
              ed_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verify, 0);
	      } else if (SingletonUserInfo.getInstance().getIsMobileVerified() && !Utils.isEmpty(user_data.mobile)) {
		      ed_number.setText(user_data.mobile);
		      ed_number.setClickable(false);
		      ed_number.setFocusable(false);
		      ed_number.setEnabled(false);
		      ed_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verify, 0);
	      } else {
              ed_number.setClickable(true);
              ed_number.setFocusable(true);
              ed_number.setEnabled(true);
              ed_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		      if (!Utils.isEmpty(user_data.mobile)) {
			      ed_number.setText(user_data.mobile);
		      } else {
			      ed_number.setText("");
		      }
	      }

            if (user_data.gender != null) {
                String gender = user_data.gender.toLowerCase();
                switch (gender) {
                    case "male":
                        rb_male.setChecked(true);
                        break;
                    case "female":
                        rb_female.setChecked(true);
                        break;
                }
            }
            try {
                if (user_data.picture != null) {
                    ImageLoader.getInstance().displayImage(user_data.picture, imgUserDialog, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progress_bar_dialog.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progress_bar_dialog.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progress_bar_dialog.setVisibility(View.GONE);
                            imgUserProfile.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            progress_bar_dialog.setProgress(Math.round(100.0f * current / total));
                        }
                    });

                    // The cover is refreshed from the same picture while the dialog avatar loads.
                    ImageUtils.loadBlurImage(ivCoverPhoto,user_data.picture,R.color.shade_grey);
                } else {
                    imgUserDialog.setImageResource(R.drawable.user_profile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This method branches on the request code, and for the camera also on the result code.
        // The camera branch reads the file the camera was given, not anything in data.
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, so no stream from an earlier pick is carried over.
        inputStreamImg = null;

        if (requestCode == PICK_IMAGE_CAMERA && resultCode == RESULT_OK) {
            try {
                previewCapturedImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_IMAGE_GALLERY) {
            if (data != null) {
                Uri dataUri = data.getData();
                try {
                    bitmap = android.provider.MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), dataUri);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    // destination points at the picked file's own path. The original file is
                    // uploaded, not the resized bitmap shown in the preview.
                    imgPath = Utils.getRealPathFromURI(dataUri, mContext);
                    destination = new File(imgPath);
                    bitmap = Utils.getResizedBitmap(bitmap, 400);
                    imgUserDialog.setImageBitmap(bitmap);
                    imgUserProfile.setImageBitmap(bitmap);
                    // getImageUri saves the preview into the shared media store so the blur helper
                    // can load it by URI.
                    ImageUtils.loadBlurImageFromUri(ivCoverPhoto, getImageUri(getApplicationContext(),bitmap),R.color.shade_grey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 311 && resultCode == RESULT_OK) {
            // Passes the edit screen's result and data back to this screen's caller, then closes
            // this screen.
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000 photo becomes
     * 500x375. From API O on, the file comes from imageFilePath and Glide loads it into both
     * views. Before O, it comes from fileUri. There, a failed decode throws NullPointerException
     * at compress; the exception is caught and printed, so no preview appears, but destination has
     * not been set yet.
     */
    private void previewCapturedImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = BitmapFactory.decodeFile(imageFilePath,options);
                destination = new File(imageFilePath);
                if (bitmap == null) {
                    imgUserDialog.setImageResource(R.drawable.user_profile);
                } else {
                    Glide.with(this)
                            .load(imageFilePath)
                            .into(imgUserDialog);
                }
                Glide.with(this)
                        .load(imageFilePath)
                        .into(imgUserProfile);
            } else {
                bitmap = BitmapFactory.decodeFile(fileUri.getPath(),options);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                destination = new File(fileUri.getPath());
                bitmap = Utils.getResizedBitmap(bitmap, 400);
                if (bitmap != null) {
                    imgUserDialog.setImageBitmap(bitmap);
                    imgUserProfile.setImageBitmap(bitmap);
                    ImageUtils.loadBlurImageFromUri(ivCoverPhoto, getImageUri(getApplicationContext(),bitmap),R.color.shade_grey);
                } else {
                    imgUserDialog.setImageResource(R.drawable.user_profile);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap into a memory buffer and also inserts it into the shared MediaStore
     * under the title "Title", so each call adds a new gallery entry. insertImage returns null on
     * failure, and Uri.parse then throws NullPointerException.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /* ++++++++++ Log Out Code . . . ++++++++++ */
    private String LOGIN_TYPE = "";


    /**
     * Resets the shared session: clears the singleton user, and the HomeScreen static views that
     * are non-null, sets the wallet to "0" and logs out of the Facebook SDK's LoginManager.
     */
    private void clearLogInData() {
        SingletonUserInfo.getInstance().clearUserDetails();
        if (HomeScreen.tvUserName != null)
            HomeScreen.tvUserName.setText("User Name");
        if (HomeScreen.imgUser != null)
            ImageUtils.loadDrawableImage(HomeScreen.imgUser, R.drawable.user);
        if (HomeScreen.tvXpCount != null)
            HomeScreen.tvXpCount.setText("0");

        SingletonUserInfo.getInstance().setUpWalletBalance("0");
        LoginManager.getInstance().logOut();
    }

    public void clearLogoutUserInfo() {
        // Read before Utils.deleteAllData runs, so the switch below uses the login type stored at
        // logout time.
        USER_LOGIN_TYPE = PPSharedPreference.getInstance().getSharedPreferences().getString("login_type", "");
        Utils.deleteAllData();
        clearLogInData();

        // Each path starts LoginActivityV2 in a new task with CLEAR_TOP and then finishes this
        // screen. Google logins also sign out of FirebaseAuth first. If that sign-out throws, the
        // exception is printed and the login screen is not started.
        if (USER_LOGIN_TYPE.length() > 0) {
            switch (USER_LOGIN_TYPE) {
                case "google":
                    try {
                        FirebaseAuth.getInstance().signOut();
	                    Intent httpIntent = new Intent(mContext, LoginActivityV2.class);
	                    httpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    httpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(httpIntent);
	                    finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "facebook":
                    Intent httpIntent = new Intent(mContext, LoginActivityV2.class);
                    httpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    httpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(httpIntent);
                    finish();
                    break;
                default:
                    Intent httpIntent1 = new Intent(mContext, LoginActivityV2.class);
                    httpIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    httpIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(httpIntent1);
                    finish();
                    break;
            }
        } else {
	        Intent httpIntent = new Intent(mContext, LoginActivityV2.class);
	        httpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        httpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(httpIntent);
	        finish();
        }
    }
}
