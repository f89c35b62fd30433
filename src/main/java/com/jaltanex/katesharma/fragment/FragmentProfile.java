/*
 * Profile screen that shows the signed-in user's picture, name, account id, fan badge, coin
 * balance and badge list, and offers edit, wallet, coin purchase, password reset, rate, share and
 * log-out actions. On every onResume it rereads the auth token from shared preferences and fills
 * the views from the user cached in SingletonUserInfo, falling back to a profile request through
 * PostApiClient when that cache is empty. Editing opens a dialog seeded from user_data; a new
 * photo comes from the camera or the gallery through onActivityResult, which stores the file in
 * destination for callUpDateProfile to send as a multipart part. A successful update writes the
 * returned user back to user_data, SingletonUserInfo and HomeScreen. Previews write into
 * imgUserDialog, which exists only after profile_info_dialog has run, so the photo path is
 * reachable only from inside that dialog.
 */
package com.jaltanex.katesharma.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.imagetransitionlibrary.TransitionImageView;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.ActivityPurchaseCoins;
import com.jaltanex.katesharma.activity.DialogActivity;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.activity.ProfileActivity;
import com.jaltanex.katesharma.activity.WalletActivity;
import com.jaltanex.katesharma.adapter.FragmentBadgesListAdapter;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.models.ResponseBean;
import com.jaltanex.katesharma.models.UserData;
import com.jaltanex.katesharma.models.coinpackages.Coins;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.ResetPasswordDialog;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;
import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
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
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Acts as the shared click listener for the coin, wallet, bookmark, rate, share, log-out and
 * change-password views registered in initializeView; onClick picks the action by view id.
 */
public class FragmentProfile extends Fragment implements View.OnClickListener {

    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    private final String TAG = "FragmentProfile";
    private final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;
    TextView tvCoins;
    TextView txtChangePassword;
    TextView tvMailId;
    Typeface type;
    TextView tvTakeImg;
    TextView tvChooseImg;
    TextView tvCancel;
    RadioButton genderRadioButton;
    private Context mContext;
    private TextView tvFanLevel;
    private ImageView img_facebook, img_twitter, img_gPlus, img_whatsapp;
    /**
     * Latest decoded preview of a captured or picked photo; both cancel handlers in the edit
     * dialog reset it to null.
     */
    private Bitmap bitmap = null;
    private TransitionImageView imgUserProfile;
    private TextView tvUsername;
    private ProgressBar pBCoin, progress_bar, progress_bar_dialog;
    private DisplayImageOptions options;
    private LinearLayout ll_edit, ll_logOut;
    private TextView txtBookMark, txtRateUs, txtWallet, txtLogOut, txtShare, txtRefer;
    private LinearLayout ll_share, ll_wallet;
    /**
     * Edit-profile dialog; profile_info_dialog replaces it on each call, and a successful update
     * dismisses it.
     */
    private AlertDialog dialog;
    private CircleImageView imgUserDialog;
    private ImageView iv_edit_profile;
    private ImageView ivFanBadge;
    private Button btn_submit, btn_cancel_dialog;
    /**
     * Edit-dialog views, rebound each time profile_info_dialog inflates a fresh layout; they stay
     * null until the dialog has been opened once.
     */
    private EditText ed_first_name, ed_last_name, ed_number, ed_email;
    private TextView txtGender;
    private RadioButton rb_female, rb_male;
    private InputStream inputStreamImg;
    private String imgPath = null;
    /**
     * Photo file to upload with the next profile update. A camera or gallery result sets it, and
     * cancelling the dialog or a successful update clears it; while null, callUpDateProfile sends
     * no photo part.
     */
    private File destination = null;
    private ImageView iv_cancel_dialog;
    private Animation slide_down, slide_up;
    private Uri mImageCaptureUri;
    /**
     * Auth token from shared preferences; an empty string means signed out and blocks the
     * logged-in actions. It is reread in initializeView, onResume, callAPI, callUpdateCoinsApi and
     * the log-out click, so a sign-in elsewhere is picked up on the next resume.
     */
    private String TOKEN;
    /**
     * Form values filled by the submit handler and read back by callUpDateProfile; cleared before
     * each fill so no value from an earlier submit survives.
     */
    HashMap<String, String> updateParams = new HashMap<>();
    /**
     * Last known user: from the singleton cache, the profile response or the update response. It
     * seeds the edit dialog and supplies the email for a password reset.
     */
    private UserData user_data = null;
    /**
     * Absolute path of the file made by createImageFile; previewCapturedImage reads it on API 26
     * and up.
     */
    private String imageFilePath = "";
    private RecyclerView rcv_badges_list;

    private LinearLayoutManager layoutManager;

    private ArrayList<String> data;
    private FragmentBadgesListAdapter mbadgesListAdapter;
    private LinearLayout layoutBuyCoins;
    private CustomProgressBar progressBar;
    private String screenName = "View Profile Screen";
    /**
     * Output Uri handed to the camera app. Below API 26, previewCapturedImage decodes the photo
     * from this Uri's path.
     */
    private Uri fileUri;
    private ResetPasswordDialog dialogReset;
    /**
     * Set to true only by a granted permission result; while false, the dialog's camera icon runs
     * askForPermission before showing the image source chooser.
     */
    private boolean allowPermission;
    private ImageView ivCamera;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is set before initializeView because the layout manager and the progress bar
        // built there need it.
        View v = inflater.inflate(R.layout.frag_profile_new, container, false);
        mContext = getActivity();
        // Display options are built first so every later Universal Image Loader call in this class
        // can reuse them.
        initImageDisplayLoader();
        initializeView(v);
        setClickListener();
        return v;
    }

    /**
     * Options shared by the image loads: memory and disk caching, RGB_565 bitmaps (2 bytes per
     * pixel instead of 4 for ARGB_8888, so a 400x400 image takes 320,000 bytes instead of
     * 640,000), a 100 ms fade-in, and EXIF orientation applied to the decoded image.
     */
    private void initImageDisplayLoader() {
        // ImageLoader
        options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100)).cacheOnDisk(true).considerExifParams(true).build();
    }

    private void initializeView(View v) {
        // Token read here so the log-out row already matches the stored sign-in state before
        // onResume runs callAPI.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        layoutBuyCoins = v.findViewById(R.id.layoutBuyCoins);
        img_facebook = v.findViewById(R.id.img_facebook);
        img_twitter = v.findViewById(R.id.img_twitter);
        img_gPlus = v.findViewById(R.id.img_gPlus);
        img_whatsapp = v.findViewById(R.id.img_whatsapp);

        iv_edit_profile = v.findViewById(R.id.iv_edit_profile);
        ivFanBadge = v.findViewById(R.id.ivFanBadge);

        imgUserProfile = v.findViewById(R.id.imgUserProfile);
        tvCoins = v.findViewById(R.id.tvCoins);

        tvUsername = v.findViewById(R.id.tvUsername);
        tvFanLevel = v.findViewById(R.id.tvFanLevel);

        txtWallet = v.findViewById(R.id.txtWallet);
        ll_wallet = v.findViewById(R.id.nav_ll_wallet);

        txtBookMark = v.findViewById(R.id.txtBookMark);
        txtRateUs = v.findViewById(R.id.txtRateUs);
        txtLogOut = v.findViewById(R.id.txtLogOut);
        txtShare = v.findViewById(R.id.txtShare);
        txtRefer = v.findViewById(R.id.txtRefer);

        ll_edit = v.findViewById(R.id.ll_edit);
        ll_logOut = v.findViewById(R.id.ll_logOut);

        pBCoin = v.findViewById(R.id.progressBarCoin);
        progress_bar = v.findViewById(R.id.progress_bar);

        txtChangePassword = (TextView) v.findViewById(R.id.txtChangePassword);
        tvMailId = (TextView) v.findViewById(R.id.tvMailId);

        txtChangePassword.setOnClickListener(this);

        ll_wallet.setOnClickListener(this);

        // Fixed size tells RecyclerView that adapter changes do not alter the list's own bounds,
        // so it can skip a full relayout on item updates.
        rcv_badges_list = (RecyclerView) v.findViewById(R.id.rcv_badges_list);
        rcv_badges_list.setHasFixedSize(true);

        // Badges scroll sideways, newest layout order left to right (reverseLayout false).
        layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rcv_badges_list.setLayoutManager(layoutManager);

        layoutBuyCoins.setOnClickListener(this);

        txtBookMark.setOnClickListener(this);
        txtRateUs.setOnClickListener(this);
        txtShare.setOnClickListener(this);
        txtLogOut.setOnClickListener(this);
        txtRefer.setOnClickListener(this);

        // Log-out is offered only when a token is stored; callAPI repeats this check on every
        // resume.
        if (TOKEN.length() > 0) {
            ll_logOut.setVisibility(View.VISIBLE);
        } else {
            ll_logOut.setVisibility(View.GONE);
        }
        // Installs a VM policy built with no detections, replacing any VM-wide StrictMode checks
        // set before for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        slide_down = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up);

        // One progress dialog per view, shown by the submit handler and dismissed in every branch
        // of the update callback.
        setUpProgressDialog();

        // Runs after every target view has been found, since the showcase anchors on those views.
        addShowCaseTo();
    }

    /**
     * One-time guided tour over the buy-coins, edit and wallet views. The showcase_profile flag
     * defaults to true, so the tour runs on the first creation; the flag is written false right
     * after start, so later creations skip it even if the user left the tour early.
     */
    private void addShowCaseTo() {
        boolean isFirstLaunch = PPSharedPreference.getInstance().getSharedPreferences()
                .getBoolean("showcase_profile", true);

        if (isFirstLaunch) {
            List<TapTarget> tapTargets = new ArrayList<>();
            tapTargets.add(Utils.getTargetView(layoutBuyCoins, getResources().getString(R.string.showcaseCoinsTitle),
                    getResources().getString(R.string.showcaseCoinsDescription)));
            tapTargets.add(Utils.getTargetView(ll_edit, getResources().getString(R.string.showcaseEditProfileTitle),
                    getResources().getString(R.string.showcaseEditProfileDescription)));
            tapTargets.add(Utils.getTargetView(txtWallet, getResources().getString(R.string.showcaseWalletTitle),
                    getResources().getString(R.string.showcaseWalletDescription)));
            // TapTargetSequence shows the targets in list order: coins, then edit, then wallet.
            new TapTargetSequence(getActivity())
                    .targets(tapTargets)
                    .start();

            // apply() writes the flag asynchronously; the in-memory preferences already return
            // false for the next read.
            PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("showcase_profile",
                    false).apply();
        }
    }

    private void setUpProgressDialog() {
        progressBar = new CustomProgressBar(mContext, "Loading...");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Refreshes the screen from the current sign-in state. Signed in: the cached user goes to
     * callSingletoneUserData, which requests the profile from the server only when the cache is
     * null. Signed out: log-out is hidden and the badge adapter is built with null.
     */
    private void callAPI() {
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        if (TOKEN.length() > 0) {
            ll_logOut.setVisibility(View.VISIBLE);
            UserData singletoneData = SingletonUserInfo.getInstance().getUserDetails();
            callSingletoneUserData(singletoneData);
        } else {
            ll_logOut.setVisibility(View.GONE);
            mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, null);
            rcv_badges_list.setAdapter(mbadgesListAdapter);
        }
    }

    /**
     * Renders a cached user: badge adapter, picture, picture click, name, account id and fan
     * badge. A null argument means nothing is cached and starts callProfileDetails instead.
     */
    private void callSingletoneUserData(UserData userDetails) {
        if (userDetails != null) {
            user_data = userDetails;
            // The adapter gets the user only when badges is non-null and non-empty; a null list or
            // one of size 0 both build the adapter with null.
            if (userDetails.badges != null) {
                if (userDetails.badges.size() > 0) {
                    mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, userDetails);
                    rcv_badges_list.setAdapter(mbadgesListAdapter);
                } else {
                    mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, null);
                    rcv_badges_list.setAdapter(mbadgesListAdapter);
                }
            } else {
                mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, null);
                rcv_badges_list.setAdapter(mbadgesListAdapter);
            }

            // Picasso shows user_profile while loading and again if the load fails; with no
            // picture URL the view keeps whatever it showed before.
            if (userDetails.picture != null) {
                Picasso.get()
                        .load(userDetails.picture)
                        .placeholder(R.drawable.user_profile)
                        .error(R.drawable.user_profile)
                        .into(imgUserProfile);
            }
            // Tapping the picture opens DialogActivity with the picture URL in the "image" extra.
            imgUserProfile.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), DialogActivity.class);
                    i.putExtra("image", userDetails.picture);
                    // Shared-element transitions need API 21, so older devices start the same
                    // intent without the animation bundle.
                    if (Build.VERSION.SDK_INT >= 21) {
                        // The transition name string ties imgUserProfile to the matching view in
                        // DialogActivity so the image animates between them.
                        ActivityOptions options =
                                ActivityOptions.makeSceneTransitionAnimation(getActivity(), imgUserProfile, getString(R.string.transition_dialog));
                        startActivity(i, options.toBundle());
                    } else {
                        startActivity(i);
                    }
                }
            });

            // Null and empty first names both fall back to the text "User Name".
            if (userDetails.first_name != null) {
                if (userDetails.first_name.length() > 0) {
                    ViewUtils.setText(tvUsername, userDetails.first_name);
                } else {
                    ViewUtils.setText(tvUsername, "User Name");
                }
            } else {
                ViewUtils.setText(tvUsername, "User Name");
            }

            // The account id line shows the email with a prefix, or stays blank when the email is
            // null or empty.
            if (userDetails.email != null) {
                if (userDetails.email.length() > 0) {
                    ViewUtils.setText(tvMailId, "Account Id: " + userDetails.email);
                } else {
                    ViewUtils.setText(tvMailId, "");
                }
            } else {
                ViewUtils.setText(tvMailId, "");
            }

            // Top-fan badge only when HomeScreen.topFanId is non-empty and equals this user's _id;
            // for example, topFanId "abc" and _id "abc" give badge_top_fan, anything else gives
            // ic_fan_silver.
            if (HomeScreen.topFanId != null && HomeScreen.topFanId.length() > 0) {
                if (userDetails._id.equals(HomeScreen.topFanId)) {
                    ImageUtils.loadDrawableImage(ivFanBadge, R.drawable.badge_top_fan);
                } else {
                    ImageUtils.loadDrawableImage(ivFanBadge, R.drawable.ic_fan_silver);
                }
            } else {
                ImageUtils.loadDrawableImage(ivFanBadge, R.drawable.ic_fan_silver);
            }
        } else {
            callProfileDetails();
        }
    }

    /**
     * Fetches the profile with the stored token. On status 200 it stores and renders the customer,
     * and rebuilds the badge adapter with that customer even if it is null. A body with any other
     * status leaves the screen unchanged; a null body shows an info dialog; a transport failure
     * shows the error message as a toast.
     */
    private void callProfileDetails() {
        PostApiClient.get().getUserProfile(TOKEN, "1.2.0").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.customer != null) {
                            user_data = response.body().data.customer;
                            setResponseData(response.body().data.customer);
                        }
                        mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, response.body().data.customer);
                        rcv_badges_list.setAdapter(mbadgesListAdapter);
                    }
                } else {
                    Utils.DialogOneButton(mContext, getString(R.string.str_info),
                            getString(R.string.txt_something_wrong), true);
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renders a user from the server: picture through Universal Image Loader with the shared
     * options, name with its fallback, and fan badge. It does not set the email line, picture
     * click or badge adapter; callProfileDetails sets the adapter itself.
     */
    private void setResponseData(UserData customer) {
        //set the content to the fields as per the response
        if (customer.picture != null) {
            ImageLoader.getInstance().displayImage(customer.picture, imgUserProfile, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // progress_bar is visible only between load start and its completion or
                    // failure.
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
                    // Converts bytes read into a percentage: current 512 of total 2048 gives 100 *
                    // 512 / 2048 = 25. The float division means a zero total does not throw.
                    progress_bar.setProgress(Math.round(100.0f * current / total));
                }
            });
        }

        if (customer.first_name != null) {
            if (customer.first_name.length() > 0)
                ViewUtils.setText(tvUsername, customer.first_name);
            else
                ViewUtils.setText(tvUsername, "User Name");
        } else
            ViewUtils.setText(tvUsername, "User Name");


        if (HomeScreen.topFanId != null && HomeScreen.topFanId.length() > 0) {
            if (customer._id.equals(HomeScreen.topFanId)) {
                ImageUtils.loadDrawableImage(ivFanBadge, R.drawable.badge_top_fan);
            } else {
                ImageUtils.loadDrawableImage(ivFanBadge, R.drawable.ic_fan_silver);
            }
        } else {
            ImageUtils.loadDrawableImage(ivFanBadge, R.drawable.ic_fan_silver);
        }
    }

    /**
     * Wires the edit row and the four share icons. Editing needs a token; each share icon acts
     * only when Utils.isDoubleClick returns false, so a quick repeat tap does nothing.
     */
    private void setClickListener() {

        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users get the not-logged-in dialog instead of the edit form.
                if (TOKEN.length() > 0) {
                    profile_info_dialog();
                } else {
                    Utils.showNotLoggedInDialog(mContext);
                }
            }
        });

        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    // The installed check runs first, so a missing package goes straight to the
                    // install toast without querying share targets.
                    if (appInstalledOrNot("com.facebook.katana")) {
                        List<Intent> shareIntents = new ArrayList<Intent>();

                        // getShareIntent returns an ACTION_SEND intent pinned to the first share
                        // activity whose package or class name contains the given string, or null
                        // when none matches.
                        Intent facebookIntent = getShareIntent("com.facebook.katana", "subject",
                                "https://play.google.com/store/apps/details?id=" + RazrApplication.PACKAGE_NAME + "&hl=en");
                        if (facebookIntent != null)
                            shareIntents.add(facebookIntent);
                        try {
                            if (shareIntents.size() > 0) {
                                // The first intent becomes the chooser's main target and any
                                // others go in EXTRA_INITIAL_INTENTS; with one intent, as here,
                                // that extra is an empty array.
                                Intent chooserIntent = Intent.createChooser(
                                        shareIntents.remove(0), "Share with");
                                chooserIntent
                                        .putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                                shareIntents.toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            }
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(mContext, "Please install Facebook application.",
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Please install Facebook application.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Please install Facebook application.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        img_gPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    // Sends a plain-text store link straight to one package; if that package is
                    // not installed, startActivity throws ActivityNotFoundException, which the
                    // catch turns into a toast.
                    Intent gplusIntent = new Intent();
                    gplusIntent.setAction(Intent.ACTION_SEND);
                    gplusIntent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details" + "?id=" +
                                    RazrApplication.PACKAGE_NAME + "&hl=en");
                    gplusIntent.setType("text/plain");
                    gplusIntent.setPackage("com.google.android.apps.plus");
                    try {
                        startActivity(gplusIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(mContext, "Please install Google+ application.",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please install Google+ application.",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });

        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    // Same direct-share pattern as above, pinned to a different package.
                    Intent twitterIntent = new Intent();
                    twitterIntent.setAction(Intent.ACTION_SEND);
                    twitterIntent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details" + "?id=" +
                                    RazrApplication.PACKAGE_NAME + "&hl=en");
                    twitterIntent.setType("text/plain");
                    twitterIntent.setPackage("com.twitter.android");
                    try {
                        startActivity(twitterIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(mContext, "Please install Twitter application.",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please install Twitter application.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        img_whatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    // Same direct-share pattern, pinned to another package.
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details" + "?id=" +
                                    RazrApplication.PACKAGE_NAME + "&hl=en");
                    whatsappIntent.setType("text/plain");
                    whatsappIntent.setPackage("com.whatsapp");
                    try {
                        startActivity(whatsappIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(mContext, "Please install WhatsApp application.",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please install WhatsApp application.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

    }

    /**
     * The argument is used as a package name; getPackageInfo throws NameNotFoundException when no
     * such package is installed, which yields false.
     */
    private boolean appInstalledOrNot(String url) {
        PackageManager packageManager = mContext.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Bottom-style chooser for the photo source: take a picture, pick from the gallery, or cancel.
     * It is not cancelable, so only its three options close it.
     */
    private void getProfileImage() {
        final Dialog choiceMediaDialog = new Dialog(getActivity(), R.style.DialogeTheme);
        choiceMediaDialog.setCancelable(false);
        choiceMediaDialog.setContentView(R.layout.choosemedia_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes before changing width and height keeps the theme's
        // other window settings.
        lp.copyFrom(choiceMediaDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        choiceMediaDialog.getWindow().setAttributes(lp);


        tvTakeImg = (TextView) choiceMediaDialog.findViewById(R.id.tv_take_picture);
        tvChooseImg = (TextView) choiceMediaDialog.findViewById(R.id.tv_choose_picture);
        tvCancel = (TextView) choiceMediaDialog.findViewById(R.id.tv_cancel_popup);

        tvTakeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choiceMediaDialog.dismiss();
                // API 26 and up takes the FileProvider path in openCameraIntent; older devices use
                // captureImage with the Uri from Utils. Both return under request code 1.
                if (Build.VERSION.SDK_INT >= 26) {
                    openCameraIntent();
                } else {
                    captureImage();
                }
            }
        });

        tvChooseImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                choiceMediaDialog.dismiss();
                // ACTION_PICK on external images returns a content Uri in the result's data under
                // PICK_IMAGE_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_GALLERY);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choiceMediaDialog.dismiss();
            }
        });

        // A failure to show the dialog is printed and the chooser simply does not appear.
        try {
            choiceMediaDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the camera only when some activity can handle ACTION_IMAGE_CAPTURE; otherwise
     * nothing happens and no message is shown. The photo goes to a file made by createImageFile,
     * shared with the camera as a content Uri.
     */
    private void openCameraIntent() {
        Intent pictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            //Create a file to store the image
            File photoFile = null;
            // If the file cannot be created, photoFile stays null and the camera is not launched,
            // and a message is shown.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(mContext, "Unable to open camera", Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the manifest;
                // getUriForFile throws IllegalArgumentException when no provider handles that
                // authority or when the file lies outside its configured paths.
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        "com.example.officialapp.provider",
                        photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // fileUri is kept for the shared camera request code; previewCapturedImage on this
                // API level reads imageFilePath instead.
                fileUri = photoURI;
                startActivityForResult(pictureIntent,
                        PICK_IMAGE_CAMERA);
            }
        }
    }

    /**
     * Makes an empty .jpg in the app's external Pictures directory, named "IMG_" plus a
     * yyyyMMdd_HHmmss timestamp and an underscore; createTempFile then adds random digits so two
     * captures in the same second get different names. The path is recorded in imageFilePath for
     * previewCapturedImage.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // If external storage is unavailable this is null, and createTempFile then uses the
        // default temporary-file directory.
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
     * Builds and shows the edit-profile dialog: finds its views, seeds them from user_data,
     * applies the custom font and wires cancel, camera and submit. Each call inflates a new layout
     * and rebinds the shared view fields.
     */
    public void profile_info_dialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(mContext, R.style.DialogeTheme));
        final View dialogView = inflater.inflate(R.layout.profile_edit_dialog, null);

        final RadioGroup radio_group = (RadioGroup) dialogView.findViewById(R.id.radioSex);
        iv_cancel_dialog = (ImageView) dialogView.findViewById(R.id.iv_cancel_dialog);
        ivCamera = (ImageView) dialogView.findViewById(R.id.ivCamera);

        ed_first_name = (EditText) dialogView.findViewById(R.id.ed_first_name);
        ed_last_name = (EditText) dialogView.findViewById(R.id.ed_last_name);
        ed_number = (EditText) dialogView.findViewById(R.id.ed_number);
        ed_email = (EditText) dialogView.findViewById(R.id.ed_email);

        btn_submit = (Button) dialogView.findViewById(R.id.btn_submit);
        btn_cancel_dialog = (Button) dialogView.findViewById(R.id.btn_cancel_dialog);

        txtGender = (TextView) dialogView.findViewById(R.id.txtGender);
        // This lookup happens before setUserData checks a button; the submit handler looks the
        // checked button up again at click time.
        genderRadioButton = (RadioButton) dialogView.findViewById(radio_group.getCheckedRadioButtonId());

        rb_male = (RadioButton) dialogView.findViewById(R.id.rb_male);
        rb_female = (RadioButton) dialogView.findViewById(R.id.rb_female);

        imgUserDialog = (CircleImageView) dialogView.findViewById(R.id.imgUser);
        progress_bar_dialog = (ProgressBar) dialogView.findViewById(R.id.progress_bar_dialog);

        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();
        // setCancelable after show still applies, letting back or an outside tap close the dialog.
        dialog.show();
        dialog.setCancelable(true);
        // The screen analytics event fires only when the dialog actually appeared.
        if (dialog.isShowing()) {
            Utils.setFirebaseAndGA("Edit Profile Screen");
        }

        // Runs after every dialog view is found, because it writes into those fields.
        setUserData();

        // The font is loaded from assets on each dialog open and applied to the form fields,
        // button and gender labels.
        type = Typeface.createFromAsset(getActivity().getAssets(), "abhaya_libre.ttf");
        ed_first_name.setTypeface(type);
        ed_last_name.setTypeface(type);
        ed_email.setTypeface(type);
        ed_number.setTypeface(type);
        btn_submit.setTypeface(type);
        txtGender.setTypeface(type);
        rb_female.setTypeface(type);
        rb_male.setTypeface(type);

        iv_cancel_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling restores the main profile image, because a preview may have written
                // an unsaved photo into it. It prefers the singleton user over user_data, shows
                // default_user when neither has a picture, and clears destination so no photo is
                // uploaded later.
                UserData current = SingletonUserInfo.getInstance().getUserDetails() != null ? SingletonUserInfo.getInstance().getUserDetails() : user_data;
                if (current != null && current.picture != null) {
                    ImageLoader.getInstance().displayImage(current.picture, imgUserProfile);
                    if (bitmap != null) {
                        bitmap = null;
                    }
                } else
                    imgUserProfile.setImageResource(R.drawable.default_user);
                destination = null;
                dialog.dismiss();

            }
        });

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a prior grant the permission check runs first; askForPermission opens
                // the chooser itself when everything is already granted.
                if (!allowPermission) {
                    askForPermission();
                } else {
                    FragmentProfile.this.getProfileImage();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the double-click guard, so an invalid form shows its
                // toast on every tap.
                if (validate()) {
                    if (!Utils.isDoubleClick()) {
                        updateParams.clear();
                        updateParams.put("first_name", ed_first_name.getText().toString());
                        updateParams.put("last_name", ed_last_name.getText().toString());
                        // callUpDateProfile sends its own platform literal rather than reading
                        // this entry.
                        updateParams.put("platform", "andorid");
                        updateParams.put("mobile", ed_number.getText().toString());
                        int selectedId = radio_group.getCheckedRadioButtonId();
                        genderRadioButton = (RadioButton) dialogView.findViewById(selectedId);
                        // Gender is the label text of the checked radio button, for example
                        // "Male".
                        updateParams.put("gender", "" + genderRadioButton.getText());

                        // With no network an info dialog appears; with network but no token
                        // nothing happens and the progress dialog is not shown.
                        if (Utils.isNetworkAvailable(mContext)) {
                            if (TOKEN.length() > 0) {
                                progressBar.show();
                                // Shows the progress dialog before the request; every branch of
                                // the response callback dismisses it.
                                callUpDateProfile(updateParams);
                            }
                        } else
                            Utils.DialogOneButton(getActivity(), getString(R.string.str_info),
                                    getString(R.string.str_network_not_available), true);
                    }
                }
            }
        });

        btn_cancel_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserData current = SingletonUserInfo.getInstance().getUserDetails() != null ? SingletonUserInfo.getInstance().getUserDetails() : user_data;
                if (current != null && current.picture != null) {
                    ImageLoader.getInstance().displayImage(current.picture, imgUserProfile);
                    if (bitmap != null) {
                        bitmap = null;
                    }
                } else
                    imgUserProfile.setImageResource(R.drawable.default_user);
                destination = null;
                dialog.dismiss();

            }
        });

    }

    /**
     * Only first and last name are required; trimming means a value of only spaces counts as
     * empty. The first failing field shows its toast and stops the check, so a form with both
     * names empty reports only the first name.
     */
    private boolean validate() {
        if (ed_first_name.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, "First Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ed_last_name.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, "Last Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Copies user_data into the dialog; when user_data is null the fields keep their inflated
     * defaults. Null text fields become empty strings.
     */
    private void setUserData() {
        if (user_data != null) {
            if (user_data.first_name != null) {
                ed_first_name.setText(user_data.first_name);
            } else
                ed_first_name.setText("");
            if (user_data.last_name != null) {
                ed_last_name.setText(user_data.last_name);
            } else
                ed_last_name.setText("");
            if (user_data.email != null) {
                ed_email.setText(user_data.email);
            } else
                ed_email.setText("");
            if (user_data.mobile != null) {
                ed_number.setText(user_data.mobile);
            } else
                ed_number.setText("");
            if (user_data.gender != null) {
                // Gender must match "Male" or "Female" exactly; any other value, such as "male",
                // leaves both buttons unchecked.
                switch (user_data.gender) {
                    case "Male":
                        rb_male.setChecked(true);
                        break;
                    case "Female":
                        rb_female.setChecked(true);
                        break;
                }
            }
            try {
                if (user_data.picture != null) {
                    // The dialog picture loads with its own progress bar; with no picture URL, the
                    // user_profile drawable is shown.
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
                            // Same percentage rule as the main image: current 300 of total 1200
                            // gives 25.
                            progress_bar_dialog.setProgress(Math.round(100.0f * current / total));
                        }
                    });
                } else
                    imgUserDialog.setImageResource(R.drawable.user_profile);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the profile update as multipart form data: five text/plain parts and, only when
     * destination is set, a "photo" file part named after the file. The response handling
     * dismisses the progress dialog in every branch and logs the outcome through
     * MoEngageUtil.actionLogin.
     */
    private void callUpDateProfile(HashMap<String, String> params) {
        MultipartBody.Part body = null;
        // No photo chosen leaves body null, so the request carries the text fields alone.
        if (destination == null) {

        } else {
            // The file is read when OkHttp writes the request, so destination must still exist on
            // disk at send time.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), destination);
            body = MultipartBody.Part.createFormData("photo", destination.getName(), requestFile);
        }
        RequestBody pF_name = RequestBody.create(MediaType.parse("text/plain"), params.get("first_name"));
        RequestBody pL_name = RequestBody.create(MediaType.parse("text/plain"), params.get("last_name"));
        RequestBody pPlatform = RequestBody.create(MediaType.parse("text/plain"), "andorid");
        RequestBody pPhone = RequestBody.create(MediaType.parse("text/plain"), params.get("mobile"));
        RequestBody pGender = RequestBody.create(MediaType.parse("text/plain"), params.get("gender"));

        // The same version string as the other requests here is sent with the update.
        PostApiClient.get().updateUser(TOKEN, pF_name, pL_name, pPlatform, pPhone, pGender, body, "1.2.0").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                Login body = response.body();
                if (body != null) {
                    if (body.status_code == 200) {

                        if (body.data.customer != null) {

                            // Success order: close the loader, store the user, clear destination
                            // so the photo is not resent, close the dialog, show the name, then
                            // publish the user to the singleton and HomeScreen.
                            progressBar.dismiss();

                            user_data = body.data.customer;
                            destination = null;

                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            if (ed_first_name.getText().toString().length() > 0)
                                tvUsername.setText(ed_first_name.getText().toString());

                            // This writes the server's first_name after the typed value, so the
                            // server value is what stays shown.
                            ViewUtils.setText(tvUsername, user_data.first_name);

                            // Updating the singleton lets the next callAPI render this user from
                            // the cache without a new profile request.
                            SingletonUserInfo.getInstance().setUserDetails(body.data.customer);
                            HomeScreen.getInstance().setUpUserDetails(user_data);

                            Toast.makeText(mContext, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                            // Reloads the main picture from the URL the server returned, replacing
                            // the local preview.
                            if (body.data.customer.picture != null) {
                                ImageLoader.getInstance().displayImage(body.data.customer.picture, imgUserProfile, options, new SimpleImageLoadingListener() {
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
                            }
                            // Each outcome is logged under "Update Profile": Success here,
                            // Partial_Success with a reason for a missing customer, a non-200
                            // status or a null body, and Failed with the transport message.
                            MoEngageUtil.actionLogin("Update Profile", "",
                                    "Success", "");
                        } else {
                            progressBar.dismiss();
                            MoEngageUtil.actionLogin("Update Profile", "",
                                    "Partial_Success", "response customer null");
                            Toast.makeText(getActivity(), "Server error",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressBar.dismiss();
                        MoEngageUtil.actionLogin("Update Profile", "",
                                "Partial_Success", "response status_code " + body.status_code);
                        Toast.makeText(getActivity(), "Something went wrong",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressBar.dismiss();
                    MoEngageUtil.actionLogin("Update Profile", "",
                            "Partial_Success", "response body null");
                    Utils.DialogOneButton(mContext, getString(R.string.str_info),
                            getString(R.string.txt_something_wrong), true);
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                progressBar.dismiss();
                MoEngageUtil.actionLogin("Update Profile", "",
                        "Failed", message);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a user's first name on this screen and in the HomeScreen drawer header (header view
     * 0), and loads the picture into that header. An empty first name only resets tvUsername to
     * "User Name" and leaves the drawer as it was.
     */
    private void setUpdateProfileData(final UserData customer) {
        if (customer.first_name.length() > 0) {
            ViewUtils.setText(tvUsername, customer.first_name);

            // Errors while reaching or filling the drawer header are printed and ignored, leaving
            // this screen's name already set.
            try {
                View header = HomeScreen.navigationView
                        .getHeaderView(0);
                TextView username = (TextView) header.findViewById(R.id.tvUserName);
                final CircleImageView imgUser = (CircleImageView) header.findViewById(R.id.imgUser);
                final ProgressBar progress_bar = (ProgressBar) header.findViewById(R.id.pbUserImage);
                ViewUtils.setText(username, customer.first_name);
                ImageLoader.getInstance().displayImage(customer.picture, imgUser, options, new SimpleImageLoadingListener() {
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
                        imgUser.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        progress_bar.setProgress(Math.round(100.0f * current / total));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else
            ViewUtils.setText(tvUsername, "User Name");
    }

    /**
     * Camera path below API 26: the output Uri comes from Utils.getOutputMediaFileUri, and the
     * result returns under PICK_FROM_CAMERA.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = Utils.getOutputMediaFileUri(PICK_FROM_CAMERA, getResources().getString(R.string.app_name));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Decodes the captured photo, shows it in the dialog and on the profile, and sets destination
     * for upload. inSampleSize 8 decodes at one eighth of each side; for example, a 4000x3000
     * photo becomes 500x375, one sixty-fourth of the pixels.
     */
    private void previewCapturedImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;

            if (Build.VERSION.SDK_INT >= 26) {
                // On API 26 and up the decode only checks that the file holds an image; Glide
                // loads both views from the path itself.
                bitmap = BitmapFactory.decodeFile(imageFilePath,options);
                // destination is set here whether or not decoding succeeded.
                destination = new File(imageFilePath);
                if (bitmap != null) {
                    Glide.with(this).load(imageFilePath).into(imgUserDialog);
                } else {
                    imgUserDialog.setImageResource(R.drawable.user_profile);
                }
                Glide.with(this).load(imageFilePath).into(imgUserProfile);

            } else {
                // Below API 26 a null decode makes the compress call throw a NullPointerException
                // before destination is assigned, so the catch leaves the previous destination and
                // views unchanged.
                bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                destination = new File(fileUri.getPath());
                // The resized bitmap goes to both the dialog and the profile view; destination
                // still points at the full-size file.
                bitmap = Utils.getResizedBitmap(bitmap, 400);
                if (bitmap != null) {
                    imgUserDialog.setImageBitmap(bitmap);
                    imgUserProfile.setImageBitmap(bitmap);
                } else {
                    imgUserDialog.setImageResource(R.drawable.user_profile);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Every camera result arrives here under request code 1, because PICK_FROM_CAMERA and
     * PICK_IMAGE_CAMERA share that value. openCameraIntent (API 26 and up) and captureImage (below
     * 26) therefore both end in previewCapturedImage on success, which picks its branch by the same SDK test.
     * Gallery results use code 2 and are handled only when data is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result; the branches below load images without it.
        inputStreamImg = null;
        if (requestCode == PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
            try {
                previewCapturedImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_IMAGE_GALLERY && data != null) {
            Uri imageUri = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(),
                        imageUri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                // The content Uri is resolved to a file path through Utils so the upload can read
                // it as a File.
                imgPath = Utils.getRealPathFromURI(imageUri, mContext);
                destination = new File(imgPath);
                bitmap = Utils.getResizedBitmap(bitmap, 400);
                imgUserDialog.setImageBitmap(bitmap);
                imgUserProfile.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on every return to the screen, so a sign-in, sign-out or an update cached in
     * SingletonUserInfo elsewhere is reflected here.
     */
    @Override
    public void onResume() {
        super.onResume();
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        callAPI();

        setWalletBalance();

        Utils.setFirebaseAndGA(screenName);
    }

    /**
     * Shows the cached wallet balance without a request; a null or empty value shows "0". The coin
     * spinner is hidden first because no load is pending.
     */
    private void setWalletBalance() {
        pBCoin.setVisibility(View.GONE);
        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0)
            ViewUtils.setText(tvCoins, SingletonUserInfo.getInstance().getWalletBalance());
        else
            ViewUtils.setText(tvCoins, "0");
    }

    /**
     * Requests fresh coins only when the network is up and a token is stored; otherwise the
     * displayed balance is left as it is.
     */
    private void callUpdateCoinsApi() {
        if (Utils.isNetworkAvailable(mContext)) {
            TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
            if (TOKEN.length() > 0) {
                callUpdateCoins();
            }
        }
    }

    /**
     * On status 200 with coins present, shows the value and caches it in SingletonUserInfo so
     * setWalletBalance shows it on the next resume. A non-200 body is ignored; a null body or a
     * failure shows a toast.
     */
    private void callUpdateCoins() {
        PostApiClient.get().getCoinsXp(TOKEN, "1.2.0").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200 && response.body().data != null && response.body().data.coins != null) {
                        ViewUtils.setText(tvCoins, response.body().data.coins != null ? response.body().data.coins : "");
                        SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finds a share activity for plain text. The matched names are lowercased but type is not, so
     * type must be given in lowercase to match. Returns null when no activity handles the intent
     * or none matches.
     */
    private Intent getShareIntent(String type, String subject, String text) {

        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = getActivity().getPackageManager()
                .queryIntentActivities(share, 0);
        System.out.println("resinfo: " + resInfo);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // The first match wins; its package is pinned on the intent so the chooser opens
                // that app directly.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layoutBuyCoins:
                if (TOKEN.length() > 0) {
                    // The paytm_build boolean resource picks the destination: WalletActivity when
                    // true, ActivityPurchaseCoins otherwise.
                    if (mContext.getResources().getBoolean(R.bool.paytm_build)) {
                        mContext.startActivity(new Intent(mContext, WalletActivity.class));
                    } else {
                        startActivity(new Intent(mContext, ActivityPurchaseCoins.class));
                    }
                } else {
                    Utils.showNotLoggedInDialog(mContext);
                }
                break;

            case R.id.nav_ll_wallet:
                if (TOKEN.length() > 0) {
                    startActivity(new Intent(mContext, WalletActivity.class));
                } else {
                    Utils.showNotLoggedInDialog(mContext);
                }
                break;

            case R.id.txtBookMark:
                Toast.makeText(mContext, "Coming soon", Toast.LENGTH_SHORT).show();
                break;

            // The reset dialog hands both password fields to callResetPasswordApi, which closes
            // the dialog on either outcome.
            case R.id.txtChangePassword:
                if (TOKEN.length() > 0) {
                    dialogReset = new ResetPasswordDialog(getActivity(), new ResetPasswordDialog.ResetPasswordCallback() {
                        @Override
                        public void onTaskCompleted(String password, String confirmPassword) {
                            callResetPasswordApi(password, confirmPassword);
                        }
                    });
                    dialogReset.show();
                } else {
                    Utils.showNotLoggedInDialog(mContext);
                }
                break;


            case R.id.txtLogOut:
                // The token is reread so a sign-out done elsewhere since the last resume is
                // respected.
                TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
                if (TOKEN.length() > 0)
                    ((ProfileActivity) mContext).AlertDialogLogOut(getActivity(), getString(R.string.str_logout_msg));
                break;

            case R.id.txtRateUs:

                // Tries the store app's own scheme first and falls back to the web listing when no
                // app handles it; the fallback start is not guarded.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                }
                break;

            case R.id.txtShare:
                Utils.getShareIntent("");
                break;

        }

    }

    /**
     * Sends the reset with the stored token and user_data's email, so user_data must be set before
     * this runs. The server message is shown when present, the generic error text otherwise; both
     * outcomes hide the loader and close the reset dialog.
     */
    private void callResetPasswordApi(String password, String confirmPassword) {
        CustomProgressBar loader = new CustomProgressBar(mContext, "Loading...");
        loader.showProgressBar();
        PostApiClient.get().resetPassword(TOKEN, user_data.email, password, confirmPassword, "1.2.0")
                .enqueue(new RestCallBack<ResponseBean>() {
                    @Override
                    public void onResponseSuccess(Response<ResponseBean> response) {
                        String message;
                        String defaultMsg = mContext.getString(R.string.txt_something_wrong);
                        if (response.body() != null) {
                            if (response.body().message != null && response.body().message.length() > 0) {
                                message = response.body().message;
                            } else {
                                message = defaultMsg;
                            }
                        } else {
                            message = defaultMsg;
                        }

                        loader.hideProgressBar();
                        dialogReset.dismiss();
                        Utils.singleBtnMsgDialog(mContext, message, null);
                    }

                    @Override
                    public void onResponseFailure(int errorCode, String message) {
                        loader.hideProgressBar();
                        dialogReset.dismiss();
                        Utils.singleBtnMsgDialog(mContext, message, null);
                    }
                });
    }

    private void askForPermission() {
        // Runtime permissions apply from API 23 (greater than 22); older versions grant them at
        // install, so the chooser opens directly.
        if (Build.VERSION.SDK_INT > 22) {
            List<String> permissions = new ArrayList<>();
            int storage = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int camera = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (storage != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (camera != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            // Only missing permissions are requested, so the result holds one or two entries; with
            // none missing the chooser opens at once.
            if (!permissions.isEmpty())
                requestPermissions(permissions.toArray(new String[permissions.size()]), 777);
            else
                getProfileImage();
        } else getProfileImage();
    }

    /**
     * Handles the storage and camera request (code 777). Any denial opens the app settings screen;
     * for example, storage granted and camera denied gives two results with the second denied.
     * Otherwise allowPermission is set and the chooser opens; an empty grantResults array, which
     * the platform delivers when a request is interrupted, also reaches that branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 777:
                if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED))
                    Utils.openAppSettings(mContext);
                else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED)
                    Utils.openAppSettings(mContext);
                else {
                    allowPermission = true;
                    getProfileImage();

                }
                break;
            default:
                // Other request codes go to the base Fragment handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
