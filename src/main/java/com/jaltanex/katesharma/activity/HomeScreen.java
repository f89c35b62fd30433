/*
 * Hosts the main screen: a navigation drawer, one container that switches between a paged content
 * fragment and a menu fragment, a top-fans strip, a live/story indicator and a promotional banner.
 * onCreate starts a chain of requests: remote config, top fans, then artist config. The config
 * callback leads to the menu-bucket request, whose callbacks build the drawer adapter and call
 * screenNavigation to choose the first page from a deep link, or page 0. State is shared through
 * the SingletonUserInfo and Appconstants singletons, shared preferences and static fields such as
 * homeScreen. The live indicator has two paths: onResume runs a silent status check that only sets
 * the icon, while a tap fetches events, confirms the stream, checks block status and requests live
 * keys before opening a live screen.
 */
package com.jaltanex.katesharma.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arm.dialog.dlg;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.adapter.NavigationMenuAdapter;
import com.jaltanex.katesharma.adapter.TopFanAdapterCopy;
import com.jaltanex.katesharma.asynctask.LiveStatusAsyncTask;
import com.jaltanex.katesharma.asynctask.LiveStatusAsyncWithProgress;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.ParameterFirebase;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentCelebyte;
import com.jaltanex.katesharma.fragment.FragmentCustomViewPager;
import com.jaltanex.katesharma.fragment.FragmentDirectLine;
import com.jaltanex.katesharma.fragment.FragmentMenu;
import com.jaltanex.katesharma.fragment.GreetingsParentFragment;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.livestreaming.activity.LiveRoomActivity;
import com.jaltanex.katesharma.models.ArtistConfig;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.Data;
import com.jaltanex.katesharma.models.FansList;
import com.jaltanex.katesharma.models.FansListResponse;
import com.jaltanex.katesharma.models.HomePageResponse;
import com.jaltanex.katesharma.models.Likes;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.models.MenuBucket2;
import com.jaltanex.katesharma.models.MsgType;
import com.jaltanex.katesharma.models.ResponseData;
import com.jaltanex.katesharma.models.Reward;
import com.jaltanex.katesharma.models.TopFanBean;
import com.jaltanex.katesharma.models.UserData;
import com.jaltanex.katesharma.models.agoramodel.AgoraMain;
import com.jaltanex.katesharma.models.sqlite.TopFansLeaderboard;
import com.jaltanex.katesharma.profilegamification.LoginActivityV2;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.services.ChatHeadService;
import com.jaltanex.katesharma.test.TestUtil;
import com.jaltanex.katesharma.test.TestWalletActivity;
import com.jaltanex.katesharma.utils.ApiUtil;
import com.jaltanex.katesharma.utils.CustomerBucketUpdater;
import com.jaltanex.katesharma.utils.CustomerUtil;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.NoLivePreviewScreenDialog;
import com.jaltanex.katesharma.utils.RemoteConfigUtil;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.StoryHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.login.LoginManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.RippleBackground;
import com.razrcorp.customui.SpacesItemDecoration;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.AudioStreamingReceiver;
import dm.audiostreamer.AudioStreamingService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

public class HomeScreen extends RazrActivity
        implements View.OnClickListener, ClickItemPosition, ContentPurchaseResponse {

    /**
     * Request code for the overlay-permission settings screen that showChatHead opens.
     * onActivityResult returns early for every request code other than RQ_GAMIFY_PROFILE, so a
     * result for this code is not handled here.
     */
    private static final int CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE = 100;
    /**
     * Reward queued by other code together with showRewards. onCreate passes it to
     * showRewardDialog, which skips a null reward or one whose description is empty.
     */
    public static Reward reward;
    /**
     * One-shot flag read in onCreate. It is cleared before the dialog is shown, so a later
     * recreation of the activity does not show the same reward again.
     */
    public static boolean showRewards;
    /**
     * Id of the fan of the month, written by topFansInfo from the top-fans response.
     * setUpUserDetails compares it with the user's id to choose between the top-fan badge and the
     * silver fan icon; a null or empty value means the silver icon.
     */
    public static String topFanId;
    /**
     * Set to the newest instance in initViewComponents and returned by getInstance. onDestroy does
     * not reset it, so after several instances it holds the last one that built its views.
     */
    public static HomeScreen homeScreen;
    public static NavigationView navigationView;
    /**
     * Drawer header views kept in static fields so other classes can update the header. They are
     * reassigned each time initViewComponents runs, so they always refer to the newest instance's
     * views.
     */
    public static TextView tvUserEmail, tvXpCount, tvUserName;
    public static CircleImageView imgUser;
    public static CircleImageView ivCelebLive;
    /**
     * Screen size in pixels from the default display, captured in onCreate before any view is set
     * up.
     */
    public static int rootHeight, rootWidth;
    public static int rewardCoins;
    /**
     * Real-time messaging token and customer id from the last successful response of
     * callApiGetToken or callApiGetRTMToken; empty until then. Being static, they outlive this
     * instance and can be read from other classes.
     */
    public static String RTM_TOKEN = "";
    public static String RTM_CUSTOMER_ID = "";
    public static int UID;
    /**
     * Menu buckets from the last successful menu request, reset to null in onDestroy. The retry
     * handler in onClick treats null as "menu not loaded yet" and requests the menu again.
     */
    private static ArrayList<BucketDetails> bucketList;
    /**
     * Static, so the live showcase in mLiveCheckHandler appears at most once per process, however
     * many instances of this screen are created.
     */
    static boolean showcaseShown = false;
    /**
     * Set to true when the token request in callApiGetAgoraToken finishes, on success or on
     * failure.
     */
    private static boolean isTokenCheck = false;
    /**
     * showGreetingsOptionIfRequired reads this flag and resets it after forwarding it to the
     * greetings fragment.
     */
    public boolean requestGreetingsOpened = false;    //to check if request greetings dialog has been opened
    public RippleBackground rippleBackground;
    ActionBarDrawerToggle drawerToggle;
    Dialog mobileVerifyDialog;
    private final String TAG = "HomeScreen.class";
    /**
     * Page the pager fragment should show next. clickOnItem and LoadPagerFragment set it first;
     * LoadFragment applies it 300 ms after it shows an existing pager again.
     */
    private int pagerPosition = 0;
    private Typeface type;
    private LinearLayoutManager layoutManager;
    private ArrayList<TopFansLeaderboard> fanListData;
    private TextView tv_view_more_topfans;
    private LinearLayout lastSeenLayout;
    /**
     * Used by LoadFragment for every transaction. Fragments are tagged with their class's simple
     * name, so the container keeps at most one instance per class.
     */
    private FragmentManager fm = getSupportFragmentManager();
    private NavigationMenuAdapter navigationMenuAdapter;
    private RecyclerView recycle_view, rvTopFans;
    private Toolbar toolbar;
    private DisplayImageOptions options;
    private ProgressBar pbUserImage;
    private FansListResponse fansListResponseData;
    private TextView tvLastVisit, tvRetryMessage;
    private ImageView ivEcommerce;
    private RelativeLayout view_greet_back;
    private LinearLayout linearDialogGreetParent;
    private ImageView ivDialogGreet, ivDialogGreetDismiss;
    private ProgressBar pbDialogGreet;
    private TextView tvDialogGreetTitle, tvBannerLabel;
    private ImageView imgLogo, ivBackground, ivProfileArrow, ivLogout,
            ivAcBalArrow, ivLogin, ivHome, ivInvite, ivSettings;
    private View clAccountBal, llLogin, llLogout, llHome, llInvite, llSettings;
    /**
     * Screen name reported to analytics in onResume and attached to each API analytics event.
     */
    private String uploadFile, screenName = HomeScreen.class.getSimpleName();
    private TextView tv_LogIn, tv_LogOut, tv_Home, tv_Gifts, tv_Profile, tv_Invite, tv_Wallet, tv_version, tv_web_label,
            tvAcBalLabel, tv_settings, tvBalance;
    private ImageView ivArrowHome, ivArrowLogin, ivArrowLogout, ivArrowInvite, ivArrowSettings;
    private String TOKEN;
    private String USER_LOGIN_TYPE;
    private LinearLayoutManager linearLayoutManager;
    public DrawerLayout drawerLayout;
    private Context context;
    private ImageView ivFanIcon;
    private ProgressBar progressBarCoins;
    /**
     * Fragment currently shown in the container. LoadFragment hides it before it adds or shows
     * another, so only one child is visible at a time.
     */
    private Fragment active;
    private LinearLayout coinsLayout;
    /**
     * Shared loading dialog. It is shown by the config, bucket and token requests and closed in
     * their callbacks, in setAdapter and in callBucketAPI's cached branch; the token calls close
     * it with cancel.
     */
    private CustomProgressBar progressBar;
    private FloatingActionButton fabUpload;
    /**
     * Config last stored by setUserLastVisitedTime. While it is null, callApi requests the config
     * instead of building the menu from cached data.
     */
    private ArtistConfig artistConfig;
    private FragmentMenu fragmentMenu;
    private FragmentCustomViewPager fragmentPager;
    /**
     * Receives the result of the silent live check started in getEventStatus. An arg1 of 1 marks
     * the stream as live: it sets isCelebLive, shows the live showcase once and switches the icon
     * to the live state. Any other value clears isCelebLive and shows the story state when a story
     * is available, otherwise the offline state. It is bound to the main looper because it changes
     * views.
     */
    private Handler mLiveCheckHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                isCelebLive = true;
                if(!showcaseShown) {
                    List<TapTarget> list = new ArrayList<>();
                    // The showcase points at the ripple view returned by rippleBackground().
                    list.add(Utils.getTargetView(rippleBackground(),
                            getResources().getString(R.string.showcaseliveTitle), getResources().getString(R.string.showcaseliveDescription)));
                    new TapTargetSequence(HomeScreen.this).targets(list).considerOuterCircleCanceled(true).start();
                    showcaseShown = true;
                }
                updateLiveIconState("live");
            } else {
                isCelebLive = false;
                if (SingletonUserInfo.getInstance().isStoryAvailable()) {
                    updateLiveIconState("story");
                } else {
                    updateLiveIconState("offline");
                }
            }

        }
    };
    /**
     * Decides what a tap on the live indicator does: when true the tap goes straight to the event
     * flow, when false it opens stories if any are available. mLiveCheckHandler writes it.
     */
    private boolean isCelebLive = false;
    /**
     * Set by callConfig when the server reports a different version together with a forced update.
     * While it is true, every onResume calls callConfigUpdate, which clears it only once the
     * versions match.
     */
    private boolean isUpdateAvailable = false;
    private boolean isCallOnce;
    private InterstitialAd mInterstitialAd;
    /**
     * Id of the highlighted drawer entry, or -1 when no entry is highlighted. ifItemIsNotSelected
     * uses it to clear the previous highlight before it stores the new id.
     */
    private int selectedNavId = -1;
    /**
     * isLiveResponse is reset to false by the live callbacks and when a tap fails the network
     * check.
     */
    private boolean hover_shown, isLiveResponse;
    /**
     * First event of the latest upcoming-events response, or null. getUpComingEvents and
     * getEventStatus clear it before each request, so after a failed request the block-status and
     * token calls do not read an old event.
     */
    private BucketInnerContent eventDetails;
    private TopFanAdapterCopy mTopFanAdapter;
    /**
     * onStop reads this flag to log an unsent direct-line message and then clears it.
     */
    private boolean isUserTyping = false;  //used for checking if user has started typing DL text message
    private StoryHandler storyHandler;
    /**
     * Rain animation started when the banner finishes sliding in. It is terminated when the banner
     * hides, and again before a new remote-config result may show the banner, so an old effect is
     * stopped before a new one starts.
     */
    private ConfettiManager confettiManager;
    private static final int REQUEST_INVITE = 0;
    /**
     * Request code used when the drawer header opens the profile screen. onActivityResult handles
     * results only for this code.
     */
    public static final int RQ_GAMIFY_PROFILE = 311;

    /**
     * Profile last rendered by setUpUserDetails. The drawer reads its email again each time it
     * opens.
     */
    private UserData userData;

    public RippleBackground rippleBackground() {
        return rippleBackground;
    }

    public int getSelectedNavId() {
        return selectedNavId;
    }

    public void setSelectedNavId(int selectedNavId) {
        this.selectedNavId = selectedNavId;
    }

    /**
     * Returns the instance that most recently ran initViewComponents, or null if no instance has
     * built its views yet.
     */
    public static HomeScreen getInstance() {
        return homeScreen;
    }

    public void setUserTyping(boolean userTyping) {
        isUserTyping = userTyping;
    }

    /**
     * Builds an endless confetti effect over the banner backdrop, using a colour list from remote
     * config. The list is split on '~', and each entry must be exactly six hex digits; '#' is
     * added in front before parsing. An entry of any other length, or one that fails to parse,
     * leaves its slot at 0, which is a fully transparent colour. Example: "FF0000~00FF00~ABC"
     * gives red, green and 0. The caller keeps the returned manager and must terminate it.
     */
    protected ConfettiManager createRainingConfetti() {
        context.getResources();
        String str_colors = RazrApplication.mFirebaseRemoteConfig.getString("holiday_offer_color_list");
        String[] str_colors_2 = str_colors.split("~");
        int[] colors = new int[str_colors_2.length];
        for (int i = 0; i < str_colors_2.length; i++) {

            try {
                if (str_colors_2[i].length() == 6) {
                    colors[i] = Color.parseColor("#" + str_colors_2[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // infinite() keeps confetti falling until terminate is called, either in hideGreet or in
        // the remote-config callback.
        return CommonConfetti.rainingConfetti(view_greet_back, colors)
                .infinite();
    }

    /**
     * Looks up the banner views and sets their click handlers. The panel starts pushed down by its
     * own height and is not clickable; showGreet slides it into place and only then allows clicks.
     */
    private void initialiseGreetUi() {

        linearDialogGreetParent = (LinearLayout) findViewById(R.id.linear_dialog_greet_parent);
        ivDialogGreet = (ImageView) findViewById(R.id.iv_dialog_greet);
        pbDialogGreet = (ProgressBar) findViewById(R.id.pb_dialog_greet);
        tvDialogGreetTitle = (TextView) findViewById(R.id.tv_dialog_greet_title);
        tvBannerLabel = (TextView) findViewById(R.id.tvBannerLabel);
        ivDialogGreetDismiss = (ImageView) findViewById(R.id.iv_dialog_greet_dismiss);

        // Posted so that it runs after layout, when getHeight returns the real height. Before
        // layout the height is 0, and the panel would not move.
        linearDialogGreetParent.post(() -> linearDialogGreetParent.setY(linearDialogGreetParent.getHeight()));
        linearDialogGreetParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When banner_action_url is non-empty, a tap on the panel opens that page; with no
                // URL, the tap dismisses the banner instead.
                if (RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url").length() > 0) {
                    Utils.openWebView(context, RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url"), "");
                } else {
                    hideGreet();
                }
            }
        });
        tvBannerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label acts only when a URL is set. showGreet makes it visible only when both
                // the URL and the label text are non-empty.
                if (RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url").length() > 0) {
                    Utils.openWebView(context, RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url"), "");
                }
            }
        });

        ivDialogGreetDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideGreet();
            }
        });
        // The panel stays unclickable while hidden, so taps do nothing until the slide-in
        // animation ends.
        linearDialogGreetParent.setClickable(false);

    }

    /**
     * Loads the banner image named in remote config into the banner image view, and drives the
     * panel from Glide's callbacks. A failed load hides the panel. A ready image fills in the
     * text, dims the backdrop and slides the panel to y = 0 over 400 ms; confetti and clicks start
     * only after the slide ends. Called from the remote-config callback when promotions are
     * enabled.
     */
    private void showGreet() {
        Glide.with(context).load(RazrApplication.mFirebaseRemoteConfig.getString("holiday_offer_url"))

                .
                        listener(new RequestListener<Drawable>() {
                                     @Override
                                     public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                         linearDialogGreetParent.setVisibility(View.GONE);
                                         // Returning false lets Glide carry on with its normal
                                         // failure handling for the target.
                                         return false;
                                     }

                                     @Override
                                     public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                         linearDialogGreetParent.setVisibility(View.VISIBLE);
                                         ivDialogGreetDismiss.setVisibility(View.VISIBLE);
                                         view_greet_back.setBackgroundResource(R.color.dim_background);
                                         // The action label needs both a URL and label text; if
                                         // either is missing, the label keeps the visibility set
                                         // in the layout.
                                         if ((RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url") != null) && RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url").length() > 0 && RazrApplication.mFirebaseRemoteConfig.getString("banner_btn_lbl").length() > 0) {
                                             tvBannerLabel.setVisibility(View.VISIBLE);
                                             tvBannerLabel.setText(RazrApplication.mFirebaseRemoteConfig.getString("banner_btn_lbl"));
                                         }
                                         // is_claim_offer chooses the title key: claim_title when
                                         // true, holiday_offer_msg otherwise. An empty title hides
                                         // the title view instead of leaving a blank line.
                                         if (RazrApplication.mFirebaseRemoteConfig.getBoolean("is_claim_offer")) {
                                             tvDialogGreetTitle.setText(RazrApplication.mFirebaseRemoteConfig.getString("claim_title"));
                                             if (tvDialogGreetTitle.getText() != null && tvDialogGreetTitle.getText().toString().length() == 0) {
                                                 tvDialogGreetTitle.setVisibility(View.GONE);
                                             }

                                         } else {
                                             tvDialogGreetTitle.setText(RazrApplication.mFirebaseRemoteConfig.getString("holiday_offer_msg"));
                                             if (tvDialogGreetTitle.getText() != null && tvDialogGreetTitle.getText().toString().length() == 0) {
                                                 tvDialogGreetTitle.setVisibility(View.GONE);
                                             }

                                         }
                                         // Slides the panel from its offset position to the top of
                                         // its parent. The end action starts confetti and allows
                                         // clicks only once the panel is in place.
                                         linearDialogGreetParent.animate().y(0).setDuration(400).withEndAction(new Runnable() {
                                             @Override
                                             public void run() {
                                                 confettiManager = createRainingConfetti();
                                                 linearDialogGreetParent.setClickable(true);
                                             }
                                         }).start();
                                         // Returning false lets Glide still place the drawable
                                         // into the DrawableImageViewTarget.
                                         return false;
                                     }
                                 }
                        )

                .into(new DrawableImageViewTarget(ivDialogGreet));
    }

    /**
     * Reverses showGreet: slides the panel down by its own height over 400 ms, then stops the
     * confetti, removes the dimmed backdrop, blocks clicks and makes the panel invisible. Called
     * by the dismiss button, by a panel tap when no action URL is set, and by the back key.
     */
    private void hideGreet() {
        linearDialogGreetParent.animate().y(linearDialogGreetParent.getHeight()).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (confettiManager != null) {
                    confettiManager.terminate();
                }
                view_greet_back.setBackgroundResource(0);
                linearDialogGreetParent.setClickable(false);
                linearDialogGreetParent.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * Sets the live indicator to one of three states. "live" starts the ripple, shows red "live
     * now" text and gives the avatar 40 dp with a 1 dp red border. "story" stops the ripple, hides
     * the text, shows the halo view and shrinks the avatar to 35 dp with no border. "offline", and
     * any unknown string through default, stops the ripple and shows the text and border in the
     * primary text colour at 40 dp. Sizes pass through Utils.dp2px, so they scale with screen
     * density.
     */
    private void updateLiveIconState(@NonNull String state) {
        TextView liveNowText = findViewById(R.id.tvLiveNow);
        ViewGroup.LayoutParams params = ivCelebLive.getLayoutParams();
        final View storyAnimationView = findViewById(R.id.iv_story_animation);

        switch (state) {
            case "live":
                rippleBackground.startRippleAnimation();
                liveNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_color));
                liveNowText.setVisibility(View.VISIBLE);
                params.height = (int) Utils.dp2px(40, getApplicationContext());
                params.width = (int) Utils.dp2px(40, getApplicationContext());
                ivCelebLive.setLayoutParams(params);
                ivCelebLive.setBorderWidth((int) Utils.dp2px(1, getApplicationContext()));
                ivCelebLive.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.red_color));
                storyAnimationView.setVisibility(View.GONE);
                break;
            case "story":
                rippleBackground.stopRippleAnimation();
                // animate halo view
                storyAnimationView.setVisibility(View.VISIBLE);
                liveNowText.setVisibility(View.GONE);
                params.height = (int) Utils.dp2px(35, getApplicationContext());
                params.width = (int) Utils.dp2px(35, getApplicationContext());
                ivCelebLive.setLayoutParams(params);
                ivCelebLive.setBorderWidth(0);
                break;
            case "offline":
            default:
                rippleBackground.stopRippleAnimation();
                liveNowText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                liveNowText.setVisibility(View.VISIBLE);
                params.height = (int) Utils.dp2px(40, getApplicationContext());
                params.width = (int) Utils.dp2px(40, getApplicationContext());
                ivCelebLive.setLayoutParams(params);
                ivCelebLive.setBorderWidth((int) Utils.dp2px(1, getApplicationContext()));
                ivCelebLive.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                storyAnimationView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Asks for the user's block status for the current event before a live stream is entered. A
     * SUCCESS result shows the returned message in a one-button dialog and stops there. Any other
     * result requests live keys through callApiGetToken when an event id exists, or shows a short
     * toast when it does not. It is called only from mLiveStatusHandler, after the stream reports
     * live.
     */
    private void checkBlockStatus() {
        // An empty id means there is no event; the callback below tests for it with
        // TextUtils.isEmpty.
        String event_id = eventDetails != null ? eventDetails._id : "";
        CustomerUtil.getUserBlockStatus(context, TOKEN, SingletonUserInfo.getInstance().getUserDetails()._id, event_id, (type, message) -> {
            if (type == MsgType.SUCCESS) {
                Utils.singleBtnMsgDialog(context, message);
            } else {
                if (!TextUtils.isEmpty(event_id)) {
                    callApiGetToken(event_id);
                } else {
                    Utils.showToastMsg(context, "Event is empty", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Builds the screen in a fixed order: window feature, layout, image options, display size,
     * views, drawer, then the network chain. initViewComponents must run before callApi, which
     * reads TOKEN and uses the progress bar and views set up there. It must also run before
     * setDrawerNavigationListener, because the toggle needs drawerLayout and toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dlg.Show(this);
        // requestWindowFeature must be called before any content is set; the platform rejects it
        // once setContentView has run.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");
        context = this;


        Utils.setStatusBarColor(context);
        if (!SingletonUserInfo.getInstance().isInternalUser())
            getWindow().setFlags(0, 0);
        setContentView(R.layout.activity_home_screen);

        // Creates the image options that setUpUserDetails passes to the image loader, so they must
        // exist before any profile is rendered.
        initImageDisplayLoader();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        rootHeight = metrics.heightPixels;
        rootWidth = metrics.widthPixels;

        initViewComponents();
        setDrawerNavigationListener();
        firebaseRemoteConfig();
        callApi();
        // Refreshes the push token at most once per hour: 60 * 60 * 1000 = 3,600,000 ms since the
        // stored last_login_time. A missing value reads as 0, so the first launch always passes
        // this test.
        if (System.currentTimeMillis() - PPSharedPreference.getInstance().getSharedPreferences().getLong("last_login_time", 0) > (60 * 60 * 1000)) {
            updateFCMId();
        }
        setUpInterestitialAd();
        getKeyHash();
        TestUtil.run(() -> {
        });

        // Uses up a reward queued in the static fields before this activity started. The flag is
        // cleared first, so the reward is shown only once.
        if (showRewards) {

            showRewards = false;
            showRewardDialog(reward);
        }

        CustomerBucketUpdater.get().updateIfRequired();

    }

    /**
     * Shows the live-indicator showcase only on first use. The preference showcase_dashboard
     * defaults to true and is set to false right after the sequence starts.
     */
    private void addShowCaseTo() {

        if (PPSharedPreference.getInstance().getSharedPreferences().getBoolean("showcase_dashboard", true)) {

            List<TapTarget> list = new ArrayList<>();
            list.add(Utils.getTargetView(rippleBackground, getResources().getString(R.string.showcaseliveTitle), getResources().getString(R.string.showcaseliveDescription)));
            new TapTargetSequence(this).targets(list).considerOuterCircleCanceled(true).start();
            PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("showcase_dashboard", false).apply();

        }

    }

    /**
     * Fetches remote config with a one-hour cache (3600 seconds), or with no cache in developer
     * mode. On success it activates the values. If the maintenance flag is set, it shows the
     * maintenance dialog and stops, so no promotion appears. Otherwise it stops any running
     * confetti and shows the banner again when promotions are enabled. An exception while starting
     * the fetch is printed and ignored; a failed task does nothing.
     */
    private void firebaseRemoteConfig() {
        try {
            long cacheExpiration = 3600;
            if (RazrApplication.mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }
            // The listener is tied to this activity, so the Tasks API removes it when the activity
            // stops.
            RazrApplication.mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // The newly fetched values are activated first, so getBoolean below reads
                        // them.
                        RazrApplication.mFirebaseRemoteConfig.activateFetched();
                        if (RazrApplication.mFirebaseRemoteConfig.getBoolean("isServerUnderMaintenance")) {
                            Utils.showMaintenanceErrorDialog(context, RazrApplication.mFirebaseRemoteConfig.getString("serverMessage"));
                            return;
                        }
                        // Stops the confetti from an earlier banner before showGreet may create a
                        // new manager.
                        if (confettiManager != null) {
                            confettiManager.terminate();
                        }
                        if (RazrApplication.mFirebaseRemoteConfig.getBoolean("is_promotion_enable")) {
                            showGreet();
                        }

                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Options for profile pictures: cached in memory and on disk, decoded as RGB_565 (2 bytes per
     * pixel instead of 4 for ARGB_8888), rotated by EXIF orientation and faded in over 100 ms.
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

    /**
     * Initialises mobile ads and starts loading one interstitial. The listener reloads after each
     * close, so showInterstitialAd can find a loaded ad the next time; the other callbacks do
     * nothing.
     */
    private void setUpInterestitialAd() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        new AdRequest.Builder();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Reads the saved auth token and stamps last_login_time before anything is sent. The hourly
     * test in onCreate therefore counts from the last attempt, not the last success. An empty
     * token is sent the same way as a non-empty one.
     */
    public void updateFCMId() {
        try {
            TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
            PPSharedPreference.getInstance().getSharedPreferences().edit().putLong("last_login_time", System.currentTimeMillis()).apply();
            if (TOKEN.length() > 0) {
                callUpdateDeviceToken(TOKEN);
            } else {
                callUpdateDeviceToken(TOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current push token and segment id in the shared Appconstants fields, which
     * sendUpdateDeviceToken then reads, so they must be set before the send.
     */
    private void callUpdateDeviceToken(String token) {
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
        Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(getApplicationContext()));
        Log.d("sh", "fcm_id " + Appconstants.FCM_ID);
        sendUpdateDeviceToken(token);
    }

    /**
     * Posts the platform, device id, push token and topic id along with the auth token. The
     * response is read but not acted on, and a failure is ignored, so registration errors stay
     * silent.
     */
    private void sendUpdateDeviceToken(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("device_id", "" + Utils.getDeviceId());
        params.put("fcm_id", Appconstants.FCM_ID);
        params.put("topic_id", getString(R.string.topic_id));

        PostApiClient.get().updateDeviceToken(token, params, "1.2.0").enqueue(new RestCallBack<Likes>() {
            @Override
            public void onResponseSuccess(Response<Likes> response) {
                if (response.body() != null) {
                    int status_code = response.body().status_code;
                }
            }

            @Override
            public void onResponseFailure(int code, String msg) {
            }
        });
    }

    /**
     * Starts the launch requests. Top fans always load. With no stored config, callConfig fetches
     * it and its callback moves on to the menu; with a stored config, the menu and first page are
     * built from cached data. The profile request runs only when an auth token is saved.
     */
    private void callApi() {
        callAPITopFan();
        if (artistConfig == null) {
            callConfig();
        } else {
            screenNavigation();
            setAdapter();
            setUserLastVisitedTime(artistConfig);
        }

        if (TOKEN.length() > 0)
            callProfileAPI();
    }

    /**
     * Finds and wires every view, stores this instance in homeScreen and reads TOKEN from
     * preferences. Many other methods read the fields set here, so it has to run before them.
     */
    private void initViewComponents() {
        homeScreen = this;
        fragmentMenu = new FragmentMenu();
        // A single dialog instance is reused; callProfileAPI checks isShowing so the mobile-verify
        // popup is not opened twice.
        mobileVerifyDialog = new Dialog(context, R.style.DialogSlideAnimTwo);
        view_greet_back = (RelativeLayout) findViewById(R.id.view_greet_back);
        initialiseGreetUi();
        progressBar = new CustomProgressBar(context, "Loading...");
        tvRetryMessage = (TextView) findViewById(R.id.tvRetryMessage);
        tvRetryMessage.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        lastSeenLayout = (LinearLayout) findViewById(R.id.nav_lastSeenLayout);
        imgUser = (CircleImageView) findViewById(R.id.imgUser);
        tv_view_more_topfans = (TextView) findViewById(R.id.tv_view_more_topfans);
        tv_LogOut = (TextView) findViewById(R.id.nav_tv_LogOut);
        llLogout = (View) findViewById(R.id.nav_ll_log_out);
        tv_version = (TextView) findViewById(R.id.nav_tv_version);
        tv_LogIn = (TextView) findViewById(R.id.nav_tv_LogIn);
        llLogin = (View) findViewById(R.id.nav_ll_login);
        // The login row's final visibility is set from the login state by setUpLoginLogOutOptions,
        // which runs on each resume.
        llLogin.setVisibility(View.GONE);
        tv_Home = (TextView) findViewById(R.id.nav_tv_Home);
        llHome = (View) findViewById(R.id.nav_ll_home);
        tv_Profile = (TextView) findViewById(R.id.nav_tv_Profile);
        tv_web_label = (TextView) findViewById(R.id.nav_tv_web_label);
        tv_Gifts = (TextView) findViewById(R.id.nav_tv_Gifts);
        tv_Invite = (TextView) findViewById(R.id.nav_tv_invite);
        llInvite = (View) findViewById(R.id.nav_ll_invite);
        llSettings = (View) findViewById(R.id.nav_ll_settings);
        tv_settings = (TextView) findViewById(R.id.nav_tv_settings);
        imgLogo = (ImageView) findViewById(R.id.nav_imgLogo);
        ivArrowHome = (ImageView) findViewById(R.id.ivArrowHome);
        ivArrowLogin = (ImageView) findViewById(R.id.ivArrowLogin);
        ivArrowLogout = (ImageView) findViewById(R.id.ivArrowLogout);
        ivArrowInvite = (ImageView) findViewById(R.id.ivArrowInvite);
        ivArrowSettings = (ImageView) findViewById(R.id.ivArrowSettings);
        ivLogout = (ImageView) findViewById(R.id.ivLogout);
        ivLogin = (ImageView) findViewById(R.id.ivLogin);
        ivHome = (ImageView) findViewById(R.id.ivHome);
        ivInvite = (ImageView) findViewById(R.id.ivInvite);
        ivSettings = (ImageView) findViewById(R.id.ivSettings);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        coinsLayout = (LinearLayout) findViewById(R.id.coinsLayout);
        ivEcommerce = (ImageView) findViewById(R.id.ivEcommerce);
        fabUpload = (FloatingActionButton) findViewById(R.id.fabUpload);
        llLogin.setVisibility(View.VISIBLE);
        recycle_view = (RecyclerView) findViewById(R.id.nav_recycle_view);
        recycle_view.addItemDecoration(new SpacesItemDecoration(0));
        recycle_view.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recycle_view.setLayoutManager(linearLayoutManager);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        // imgUser is assigned again to the view inside the drawer header, replacing the lookup in
        // the activity layout above; all later code uses the header view.
        imgUser = (CircleImageView) headerView.findViewById(R.id.imgUser);
        ivBackground = (ImageView) headerView.findViewById(R.id.ivBackground);
        tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
        ivFanIcon = (ImageView) headerView.findViewById(R.id.iv_fan_icon);
        tvUserEmail = (TextView) headerView.findViewById(R.id.tvUserEmail);
        ivProfileArrow = (ImageView) headerView.findViewById(R.id.iv_profile_arrow);
        ivAcBalArrow = (ImageView) headerView.findViewById(R.id.nav_ac_bal_arrow);
        pbUserImage = (ProgressBar) headerView.findViewById(R.id.pbUserImage);
        tvXpCount = (TextView) headerView.findViewById(R.id.tvXpCount);
        tvAcBalLabel = (TextView) headerView.findViewById(R.id.tv_balance);
        progressBarCoins = (ProgressBar) headerView.findViewById(R.id.progressBarCoins);
        clAccountBal = navigationView.getHeaderView(0).findViewById(R.id.nav_cl_ac_balance);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setUpNavigationOptionsMenu();
        // TOKEN comes from saved preferences, and an empty string means no login. callApi reads it
        // right after this method returns.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        rvTopFans = (RecyclerView) findViewById(R.id.rvTopFans);

        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rvTopFans.setLayoutManager(layoutManager);
        rippleBackground = (RippleBackground) findViewById(R.id.liveRippleLayout);
        ivCelebLive = (CircleImageView) findViewById(R.id.ivCelebLive);
        // Tap on the live indicator. A repeat tap inside the double-click guard is ignored, and no
        // network shows a toast. A logged-in user goes to the event flow when the stream is live,
        // to stories when a story exists, and otherwise to the event flow anyway, which ends in
        // the no-live dialog when nothing is streaming. A guest gets the not-logged-in dialog.
        rippleBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isDoubleClick()) return;
                MoEngageUtil.actionClicked("Home_live_Ripple");
                if (!Utils.isNetworkAvailable(context)) {
                    isLiveResponse = false;
                    Toast.makeText(context, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    if (isCelebLive) {
                        getUpComingEvents();
                    } else if (SingletonUserInfo.getInstance().isStoryAvailable()) {
                        getStoryHandler().loadStoryData();
                    } else {
                        getUpComingEvents();
                    }
                } else {
                    Utils.showNotLoggedInDialog(HomeScreen.this);
                }
            }
        });

        tv_view_more_topfans.setOnClickListener(this);
        llLogin.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        llHome.setOnClickListener(this);
        clAccountBal.setOnClickListener(this);
        llInvite.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
        tv_web_label.setOnClickListener(this);
        llSettings.setOnClickListener(this);
        coinsLayout.setOnClickListener(this);
        showVisibilityOfReferEarn();
    }

    @NotNull
    public NavigationMenuAdapter navigationAdapter() {
        return navigationMenuAdapter;
    }

    /**
     * Shows the invite entry only when the remote-config value isReferralEnableAndroid is exactly
     * "true". A null remote-config instance, or any other value, hides it.
     */
    private void showVisibilityOfReferEarn() {
        if (RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getString("isReferralEnableAndroid").equals("true"))
            llInvite.setVisibility(View.VISIBLE);
        else
            llInvite.setVisibility(View.GONE);
    }

    /**
     * Logs a Base64 digest of each signing certificate of the package, computed with the "SHA"
     * MessageDigest (SHA-1). Any failure, such as an unknown package name, is ignored without a
     * trace.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    RazrApplication.PACKAGE_NAME,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("vt", "keyhash " + new String(Base64.encode(md.digest(), 0)));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Wires the profile row in the drawer header. A tap highlights the row and closes the drawer.
     * A logged-in user then gets the profile screen, opened for a result that onActivityResult
     * handles; anyone else gets the login screen.
     */
    private void setUpNavigationOptionsMenu() {
        View profile_label = navigationView.getHeaderView(0).findViewById(R.id.nav_cl_profile);
        profile_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifItemIsNotSelected(R.id.nav_cl_profile);
                drawerLayout.closeDrawers();
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    startActivityForResult(ProfileActivityNew.makeIntent(), RQ_GAMIFY_PROFILE);
                } else {
                    startActivity(new Intent(context, LoginActivityV2.class));
                }
            }
        });
        Utils.englishLanguageSelected();
    }

    /**
     * Starts ChatHeadService as a foreground service when the app may draw over other apps. API 22
     * and lower need no permission. From API 23, if the permission is missing, the method opens
     * the system overlay settings for this package with CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE
     * when isShowOverlayPermission is true, and does nothing otherwise.
     */
    @SuppressLint("NewApi")
    private void showChatHead(Context context, boolean isShowOverlayPermission) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) { //Below Android 6.0 no overlay permission is needed.
            Intent serviceIntent = new Intent(context.getApplicationContext(), ChatHeadService.class);
            ContextCompat.startForegroundService(context.getApplicationContext(), serviceIntent);
        } else { //Android is 6.0 or higher.
            if (Settings.canDrawOverlays(context)) { //Android 6.0, and permission has been granted.
                Intent serviceIntent = new Intent(context.getApplicationContext(), ChatHeadService.class);
                ContextCompat.startForegroundService(context.getApplicationContext(), serviceIntent);

            } else if (isShowOverlayPermission) { //Request permission to draw over other apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(intent, CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Loads the fan leaderboard. A 200 response with data goes to topFansInfo; any other code, or
     * missing data, shows the server message. A network failure falls back to the rows cached
     * under key 12 by an earlier success, and does nothing when that cache is empty.
     */
    public void callAPITopFan() {
        try {
            ApiClient.get().getFansClassification("5fdb499b428f00d18a0c48c1", "android", "1.2.0").enqueue(new RestCallBack<TopFanBean>() {
                @Override
                public void onResponseSuccess(Response<TopFanBean> response) {
                    if (response.body() != null) {
                        int status_code = response.body().status_code;
                        if (status_code == 200) {

                            if (response.body().data != null) {
                                fansListResponseData = response.body().data;
                                topFansInfo();
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onResponseFailure(int code, String msg) {
                    if (SqliteDBHandler.getInstance().getTopFanLeaderBoardList() != null && SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size() > 0) {
                        mTopFanAdapter = new TopFanAdapterCopy(context, SqliteDBHandler.getInstance().getTopFanLeaderBoardList());
                        rvTopFans.setAdapter(mTopFanAdapter);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cache under key 12 with the new data: the fan of the month first, flagged true,
     * then each leaderboard user. The adapter shows only the leaderboard users, so an empty
     * leaderboard leaves the previous adapter in place. topFanId is set here for the badge in
     * setUpUserDetails.
     */
    private void topFansInfo() {
        // Clearing first stops rows from an older response from mixing with the new ones.
        SqliteDBHandler.getInstance().deleteAllData(12);
        if (fansListResponseData.fan_of_the_month != null) {
            topFanId = fansListResponseData.fan_of_the_month._id;
            SqliteDBHandler.getInstance().insertData(12, new TopFansLeaderboard(fansListResponseData.fan_of_the_month.first_name, fansListResponseData.fan_of_the_month.last_name, fansListResponseData.fan_of_the_month.identity, fansListResponseData.fan_of_the_month.picture, fansListResponseData.fan_of_the_month.badge.icon, true));
        }
        if (fansListResponseData.leader_board_users.size() > 0) {
            fanListData = new ArrayList<>();
            for (FansList fansList : fansListResponseData.leader_board_users) {
                TopFansLeaderboard topFansLeaderboard = new TopFansLeaderboard();
                topFansLeaderboard.setFirst_name(fansList.first_name);
                topFansLeaderboard.setLast_name(fansList.last_name);
                topFansLeaderboard.setIdentity(fansList.identity);
                topFansLeaderboard.setPicture(fansList.picture);
                topFansLeaderboard.setIcon(fansList.badge.icon);
                fanListData.add(topFansLeaderboard);
                SqliteDBHandler.getInstance().insertData(12, topFansLeaderboard);
            }

            if (fanListData.size() > 0) {
                mTopFanAdapter = new TopFanAdapterCopy(context, fanListData);
                rvTopFans.setAdapter(mTopFanAdapter);
            }
        }
    }

    /**
     * Builds the drawer adapter from the singleton's bucket list, skipping a null or empty list.
     * It always dismisses the progress bar, so it also ends the loading state that callBucketAPI
     * started.
     */
    private void setAdapter() {
        if (SingletonUserInfo.getInstance().getBucketDataList() != null && SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
            navigationMenuAdapter = new NavigationMenuAdapter(context, SingletonUserInfo.getInstance().getBucketDataList(), this);
            recycle_view.setAdapter(navigationMenuAdapter);
        }
        progressBar.dismiss();
    }

    /**
     * With cached user details, renders them and refreshes the coin balance. In the balance
     * callback, it shows the mobile-verify popup when the number is unverified and remote config
     * enables the popup. Without cached details, it fetches the profile instead.
     */
    public void callProfileAPI() {
        if (SingletonUserInfo.getInstance().getUserDetails() != null) {
            setUserLastVisited(SingletonUserInfo.getInstance().getUserDetails());
            Utils.callUpdateCoins(TOKEN, () -> {
                if (!SingletonUserInfo.getInstance().getIsMobileVerified() && RemoteConfigUtil.instance().getBoolean("showMobileVerifyPopup")) {
                    if (mobileVerifyDialog != null && !mobileVerifyDialog.isShowing()) {
                        Utils.showMobileVerifyDialog(context, mobileVerifyDialog, msg -> Utils.showCustomToast(context, msg));
                    }
                }
            });

        } else {
            callProfileDetails();
        }
    }

    /**
     * Checks the version again while isUpdateAvailable is set. The update dialog appears when the
     * server version name is non-null and differs from the app's, or when the version number is
     * not 20; && binds tighter than ||. Example: the same name with number 20 clears the flag,
     * while a different name with 20 shows the dialog. Any failure except code 65534 shows the
     * dialog with a config whose android_force_update is "true".
     */
    public void callConfigUpdate() {
        progressBar.show();
        ApiClient.get().getConfig("5fdb499b428f00d18a0c48c1", "android", "1.2.0").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                progressBar.dismiss();
                if (response.body() != null) {
                    int status_code = response.body().status_code;

                    if (status_code == 200) {
                        if (response.body().data == null) return;
                        if (response.body().data.artistconfig == null) return;
                        if (!(response.body().data.artistconfig.android_version_name != null && !response.body().data.artistconfig.android_version_name.equals("1.2.0") || response.body().data.artistconfig.android_version_no != 20)) {
                            isUpdateAvailable = false;
                        } else
                            Utils.appVersionDialog(context, response.body().data.artistconfig);

                    }
                }
            }

            @Override
            public void onResponseFailure(int code, String msg) {
                if (code != 65534) {
                    ArtistConfig artistConfig1 = new ArtistConfig();
                    artistConfig1.android_force_update = "true";
                    Utils.appVersionDialog(context, artistConfig1);
                    progressBar.dismiss();
                }

            }
        });
    }

    /**
     * Fetches the artist config at most once per instance; the call is skipped while artistConfig
     * is set. On 200 it saves the config and app config, runs the age and terms check, compares
     * update stamps, stores the new stamps and checks the version. Every response with a body ends
     * in callBucketAPI. A network failure also calls it and falls back to the config cached in the
     * singleton.
     */
    public void callConfig() {
        if (artistConfig == null) {
            progressBar.show();
            ApiClient.get().getConfig("5fdb499b428f00d18a0c48c1", "android", "1.2.0").enqueue(new RestCallBack<Login>() {
                @Override
                public void onResponseSuccess(Response<Login> response) {
                    Log.d(TAG, "" + (response.body() != null ? response.body().data : null));
                    progressBar.dismiss();
                    if (response.body() != null) {
                        int status_code = response.body().status_code;
                        if (status_code == 200) {
                            if (response.body().data != null) {
                                if (response.body().data.artistconfig != null) {
                                    SingletonUserInfo.getInstance().setArtistConfigDetails(response.body().data.artistconfig);
                                    if (response.body().data.app_config != null) {
                                        SingletonUserInfo.getInstance().setAppConfig(response.body().data.app_config);
                                    }
                                    checkAgeVerificationAndTncAcceptance(response.body().data.artistconfig);
                                    // checkConfigUpdated must run before setUserLastVisitedTime,
                                    // which stores the new stamps; run the other way round, every
                                    // comparison would match and no update would be flagged.
                                    checkConfigUpdated(response.body().data.artistconfig);
                                    setUserLastVisitedTime(response.body().data.artistconfig);
                                    // Same version test as in callConfigUpdate. Only a forced
                                    // update sets isUpdateAvailable, which makes onResume check
                                    // again; an optional update shows the dialog just this once.
                                    if (response.body().data.artistconfig.android_version_name != null && !response.body().data.artistconfig.android_version_name.equals("1.2.0") || response.body().data.artistconfig.android_version_no != 20) {
                                        if (!TextUtils.isEmpty(response.body().data.artistconfig.android_force_update) && response.body().data.artistconfig.android_force_update.equals("true")) {
                                            isUpdateAvailable = true;
                                        }
                                        Utils.appVersionDialog(context, response.body().data.artistconfig);

                                    }
                                } else
                                    setUserLastVisitedTime(response.body().data.artistconfig);
                            }
                            callBucketAPI();
                        } else {
                            // A non-200 code still loads the menu, then shows the server message
                            // in a dialog.
                            callBucketAPI();
                            Utils.DialogOneButton(context, getString(R.string.str_info), response.body().message, true);
                        }
                    }
                }

                @Override
                public void onResponseFailure(int code, String msg) {
                    progressBar.dismiss();
                    lastSeenLayout.setVisibility(View.VISIBLE);
                    View headerView = navigationView.getHeaderView(0);
                    tvLastVisit = (TextView) headerView.findViewById(R.id.tvLastVisit);
                    callBucketAPI();
                    // Offline start: uses the config kept in the singleton for the version label
                    // and for the age and terms check. Without it, the last-visit label is hidden.
                    if (SingletonUserInfo.getInstance().getArtistConfig() != null) {
                        tvLastVisit.setVisibility(View.VISIBLE);
                        tv_version.setText("v".concat("1.2.0.20"));
                        checkAgeVerificationAndTncAcceptance(SingletonUserInfo.getInstance().getArtistConfig());
                    } else
                        tvLastVisit.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Sends the user to date-of-birth verification when no dob is stored or the age derived from
     * it is under 16. Sends the user to the terms screen when terms are not accepted and the
     * accepted version differs from minimum_acceptance_policy_version. If either version string is
     * empty, there is no terms redirect. Without user details in SingletonUserInfo, nothing happens.
     */
    private void checkAgeVerificationAndTncAcceptance(ArtistConfig artistConfig) {
        if (SingletonUserInfo.getInstance().getUserDetails() == null) return;

        Intent intent = null;

        if (!TextUtils.isEmpty(SingletonUserInfo.getInstance().getUserDetails().dob)) {

            Utils.setAgeDifference(SingletonUserInfo.getInstance().getUserDetails().dob);

            // AGE_RATE is set by Utils.setAgeDifference just above, so this comparison depends on
            // that call having run first.
            if (Appconstants.AGE_RATE < ActivityDOBVerification.MINIMUM_AGE) {

                intent = new Intent(this, ActivityDOBVerification.class);

            } else if (!SingletonUserInfo.getInstance().getTncAcceptance()) {

                if (!TextUtils.isEmpty(artistConfig.minimum_acceptance_policy_version) && !TextUtils.isEmpty(SingletonUserInfo.getInstance().getTncAcceptanceVersion())) {

                    if (!artistConfig.minimum_acceptance_policy_version.equals(SingletonUserInfo.getInstance().getTncAcceptanceVersion())) {

                        intent = new Intent(this, ActivityTermsAcceptance.class);
                    }
                }
            }
        } else {

            intent = new Intent(this, ActivityDOBVerification.class);
        }

        if (intent != null) {
            // CLEAR_TOP with NEW_TASK, followed by finish(), leaves the verification or terms
            // screen on top with no HomeScreen under it. The caller keeps running after this
            // method returns, because finish only schedules the teardown.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Turns server update stamps into the flags is_buckets_updated, is_gift_updated and
     * is_pkg_updated. Each flag is written only if a stamp was stored before, and becomes true
     * when the new stamp is non-null and different. Example: stored "T1" and new "T2" gives true;
     * a new stamp equal to "T1", or null, gives false. On the first run nothing is stored, so each
     * flag keeps its earlier value; callBucketAPI reads a missing flag as false.
     */
    private void checkConfigUpdated(ArtistConfig artistConfig) {
        if (PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_buckets", "").length() > 0) {
            if (artistConfig.last_updated_buckets == null || artistConfig.last_updated_buckets.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_buckets", ""))) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_buckets_updated", false).apply();
            } else {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_buckets_updated", true).apply();
            }
        }
        if (PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_gifts", "").length() > 0) {
            if (artistConfig.last_updated_gifts == null || artistConfig.last_updated_gifts.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_gifts", ""))) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_gift_updated", false).apply();
            } else {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_gift_updated", true).apply();
            }
        }
        if (PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_packages", "").length() > 0) {
            if (artistConfig.last_updated_packages == null || artistConfig.last_updated_packages.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_packages", ""))) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_pkg_updated", false).apply();
            } else {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_pkg_updated", true).apply();
            }
        }
    }

    /**
     * Fetches the profile when the singleton has none, and renders it on a 200 that includes a
     * customer object. A null body shows the generic error toast; a network failure shows its
     * message.
     */
    private void callProfileDetails() {
        PostApiClient.get().getUserProfile(TOKEN, "1.2.0").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                if (response.body() != null) {
                    int status_code = response.body().status_code;
                    if (status_code == 200 && response.body().data.customer != null) {
                        setUserLastVisited(response.body().data.customer);
                    }
                } else {

                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int code, String msg) {

                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Keeps the config for callApi's cached branch and stores its three update stamps, which
     * checkConfigUpdated compares on the next launch. Passing null still replaces the field, so
     * callApi will fetch again, and the rest of the method is skipped. Exceptions, such as a
     * config with no artist object, are printed and the method returns.
     */
    private void setUserLastVisitedTime(ArtistConfig artistConfig) {
        this.artistConfig = artistConfig;
        try {
            lastSeenLayout.setVisibility(View.VISIBLE);
            if (artistConfig != null) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("last_updated_buckets", artistConfig.last_updated_buckets).apply();
                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("last_updated_gifts", artistConfig.last_updated_gifts).apply();
                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("last_updated_packages", artistConfig.last_updated_packages).apply();
                SingletonUserInfo.getInstance().setArtistConfigDetails(artistConfig);
                View headerView = navigationView.getHeaderView(0);
                tvLastVisit = (TextView) headerView.findViewById(R.id.tvLastVisit);
                // The last-visit label is shown only when the server sent a human-readable date
                // difference.
                if (artistConfig.artist.date_diff_for_human != null)
                    tvLastVisit.setVisibility(View.VISIBLE);
                else
                    tvLastVisit.setVisibility(View.INVISIBLE);

                ViewUtils.setText(tv_version, "v".concat("1.2.0.20"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the picture URL under pref_user_image, then renders the drawer header.
     */
    private void setUserLastVisited(UserData customer) {
        lastSeenLayout.setVisibility(View.VISIBLE);
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("pref_user_image", customer.picture).apply();
        setUpUserDetails(customer);
    }

    /**
     * Renders the drawer header for one user: picture with a progress bar, email, name, fan badge
     * and wallet balance, then passes user attributes to analytics. Any exception, for example a
     * wallet balance that is not a whole number, is printed and ends the method early, so the
     * later steps are skipped.
     */
    public void setUpUserDetails(UserData customer) {
        try {
            userData = customer;
            if (customer.picture != null) {
                ImageLoader.getInstance().displayImage(customer.picture, imgUser, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pbUserImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pbUserImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (pbUserImage != null) {
                            pbUserImage.setVisibility(View.GONE);
                        }
                        if (imgUser != null) {
                            imgUser.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        // Progress as a percentage: 512 of 2048 bytes gives round(25.0) = 25. If
                        // total were 0, the float division would give infinity or NaN, which
                        // Math.round turns into Integer.MAX_VALUE or 0.
                        pbUserImage.setProgress(Math.round(100.0f * current / total));
                    }
                });
            } else {
                ImageUtils.loadDrawableImage(imgUser, R.drawable.user);
            }
            if (tvUserEmail != null) {
                Utils.displayVerifiedEmail(context, tvUserEmail, customer.email);
            } else {
                tvUserEmail.setVisibility(View.GONE);
            }
            if (customer.first_name != null) {
                ViewUtils.setText(tvUserName, customer.first_name);
            } else {
                tvUserName.setText("");
            }

            // The top-fan badge appears only when the leaderboard's fan of the month is this user;
            // with no top-fan id yet, the silver icon is used.
            if (topFanId != null && topFanId.length() > 0) {
                if (customer._id.equals(topFanId)) {
                    ImageUtils.loadDrawableImage(ivFanIcon, R.drawable.badge_top_fan);
                } else {
                    ImageUtils.loadDrawableImage(ivFanIcon, R.drawable.ic_fan_silver);
                }
            } else {
                ImageUtils.loadDrawableImage(ivFanIcon, R.drawable.ic_fan_silver);
            }
            // A null, zero or negative balance shows "0". A non-numeric string throws here, and
            // the catch below handles it.
            if (SingletonUserInfo.getInstance().getWalletBalance() != null && Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) > 0) {
                ViewUtils.setText(tvXpCount, SingletonUserInfo.getInstance().getWalletBalance());
            } else {
                ViewUtils.setText(tvXpCount, "0");
            }

            MoEngageUtil.setUserAttributes(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Chooses between cached and fresh menu buckets. If checkConfigUpdated did not flag a bucket
     * change and the singleton holds a non-empty list, the menu and first page are built from that
     * list at once; otherwise menuApiCall fetches them. The progress bar shown here is dismissed
     * on both paths, here or in menuApiCall's callbacks.
     */
    private void callBucketAPI() {
        progressBar.show();
        if (!PPSharedPreference.getInstance().getSharedPreferences().getBoolean("is_buckets_updated", false)) {
            if (SingletonUserInfo.getInstance().getBucketDataList() != null && SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
                if (progressBar != null)
                    progressBar.dismiss();
                screenNavigation();
                navigationMenuAdapter = new NavigationMenuAdapter(context, SingletonUserInfo.getInstance().getBucketDataList(), this);
                recycle_view.setAdapter(navigationMenuAdapter);
            } else {
                menuApiCall();
            }
        } else {
            menuApiCall();
        }
    }

    /**
     * Creates the hamburger toggle that keeps the toolbar icon in step with the drawer. Opening
     * the drawer refreshes the balance and verified-email text from the singleton without a
     * network call, and any error there is ignored.
     */
    private void setDrawerNavigationListener() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                try {
                    if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
                        ViewUtils.setText(tvXpCount, SingletonUserInfo.getInstance().getWalletBalance());
                    }
                    if (userData != null && tvUserEmail != null) {
                        Utils.displayVerifiedEmail(context, tvUserEmail, userData.email);
                    }
                } catch (Exception ex) {
                }


            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState draws the icon for the drawer's current open or closed state, so the toolbar
        // icon matches from the start.
        drawerToggle.syncState();
        setNavigationIconColor();
    }

    /**
     * Context.getColor exists only from API 23 (M); older versions use the Resources method
     * instead.
     */
    private void setNavigationIconColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.tertiary_text));
        } else {
            drawerToggle.getDrawerArrowDrawable().setColor(getColor(R.color.tertiary_text));
        }
    }

    /**
     * Requests the menu buckets. On 200, a non-empty list is saved to the singleton and to the
     * static bucketList, and the adapter is rebuilt. screenNavigation runs even when the list is
     * empty, and the icon switches to the story state when not live and a story exists. A null
     * body shows a toast. A network failure shows a toast and still runs screenNavigation with
     * whatever buckets are cached.
     */
    private void menuApiCall() {
        ApiClient.get().getMenuBuckets("5fdb499b428f00d18a0c48c1", "android", "1.2.0").enqueue(new RestCallBack<MenuBucket2>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket2> response) {
                if (progressBar != null)
                    progressBar.dismiss();
                if (response.body() != null) {
                    int status_code = response.body().status_code;

                    if (status_code == 200) {

                        if (response.body().data.list.size() > 0) {
                            bucketList = response.body().data.list;
                            SingletonUserInfo.getInstance().saveBucketDataList(bucketList);
                            SingletonUserInfo.getInstance().setBucketMenuList(response.body().data.list);
                            setAdapter();
                        }
                        screenNavigation();
                        if (!isCelebLive && SingletonUserInfo.getInstance().isStoryAvailable()) {
                            updateLiveIconState("story");
                        }
                    }
                } else {

                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int code, String msg) {
                progressBar.dismiss();
                screenNavigation();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLiveNowToast() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, null);
            Toast toast = new Toast(getApplicationContext());
            toast.setView(layout);//setting the view of custom toast layout
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the first page from a deep link. The extras "deeplink" and "content_id" are copied
     * into Appconstants. The fixed codes live, top-fans, ask, music, greetings and story each load
     * pager page 0 and open their own screen, clearing DeepLink so they act once. Any other value
     * is matched against the filtered bucket list. Example: with codes [a, b, c], DeepLink "b"
     * loads page 1; with "" nothing matches, so the last index loads page 0. An empty list shows
     * "No Data Found."
     */
    public void screenNavigation() {

        // Intent extras replace values already in Appconstants only when present; a missing extra
        // keeps the earlier value.
        String deepLinking = getIntent().getStringExtra("deeplink");
        if (deepLinking != null) {
            Appconstants.DeepLink = deepLinking;
        }
        String content_id = getIntent().getStringExtra("content_id");
        if (content_id != null) {
            Appconstants.Field_Id = content_id;
        }
        if (!TextUtils.isEmpty(Appconstants.DeepLink) && Appconstants.DeepLink.equalsIgnoreCase("live")) {
            Appconstants.DeepLink = "";
            fragmentPager = new FragmentCustomViewPager(context, 0);
            LoadFragment(fragmentPager);
            new Handler().postDelayed(() -> {
                getUpComingEvents();
            }, 1000);
        } else if (Appconstants.DeepLink.equalsIgnoreCase("top-fans")) {
            Appconstants.DeepLink = "";
            fragmentPager = new FragmentCustomViewPager(context, 0);
            LoadFragment(fragmentPager);
            startActivity(new Intent(this, TopFanActivityNew.class).putExtra("title", getToolbarTitle()));
        } else if (Appconstants.DeepLink.equalsIgnoreCase("ask")) {
            Appconstants.DeepLink = "";
            fragmentPager = new FragmentCustomViewPager(context, 0);
            LoadFragment(fragmentPager);
            startActivity(new Intent(this, AskActivity.class));
        } else if (Appconstants.DeepLink.equalsIgnoreCase("music")) {
            Appconstants.DeepLink = "";
            fragmentPager = new FragmentCustomViewPager(context, 0);
            LoadFragment(fragmentPager);
            Intent is = new Intent(context, PodcastDetailViewActivity.class);
            is.putExtra("TITLE_ALBUM", Appconstants.AlbumTitle);
            is.putExtra("CAPTION_ALBUM", Appconstants.AlbumCaption);
            is.putExtra("DATE_ALBUM", Appconstants.AlbumDate);
            is.putExtra("COVER_ALBUM", Appconstants.AlbumCover);
            is.putExtra("COUNT_ALBUM", Appconstants.AlbumCount);
            is.putExtra("BUCKET_ID", Appconstants.Bucket_Id);
            is.putExtra("BUCKET_CODE", Appconstants.DeepLink);
            is.putExtra("PARENT_ID", Appconstants.Parent_Id);
            is.putExtra("content_id", Appconstants.Content_Id);
            is.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(is);
        } else if (Appconstants.DeepLink.equalsIgnoreCase("greetings") && !TextUtils.isEmpty(Appconstants.ShoutoutVideoUrl)) {
            openGreetingVideo();
        } else if (Appconstants.DeepLink.equalsIgnoreCase("story")) {
            Appconstants.DeepLink = "";
            String storyId = Appconstants.Field_Id;
            fragmentPager = new FragmentCustomViewPager(context, 0);
            LoadFragment(fragmentPager);
            getStoryHandler().setStoryPosition(storyId);
            getStoryHandler().loadStoryData();
        } else {
            ArrayList<BucketDetails> bucketDetailsList = Utils.filteredMenuList(SingletonUserInfo.getInstance().getBucketDataList());
            if (bucketDetailsList.size() > 0) {
                for (int i = 0; i <= bucketDetailsList.size() - 1; i++) {
                    if (Appconstants.DeepLink.equalsIgnoreCase(bucketDetailsList.get(i).code)) {
                        // A bucket match also clears the live flag and the from_live preference
                        // before that page loads.
                        Appconstants.Z_ISLIVE = false;
                        Appconstants.DeepLink = "";
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("from_live", false).apply();
                        fragmentPager = new FragmentCustomViewPager(context, i);
                        LoadFragment(fragmentPager);
                        break;
                    } else if ((bucketDetailsList.size() - 1) == i) {
                        fragmentPager = new FragmentCustomViewPager(context, 0);
                        LoadFragment(fragmentPager);
                    }
                }
            } else {
                Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Shows one fragment in fragment_container, keyed by its class's simple name. A class not yet
     * added is added, hiding the current fragment if there is one. A class already present is
     * shown and the current fragment hidden; if it is the pager, its page is set to pagerPosition
     * after 300 ms. commitAllowingStateLoss lets this run after state is saved, and
     * executePendingTransactions applies the change before active is updated. On an error, the
     * trace is printed and active stays unchanged.
     */
    public void LoadFragment(Fragment fragment) {
        try {
            String tag = fragment.getClass().getSimpleName();
            Fragment fragment_exists = fm.findFragmentByTag(tag);
            if (fragment_exists == null) {
                if (active != null) {
                    fm.beginTransaction().hide(active).add(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
                } else {
                    //for first time
                    fm.beginTransaction().add(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
                }
            } else {
                fm.beginTransaction().hide(active).show(fragment_exists).commitAllowingStateLoss();

                if (fragment.getClass().getSimpleName().equals(fragmentPager.getClass().getSimpleName())) {
                    new Handler().postDelayed(() -> {
                        fragmentPager.setCurrentPage(pagerPosition);
                    }, 300);
                }
            }
            fm.executePendingTransactions();
            active = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the pager only when none exists. An existing pager keeps its instance and moves to
     * positionId through pagerPosition, in LoadFragment's delayed step.
     */
    public void LoadPagerFragment(int positionId) {
        if (fragmentPager == null)
            fragmentPager = new FragmentCustomViewPager(context, positionId);
        pagerPosition = positionId;
        LoadFragment(fragmentPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart() called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() called");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart() called");
    }

    /**
     * When the live-room flag is set, shows a notice and returns early, so that resume skips the
     * login options, event check, balance, update check and email popup. The flag is cleared, so
     * the next resume runs them. Otherwise, logged-in users get a silent live check, and the
     * update check repeats while isUpdateAvailable is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        Utils.setFirebaseAndGA(screenName);
        if (LiveRoomActivity.IS_OUT_FROM_LIVE) {
            LiveRoomActivity.IS_OUT_FROM_LIVE = false;
            Utils.singleBtnMsgDialog(context, getString(R.string.str_out_from_live_room));
            return;
        }
        setUpLoginLogOutOptions();
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            getEventStatus();
        }

        if (Appconstants.feedback) {
            Utils.showFeedbackDialog(context, "", null);
        }
        updateArmsBalance();
        if (isUpdateAvailable) {
            callConfigUpdate();
        }
        // The email-verify popup needs an unverified email and the remote flag
        // showEmailAddressVerifyPopup, and it can appear on every resume while both hold.
        if (!SingletonUserInfo.getInstance().getIsEmailVerified()) {
            if (RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("showEmailAddressVerifyPopup")) {
                Utils.showEmailVerifyDialog(context, false, new Utils.Callback() {
                    @Override
                    public void onTaskCompleted() {
                        Utils.showCustomToast(context, context.getResources().getString(R.string.str_email_address_verified));
                    }
                });
            }
        }
    }

    /**
     * When requestGreetingsOpened is set, asks each GreetingsParentFragment in the pager's list to
     * show its options and clears the flag. A pager is created if none exists.
     */
    private void showGreetingsOptionIfRequired() {
        if (requestGreetingsOpened) {
            if (fragmentPager == null) {
                fragmentPager = new FragmentCustomViewPager(context, 0);
            }
            List<Fragment> fragmentList = fragmentPager.getFragmentList();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof GreetingsParentFragment) {
                    ((GreetingsParentFragment) fragment).showGreetingOptions();
                    requestGreetingsOpened = false;
                }
            }
        }
    }

    private void callAgoraToken() {
        callApiGetAgoraToken();
    }

    /**
     * Requests a live token for the channel namespace in the singleton's config, which must
     * already be set, and saves the token and uid in preferences. With an event, a purchased one
     * opens the live screen with that event, and an unpurchased one shows the preview dialog with
     * its flag true. With no event, the live screen opens without extras. A non-200 code or null
     * body shows the message, and every outcome is logged to analytics.
     */
    private void callApiGetAgoraToken() {
        progressBar.show();
        PostApiClient.get().getAgoraAuthToken(TOKEN, "", "5fdb499b428f00d18a0c48c1", "android", "1.2.0", SingletonUserInfo.getInstance().getArtistConfig().channel_namespace)
                .enqueue(new RestCallBack<AgoraMain>() {
                    @Override
                    public void onResponseSuccess(Response<AgoraMain> response) {
                        isTokenCheck = true;
                        progressBar.cancel();
                        if (response.body() != null && response.body().status_code == 200) {
                            Utils.sendEventGA(screenName, "Agora Token API : ", "Success");
                            if (response.body().data != null && response.body().data.token != null && response.body().data.token.length() > 0) {

                                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("agora_token", response.body().data.token).apply();
                                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("agora_random_uid", "" + response.body().data.uid).apply();

                                if (eventDetails != null) {
                                    if (eventDetails._id != null && Utils.isEventPurchased(eventDetails._id)) {
                                        startActivity(new Intent(HomeScreen.this, ActivityGoLiveAgora.class)
                                                .putExtra("CONTENT_OBJ", (Parcelable) eventDetails));
                                    } else {
                                        new NoLivePreviewScreenDialog(context, eventDetails, HomeScreen.this, true).show();
                                    }

                                } else {
                                    startActivity(new Intent(HomeScreen.this, ActivityGoLiveAgora.class));
                                }
                            }
                        } else {
                            Toast.makeText(context, response.body() != null ? response.body().message : getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(screenName, "Agora Token API : ", "Body null OR Response not 200");
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String msg) {
                        progressBar.cancel();
                        isTokenCheck = true;
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        Utils.sendEventGA(screenName, "Agora Token API : ", "Failure :" + msg);
                    }
                });
    }

    /**
     * Matches the drawer entries to the login state: guests see the login row and no email,
     * logged-in users the reverse. Runs on each resume and after clearLocalUserData.
     */
    private void setUpLoginLogOutOptions() {
        try {
            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                llLogin.setVisibility(View.GONE);
                tvUserEmail.setVisibility(View.VISIBLE);
            } else {
                llLogin.setVisibility(View.VISIBLE);
                tvUserEmail.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back closes things in this order: the visible banner, then the open drawer. After that, any
     * page other than the pager or the menu returns to pager page 0; only from the pager or the
     * menu does back ask to exit the app.
     */
    @Override
    public void onBackPressed() {
        if (linearDialogGreetParent.getVisibility() == View.VISIBLE) {
            hideGreet();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (fragmentPager == null)
                fragmentPager = new FragmentCustomViewPager(context, 0);
            if (fragmentMenu == null) {
                fragmentMenu = new FragmentMenu();
            }
            if (!fragmentPager.isVisible() && !fragmentMenu.isVisible()) {
                LoadPagerFragment(0);
            } else {
                dialogExitFromApp();
            }

        }
    }

    public void showRewardDialog(Reward reward) {
        if (reward != null && !TextUtils.isEmpty(reward.description)) {
            Utils.showRewardDialog(context, reward);
        }
    }

    /**
     * Two-button dialog using the abhaya_libre font. Yes logs the choice, finishes every activity
     * in the task and ends the process with System.exit(0); the exit still runs if finishAffinity
     * throws. No logs the choice and closes the dialog.
     */
    private void dialogExitFromApp() {
        LayoutInflater factory = getLayoutInflater();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(HomeScreen.this, R.style.DialogeTheme));
        View view = factory.inflate(R.layout.alert_dialog_two, null);
        final TextView titleText = (TextView) view.findViewById(R.id.tvTitle);
        final Button btnNo = (Button) view.findViewById(R.id.btn_cancle);
        final Button btnYes = (Button) view.findViewById(R.id.btn_yes);
        type = Typeface.createFromAsset(getAssets(), "abhaya_libre.ttf");
        titleText.setTypeface(type);
        btnYes.setTypeface(type);
        btnNo.setTypeface(type);
        alertDialogBuilder.setView(view);
        final AlertDialog exitDialog = alertDialogBuilder.create();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.actionDialog(titleText.getText().toString(), "YES");
                try {
                    finishAffinity();
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(0);
                }

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.actionDialog(titleText.getText().toString(), "NO");
                if (exitDialog != null)
                    exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * Shows the interstitial only when one has loaded; otherwise the call does nothing.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            MoEngageUtil.actionClicked("Exit Ad Shown");
            mInterstitialAd.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Shared click handler for drawer rows, the toolbar coin area, the logo, the web label and the
     * retry text. The drawer is closed first. Drawer rows call ifItemIsNotSelected to move the
     * highlight; the coin area, logo and web label do not.
     */
    @Override
    public void onClick(View v) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        switch (v.getId()) {
            case R.id.nav_ll_login:
                ifItemIsNotSelected(v.getId());
                MoEngageUtil.actionClicked("Home_Drawer_Login_Option");
                startActivity(new Intent(context, LoginActivityV2.class));
                break;
            case R.id.nav_ll_home:
                ifItemIsNotSelected(v.getId());
                MoEngageUtil.actionClicked("Home_Drawer_Home_Option");
                if (fragmentMenu == null) {
                    fragmentMenu = new FragmentMenu();
                }
                LoadFragment(fragmentMenu);
                break;
            case R.id.nav_cl_ac_balance:
                ifItemIsNotSelected(v.getId());
                // TOKEN is read again from preferences, so a login made since onCreate counts
                // here.
                TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
                if (TOKEN.length() > 0) {
                    startActivity(new Intent(context, TestWalletActivity.class));
                    MoEngageUtil.actionClicked("Home_Drawer_Wallet_Option");
                } else {
                    Utils.showNotLoggedInDialog(context);
                }
                break;
            case R.id.coinsLayout:
                TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
                if (TOKEN.length() > 0) {
                    startActivity(new Intent(context, TestWalletActivity.class));
                    MoEngageUtil.actionClicked("Home_Toolbar_Wallet_Option");
                } else {
                    Utils.showNotLoggedInDialog(context);
                }
                break;
            case R.id.nav_ll_invite:
                ifItemIsNotSelected(v.getId());
                MoEngageUtil.actionClicked("Home_Drawer_Invite_Option");
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    startActivity(new Intent(context, ReferAndEarnActivity.class));
                } else {
                    Utils.showNotLoggedInDialog(context);
                }
                break;
            case R.id.nav_ll_gifts:
                ifItemIsNotSelected(v.getId());
                Toast.makeText(context, "Coming soon!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.nav_ll_settings:
                ifItemIsNotSelected(v.getId());
                startActivity(new Intent(context, SettingsActivity.class));
                break;
            case R.id.nav_ll_log_out:
                ifItemIsNotSelected(v.getId());
                Utils.AlertDialogLogOut(context, getString(R.string.str_logout_msg));
                break;
            case R.id.nav_imgLogo:
                Utils.openWebView(context, "https://www.company.example/", "COMPANY");
                break;
            case R.id.nav_tv_web_label:
                if (RazrApplication.mFirebaseRemoteConfig != null) {
                    Utils.openWebView(context, RazrApplication.mFirebaseRemoteConfig.getString("web_url"), RazrApplication.mFirebaseRemoteConfig.getString("web_label"));
                }  else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvRetryMessage:
                try {
                    if (Utils.isNetworkAvailable(context)) {
                        // bucketList is null until a menu request succeeds, and again after
                        // onDestroy, so retry fetches the menu in that case; with a list, it shows
                        // the menu fragment. Without network, nothing happens.
                        if (bucketList == null) {
                            progressBar.show();
                            callBucketAPI();
                        } else {
                            if (fragmentMenu == null) {
                                fragmentMenu = new FragmentMenu();
                            }
                            LoadFragment(fragmentMenu);
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // on failure, continues to the top fans page
            case R.id.tv_view_more_topfans:
                MoEngageUtil.actionClicked("Home_ViewMore_Fans");
                startActivity(new Intent(context, TopFanActivityNew.class).putExtra("title", getToolbarTitle()));
                break;
        }
    }

    /**
     * Moves the drawer highlight: a new id is highlighted, then the previous one is cleared and
     * the new id stored. Selecting the id that is already selected does nothing. The starting
     * value -1 means there is nothing to clear.
     */
    public void ifItemIsNotSelected(int id) {
        if (selectedNavId != id) {
            highlightSelItem(id);
            removeHighlightFromPrevItem(selectedNavId);
            selectedNavId = id;
        }
    }

    /**
     * Returns the given drawer entry to its plain look: transparent background, primary-text
     * colours and a hidden arrow. Fixed ids are handled directly; any other id is looked up in the
     * menu RecyclerView. The greeting ids break only when their views are found; otherwise they
     * fall through to the generic lookup by id.
     */
    private void removeHighlightFromPrevItem(int selectedNavId) {
        switch (selectedNavId) {
            case R.id.nav_cl_profile:
                navigationView.findViewById(R.id.nav_cl_profile).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                tvUserName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                tvUserEmail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivProfileArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;
            case R.id.nav_cl_ac_balance:
                navigationView.findViewById(R.id.nav_cl_ac_balance).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                tvAcBalLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                tvXpCount.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivAcBalArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;
            case R.id.nav_ll_home:
                llHome.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                tv_Home.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowHome.setVisibility(View.INVISIBLE);
                break;
            case R.id.nav_ll_settings:
                llSettings.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                tv_settings.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivSettings.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowSettings.setVisibility(View.INVISIBLE);
                break;
            case R.id.nav_ll_invite:
                llInvite.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                tv_Invite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowInvite.setVisibility(View.INVISIBLE);
                ivInvite.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;
            case R.id.nav_ll_login:
                llLogin.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                tv_LogIn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowLogin.setVisibility(View.INVISIBLE);
                break;
            case R.id.nav_ll_log_out:
                llLogout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                tv_LogOut.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowLogout.setVisibility(View.INVISIBLE);
                break;
            case -1:

                break;
            default:
                if (selectedNavId == R.id.menu_nav_tv_request_greeting) {
                    TextView view = (TextView) recycle_view.findViewById(selectedNavId);
                    if (view != null) {
                        view.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.transparent));
                        view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                        break;
                    }
                }
                if (selectedNavId == R.id.menu_nav_tv_my_greetings) {
                    TextView view = (TextView) recycle_view.findViewById(selectedNavId);
                    if (view != null) {
                        view.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.transparent));
                        view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                        break;
                    }
                }
                if (selectedNavId == R.id.nav_ll_greeting) {
                    View parent = (View) recycle_view.findViewById(R.id.nav_ll_greeting);
                    TextView view = (TextView) recycle_view.findViewById(R.id.nav_tv_label_greeting);
                    ImageView ivArrow = (ImageView) recycle_view.findViewById(R.id.nav_iv_greeting);
                    ImageView ivIcon = (ImageView) recycle_view.findViewById(R.id.nav_iv_greeting_icon);
                    if (parent != null && view != null && ivArrow != null) {
                        parent.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.transparent));
                        view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                        ivArrow.setVisibility(View.INVISIBLE);
                        ivIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                        break;
                    }
                }

                // Only rows currently attached to the RecyclerView are searched. When none
                // matches, nothing changes.
                View view = (View) recycle_view.findViewById(selectedNavId);
                if (view != null) {

                    view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                    TextView menuLabelTv = (TextView) view.findViewById(R.id.tv_menu_name);
                    menuLabelTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                    ImageView ivArrowMenu = (ImageView) view.findViewById(R.id.ivArrowMenu);
                    ivArrowMenu.setVisibility(View.INVISIBLE);
                    ImageView ivMenu = (ImageView) view.findViewById(R.id.ivMenu);
                    ivMenu.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                }
                break;
        }
    }

    /**
     * Counterpart of removeHighlightFromPrevItem: applies the solid button background and
     * primary-text colours and shows the arrow for the given id, using the same lookup order.
     */
    private void highlightSelItem(int id) {
        switch (id) {
            case R.id.nav_cl_profile:
                navigationView.findViewById(R.id.nav_cl_profile).setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                tvUserName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                tvUserEmail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivProfileArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;
            case R.id.nav_cl_ac_balance:
                navigationView.findViewById(R.id.nav_cl_ac_balance).setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                tvAcBalLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                tvXpCount.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivAcBalArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;
            case R.id.nav_ll_home:
                llHome.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                tv_Home.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowHome.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowHome.setVisibility(View.VISIBLE);
                break;
            case R.id.nav_ll_invite:
                llInvite.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                tv_Invite.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowInvite.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowInvite.setVisibility(View.VISIBLE);
                ivInvite.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;
            case R.id.nav_ll_settings:
                llSettings.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                tv_settings.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowSettings.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowSettings.setVisibility(View.VISIBLE);
                ivSettings.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;
            case R.id.nav_ll_login:
                llLogin.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                tv_LogIn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowLogin.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowLogin.setVisibility(View.VISIBLE);
                break;

            case R.id.nav_ll_log_out:
                llLogout.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                tv_LogOut.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowLogout.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ivArrowLogout.setVisibility(View.VISIBLE);
                ivLogout.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;
            case -1:

                break;
            default:
                if (id == R.id.menu_nav_tv_request_greeting) {
                    TextView view = (TextView) recycle_view.findViewById(id);
                    if (view != null) {
                        view.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                        view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                        break;
                    }
                }
                if (id == R.id.menu_nav_tv_my_greetings) {

                    TextView view = (TextView) recycle_view.findViewById(id);
                    if (view != null) {
                        view.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                        view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                        break;
                    }
                }
                if (id == R.id.nav_ll_greeting) {
                    View parent = (View) recycle_view.findViewById(R.id.nav_ll_greeting);
                    TextView view = (TextView) recycle_view.findViewById(R.id.nav_tv_label_greeting);
                    ImageView ivArrow = (ImageView) recycle_view.findViewById(R.id.nav_iv_greeting);
                    ImageView ivIcon = (ImageView) recycle_view.findViewById(R.id.nav_iv_greeting_icon);
                    if (parent != null && view != null && ivArrow != null) {
                        parent.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                        view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                        ivArrow.setVisibility(View.VISIBLE);
                        ivArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                        ivIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                        break;
                    }
                }

                View view = (View) recycle_view.findViewById(id);

                if (view != null) {

                    view.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                    TextView menuLabelTv = (TextView) view.findViewById(R.id.tv_menu_name);
                    menuLabelTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                    ImageView ivMenu = (ImageView) view.findViewById(R.id.ivMenu);
                    ivMenu.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                    ImageView ivArrowMenu = (ImageView) view.findViewById(R.id.ivArrowMenu);
                    ivArrowMenu.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                    ivArrowMenu.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Opens the video greeting list and logs the drawer action.
     */
    private void myGreetingsClicked(int position) {
        VideoGreetingListActivity.launch(this);
        MoEngageUtil.actionClicked("Home_Drawer_My_Greetings_Option");
    }

    /**
     * When isWebEnabled is true, shows the shop icon. A tap opens web_url only when it is
     * non-empty.
     */
    private void showEcommerceOption() {
        if (RazrApplication.mFirebaseRemoteConfig.getBoolean("isWebEnabled")) {
            if (ivEcommerce != null) {
                ivEcommerce.setVisibility(View.VISIBLE);
                ivEcommerce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (RazrApplication.mFirebaseRemoteConfig.getString("web_url").length() > 0) {
                            Utils.openWebView(context, RazrApplication.mFirebaseRemoteConfig.getString("web_url"), "");
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles only RQ_GAMIFY_PROFILE with RESULT_OK, whose value is -1. The success popup needs
     * both the completion flag and a non-empty message. A reward inside the returned data_object
     * shows the reward dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != -1 || requestCode != RQ_GAMIFY_PROFILE) return;
        String successMsg = data.getStringExtra("success_message");
        boolean isProfileCompleted = data.getBooleanExtra("profile_update_via_gamification", false);
        if (isProfileCompleted && !TextUtils.isEmpty(successMsg)) {
            Utils.showProfileCompletionSuccessPopup(this, successMsg);
        }
        ResponseData responseData = data.getParcelableExtra("data_object");
        if (responseData!=null&&responseData.reward!=null) {
            Utils.showRewardDialog2(this, responseData.reward);
        }
    }

    /**
     * Resets the static bucket list and stops the audio streaming manager, its service and its
     * notification. Any error during that teardown is printed, so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "App killed");
        bucketList = null;
        AudioStreamingManager checkInstance = AudioStreamingManager.getInstance(context);
        if (checkInstance != null) {
            try {
                checkInstance.unSubscribeCallBack();
                checkInstance.onStop();
                checkInstance.setShowPlayerNotification(false);
                Intent intent = new Intent(context, AudioStreamingService.class);
                context.stopService(intent);
                getApplication().unregisterReceiver(new AudioStreamingReceiver());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * ClickItemPosition callback; the menu adapter receives this activity as its listener. A
     * repeat tap is ignored and the drawer closed. For clickType 0, fixed codes open their own
     * screens, and music needs an auth token. Any other code selects the matching page in the
     * filtered navigation list, or page 0. For clickType 1, the code shoutout opens the greetings
     * list.
     */
    @Override
    public void clickOnItem(int clickType, int position, Object object) {
        if (Utils.isDoubleClick()) return;
        BucketDetails item = (BucketDetails) object;
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        switch (clickType) {
            case 0:
                switch (item.code) {
                    case "top-fans":
                        MoEngageUtil.actionClicked("Home_Drawer_Top10_Option");
                        startActivity(new Intent(context, TopFanActivityNew.class).putExtra("title", getToolbarTitle()));
                        break;
                    case "ask":
                        MoEngageUtil.actionClicked("Home_Drawer_Ask_Option");
                        startActivity(new Intent(this, AskActivity.class)
                                .putExtra("BUCKET_ID", item._id)
                                .putExtra("BUCKET_CODE", item.code));
                        break;
                    case "music":
                        MoEngageUtil.actionClicked("Home_Drawer_Music_Option");

                        if (TOKEN.length() > 0) {
                            startActivity(new Intent(this, PodcastListActivity.class)
                                    .putExtra("BUCKET_ID", item._id)
                                    .putExtra("BUCKET_TYPE", item.code)
                                    .putExtra("Album_Name", item.caption));
                        } else {
                            Utils.showNotLoggedInDialog(context);
                        }
                        break;
                    case "story":
                        MoEngageUtil.actionClicked("Home_Drawer_Story_Option");
                        getStoryHandler().loadStoryData();
                        break;
                    default:
                        // Indexes come from filteredNavigationMenuList, not from the
                        // filteredMenuList that screenNavigation uses.
                        ArrayList<BucketDetails> bucketDetailsList = Utils.filteredNavigationMenuList(SingletonUserInfo.getInstance().getBucketDataList());
                        if (bucketDetailsList.size() > 0) {
                            // falls back to the first page when no bucket matches
                            int pageIndex = 0;
                            for (int i = 0; i <= bucketDetailsList.size() - 1; i++) {
                                if (item.code.equalsIgnoreCase(bucketDetailsList.get(i).code)) {
                                    pageIndex = i;
                                    break;
                                }
                            }
                            // An existing pager is reused; pagerPosition makes LoadFragment move
                            // it to pageIndex after 300 ms.
                            if (fragmentPager == null)
                                fragmentPager = new FragmentCustomViewPager(context, pageIndex);
                            pagerPosition = pageIndex;
                            LoadFragment(fragmentPager);
                        }
                        break;
                }
                break;
            case 1:
                if (item.code.equalsIgnoreCase("shoutout")) {
                    myGreetingsClicked(position);
                }
                break;
        }
    }

    /**
     * Logs out locally. It clears the cached tables under keys 1 to 11, 13 and 14; key 12, the
     * top-fan rows written by topFansInfo, is kept. It then clears the singleton user, resets the
     * header, updates the login rows, signs out of Firebase when the saved login type is "google",
     * and logs out of the Facebook login manager. An error is printed and skips the remaining
     * steps.
     */
    public void clearLocalUserData() {

        try {
            SqliteDBHandler.getInstance().deleteAllData(1);
            SqliteDBHandler.getInstance().deleteAllData(2);
            SqliteDBHandler.getInstance().deleteAllData(5);
            SqliteDBHandler.getInstance().deleteAllData(6);
            SqliteDBHandler.getInstance().deleteAllData(4);
            SqliteDBHandler.getInstance().deleteAllData(3);
            SqliteDBHandler.getInstance().deleteAllData(7);
            SqliteDBHandler.getInstance().deleteAllData(8);
            SqliteDBHandler.getInstance().deleteAllData(9);
            SqliteDBHandler.getInstance().deleteAllData(10);
            SqliteDBHandler.getInstance().deleteAllData(11);
            SqliteDBHandler.getInstance().deleteAllData(13);
            SqliteDBHandler.getInstance().deleteAllData(14);
            SingletonUserInfo.getInstance().clearUserDetails();
            if (tvUserName != null) {
                tvUserName.setText("Login/Sign Up");
            }
            if (imgUser != null) {
                ImageUtils.loadDrawableImage(imgUser, R.drawable.user_profile);
            }
            setUpLoginLogOutOptions();
            String loginType = PPSharedPreference.getInstance().getSharedPreferences().getString("login_type", "");

            if (loginType.length() > 0) {
                switch (loginType) {
                    case "google":
                        FirebaseAuth.getInstance().signOut();
                        break;
                    default:
                        break;
                }
            }
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the name of the first bucket whose code is "top-fans", ignoring case, to use as the
     * title of the top-fans screen; returns "" when none matches.
     */
    public String getToolbarTitle() {
        for (int i = 0; i < SingletonUserInfo.getInstance().getBucketDataList().size(); i++) {
            if (((BucketDetails) SingletonUserInfo.getInstance().getBucketDataList().get(i)).code.equalsIgnoreCase("top-fans")) {
                return ((BucketDetails) SingletonUserInfo.getInstance().getBucketDataList().get(i)).name;
            }
        }
        return "";
    }

    /**
     * Starts the live flow that follows a tap. eventDetails is cleared, then the first event of
     * the response is kept. An event with live config goes to LiveStatusAsyncWithProgress, whose
     * result arrives in mLiveStatusHandler; no event shows the no-live dialog. An error body shows
     * its messages, and a null body or a failure also ends in the no-live dialog. The progress bar
     * is shown only if the activity is not finishing.
     */
    public void getUpComingEvents() {
        if (!((Activity) context).isFinishing()) {
            progressBar.show();
        }

        eventDetails = null;

        HashMap<String, String> params = new HashMap<>();
        params.put("artist_id", "5fdb499b428f00d18a0c48c1");
        params.put("platform", "android");
        params.put("v", "1.2.0");


        PostApiClient.get().upcomingEventsV2("5fdb499b428f00d18a0c48c1", params)
                .enqueue(new RestCallBack<HomePageResponse>() {
                    @Override
                    public void onResponseSuccess(Response<HomePageResponse> response) {
                        isLiveResponse = false;
                        progressBar.cancel();

                        if (response.body() != null) {
                            if (response.body().error) {
                                Utils.displayErrorToast(context, response.body().errorMessages, Toast.LENGTH_SHORT);
                                Utils.sendEventGA(screenName, "Upcoming Event API : ", "Api Response Error : " + response.body().errorMessages.get(0));

                            } else {
                                if (response.isSuccessful() && response.body().data != null && response.body().data.list != null && response.body().data.list.size() != 0) {
                                    eventDetails = response.body().data.list.get(0);
                                    Utils.sendEventGA(screenName, "Upcoming Event API : ", "Success : " + response.body().message + " Event available");
                                } else
                                    Utils.sendEventGA(screenName, "Upcoming Event API : ", "Success : " + response.body().message + " Event not available");


                                if (eventDetails != null && eventDetails.agora_config != null) {
                                    // The status result goes to mLiveStatusHandler on the main
                                    // looper; returning here skips the null-body handling below.
                                    new LiveStatusAsyncWithProgress(context, mLiveStatusHandler, 0, eventDetails.agora_config).execute();

                                    return;
                                } else {
                                    new NoLivePreviewScreenDialog(context, null, HomeScreen.this, false).show();
                                }

                            }
                            return;
                        }

                        // Reached only with a null body. eventDetails was cleared when the request
                        // started and is set only in the branch above.
                        if (eventDetails != null && eventDetails.agora_config != null) {
                            new LiveStatusAsyncWithProgress(context, mLiveStatusHandler, 0, eventDetails.agora_config).execute();
                        } else {
                            new NoLivePreviewScreenDialog(context, null, HomeScreen.this, false).show();
                        }
                        Utils.sendEventGA(screenName, "Upcoming Event API : ", "Api Response Failed : body null");
                    }

                    @Override
                    public void onResponseFailure(int code, String msg) {
                        progressBar.cancel();
                        isLiveResponse = false;
                        Utils.sendEventGA(screenName, "Upcoming Event API : ", "Api Response Failed : " + msg);
                        new NoLivePreviewScreenDialog(context, null, HomeScreen.this, false).show();
                    }
                });
    }

    /**
     * Receives the result of LiveStatusAsyncWithProgress. An arg1 of 1 starts the ripple and moves
     * on to checkBlockStatus. Any other value stops the ripple and shows the no-live dialog with
     * the current event; an exception shows the same dialog.
     */
    private Handler mLiveStatusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLiveResponse = false;
            try {
                if (msg.arg1 == 1) {
                    rippleBackground.startRippleAnimation();
                    checkBlockStatus();
                } else {
                    rippleBackground.stopRippleAnimation();
                    new NoLivePreviewScreenDialog(context, eventDetails, HomeScreen.this, false).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                new NoLivePreviewScreenDialog(context, eventDetails, HomeScreen.this, false).show();
            }
        }
    };

    /**
     * Silent live check run on each resume for logged-in users, with no progress bar and no
     * dialogs. An event starts LiveStatusAsyncTask, which reports to mLiveCheckHandler, and that
     * handler sets the indicator; no event stops a running ripple. A result that is not SUCCESS
     * leaves the indicator unchanged.
     */
    public void getEventStatus() {
        eventDetails = null;

            HashMap<String, String> params = new HashMap<>();
            params.put("artist_id", "5fdb499b428f00d18a0c48c1");
            params.put("platform", "android");
            params.put("v", "1.2.0");

            ApiUtil.callUpcomingEventList(context, params, (type, msg, object) -> {
                if (type == MsgType.SUCCESS) {
                    Data data = (Data) object;
                    if (data != null && data.list != null && data.list.size() != 0)  {
                        eventDetails = data.list.get(0);
                        Utils.sendEventGA(screenName, "Upcoming Event API : ", "Success :  Event available");
                    } else {
                        Utils.sendEventGA(screenName, "Upcoming Event API : ", "Success :  Event not available");
                    }
                    if(eventDetails != null){
                        new LiveStatusAsyncTask(context, mLiveCheckHandler, 0, eventDetails.agora_config).execute();
                    } else {
                        if(rippleBackground != null && rippleBackground.isRippleAnimationRunning())
                            rippleBackground.stopRippleAnimation();
                    }
                }
            });
    }

    /**
     * Shows the toolbar coin count for logged-in users, using "0" for a null or non-positive
     * balance, and hides the coin area for guests.
     */
    public void updateArmsBalance() {

        String walletBalance = SingletonUserInfo.getInstance().getWalletBalance();
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            coinsLayout.setVisibility(View.VISIBLE);

            if (walletBalance != null && Long.parseLong(walletBalance) > 0) {
                ViewUtils.setText(tvBalance, walletBalance);
            } else {
                ViewUtils.setText(tvBalance, "0");

            }
        } else {
            coinsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After a purchase attempt, checks the live status again with the stored event, whatever
     * isPurchased and statusCode hold; the result goes through mLiveStatusHandler and then the
     * block check.
     */
    @Override
    public void contentPurchaseResponse(boolean isPurchased, int statusCode) {
        new LiveStatusAsyncWithProgress(context, mLiveStatusHandler, 0, eventDetails.agora_config).execute();
    }

    /**
     * Loads pager page 0, then plays the shout-out video if its name, URL and thumbnail are all
     * non-empty; otherwise shows an error toast. The deep link and shout-out fields are cleared
     * afterwards in both cases, so the link acts only once.
     */
    private void openGreetingVideo() {
        fragmentPager = new FragmentCustomViewPager(context, 0);
        LoadFragment(fragmentPager);
        if (Appconstants.ShoutoutVideoName.isEmpty() || Appconstants.ShoutoutVideoUrl.isEmpty() || Appconstants.ShoutoutThumbnailUrl.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();

        } else {
            Intent intent = new Intent(context, ExoplayerView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("VIDEO_URL", Appconstants.ShoutoutVideoUrl);
            intent.putExtra("COVER_IMG", Appconstants.ShoutoutThumbnailUrl);
            intent.putExtra("VIDEO_NAME", Appconstants.ShoutoutVideoName);
            intent.putExtra("VIDEO_ID", "");
            context.startActivity(intent);
        }
        Appconstants.DeepLink = "";
        Appconstants.ShoutoutVideoName = "";
        Appconstants.ShoutoutVideoUrl = "";
        Appconstants.ShoutoutThumbnailUrl = "";
    }

    private void loadLiveInfoBasedOnConditions() {
    }

    /**
     * Finds the "directline" bucket in the drawer adapter's list and loads FragmentDirectLine for
     * it. This happens only when the pager is added and already holds an added FragmentDirectLine;
     * otherwise nothing happens.
     */
    public void showDirectlinePage() {
        List<BucketDetails> bucketDetailsList = navigationMenuAdapter.getList();
        BucketDetails directLine = null;
        for (int i = 0; i < bucketDetailsList.size(); i++) {
            if (bucketDetailsList.get(i).code.equalsIgnoreCase("directline")) {
                directLine = bucketDetailsList.get(i);
                break;
            }
        }
        if (fragmentPager != null && fragmentPager.isAdded()) {
            List<Fragment> fragmentList = fragmentPager.getFragmentList();
            for (int index = 0; index < fragmentList.size(); index++) {
                Fragment existingFragment = fragmentList.get(index);
                if (existingFragment instanceof FragmentDirectLine && existingFragment.isAdded()) {
                    if (directLine != null) {
                        LoadFragment(FragmentDirectLine.getInstance(directLine));
                    }
                    break;
                }
            }
        }
    }


    /**
     * Same pattern as showDirectlinePage, for the "shoutout" bucket and FragmentCelebyte.
     */
    public void showShoutoutsPage() {
        List<BucketDetails> bucketDetailsList = navigationMenuAdapter.getList();
        BucketDetails directLine = null;
        for (int i = 0; i < bucketDetailsList.size(); i++) {
            if (bucketDetailsList.get(i).code.equalsIgnoreCase("shoutout")) {
                directLine = bucketDetailsList.get(i);
                break;
            }
        }
        if (fragmentPager != null && fragmentPager.isAdded()) {
            List<Fragment> fragmentList = fragmentPager.getFragmentList();
            for (int index = 0; index < fragmentList.size(); index++) {
                Fragment existingFragment = fragmentList.get(index);
                if (existingFragment instanceof FragmentCelebyte && existingFragment.isAdded()) {
                    if (directLine != null) {
                        LoadFragment(FragmentCelebyte.getInstance(directLine));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Starts the live flow only for a logged-in user whose config has a non-empty agora_id and
     * channel_namespace.
     */
    private void redirectToLiveWindow() {
        if (SingletonUserInfo.getInstance().isUserLoggedIn() && SingletonUserInfo.getInstance().getArtistConfig() != null && SingletonUserInfo.getInstance().getArtistConfig().agora_id != null && SingletonUserInfo.getInstance().getArtistConfig().agora_id.length() > 0 && SingletonUserInfo.getInstance().getArtistConfig().channel_namespace != null && SingletonUserInfo.getInstance().getArtistConfig().channel_namespace.length() > 0) {
            getUpComingEvents();
        }
    }


    /**
     * If the user was typing a direct-line message, logs it as cancelled with the bucket's coin
     * price parsed as an int, then clears the flag so it is logged only once. The story handler is
     * closed on every stop; getStoryHandler creates one if needed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isUserTyping) {
            String coins = SingletonUserInfo.getInstance().artistConfig.direct_line.coins;
            MoEngageUtil.actionSendDirectLine(Integer.parseInt(coins), "Cancelled", "text", "App has been stopped without User sending Direct Line");
            isUserTyping = false;
        }
        getStoryHandler().close();
    }

    /**
     * Closes the sticker panel when a touch lands outside the send container. Returning true uses
     * up that touch, so it only closes the panel. When the send container is absent or the panel
     * is hidden, touches pass through as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View ll_send_container = findViewById(R.id.ll_send_container);
        if (ll_send_container != null) {
            Rect outRect = new Rect();
            ll_send_container.getGlobalVisibleRect(outRect);
            View rl_stickers_container = findViewById(R.id.rl_stickers_container);
            if (rl_stickers_container.getVisibility() == View.VISIBLE) {
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    rl_stickers_container.setVisibility(View.GONE);
                    showUpfrontStickers();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tells the first added FragmentDirectLine in the pager to show its upfront stickers.
     */
    private void showUpfrontStickers() {
        if (fragmentPager != null && fragmentPager.isAdded()) {
            List<Fragment> fragmentList = fragmentPager.getFragmentList();
            for (int index = 0; index < fragmentList.size(); index++) {
                Fragment existingFragment = fragmentList.get(index);
                if (existingFragment instanceof FragmentDirectLine && existingFragment.isAdded()) {
                    ((FragmentDirectLine) existingFragment).showUpfrontStickers();
                    break;
                }
            }
        }
    }

    /**
     * Requests an RTM token for the channel namespace and the user. It stores RTM_TOKEN and
     * RTM_CUSTOMER_ID in the static fields and saves the access token and uid in preferences.
     * Routing then matches callApiGetToken: the remote flag redirectToLiveRoom chooses
     * LiveRoomActivity over ActivityGoLiveAgora, and an unpurchased event shows the preview
     * dialog.
     */
    private void callApiGetRTMToken() {
        progressBar.show();
        PostApiClient.get().getRTMAuthToken(TOKEN, SingletonUserInfo.getInstance().getArtistConfig().channel_namespace, SingletonUserInfo.getInstance().getUserDetails()._id, "5fdb499b428f00d18a0c48c1", "android", "1.2.0").enqueue(new RestCallBack<AgoraMain>() {
            @Override
            public void onResponseSuccess(Response<AgoraMain> response) {
                progressBar.cancel();
                if (response.body() != null && response.body().status_code == 200) {
                    if (response.body().data != null && response.body().data.rtm_token != null && response.body().data.rtm_token.length() > 0) {
                        RTM_TOKEN = response.body().data.rtm_token;
                        RTM_CUSTOMER_ID = response.body().data.customer_id;
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("agora_token", response.body().data.access_token).apply();
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("agora_random_uid", "" + response.body().data.customer_uid).apply();
                        if (eventDetails != null) {
                            if (eventDetails._id != null && Utils.isEventPurchased(eventDetails._id)) {
                                if (RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("redirectToLiveRoom")) {
                                    LiveRoomActivity.Launch(context, eventDetails);
                                }  else {
                                    context.startActivity(new Intent(context, ActivityGoLiveAgora.class)
                                            .putExtra("CONTENT_OBJ", (Parcelable) eventDetails));
                                }
                            } else {
                                new NoLivePreviewScreenDialog(context, eventDetails, HomeScreen.this, true).show();
                            }
                        } else {
                            if (RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("redirectToLiveRoom")) {
                                LiveRoomActivity.Launch(context, null);
                            } else {
                                context.startActivity(new Intent(HomeScreen.this, ActivityGoLiveAgora.class));
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, response.body() != null ? response.body().message : getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int code, String msg) {
                progressBar.cancel();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Last step of the live flow that follows a tap, called from checkBlockStatus. Fetches keys
     * for the event, stores the RTM values and access token, and maps the rest into the live
     * config. A purchased event opens LiveRoomActivity when redirectToLiveRoom is true, otherwise
     * ActivityGoLiveAgora with the event. An unpurchased event shows the preview dialog with its
     * flag true, and no event opens the chosen screen without one. An empty rtm_token does
     * nothing; a non-200 code or null body shows a toast.
     */
    private void callApiGetToken(String eventId) {
        progressBar.show();
        PostApiClient.get().getDynamicLiveKeys(TOKEN, eventId, SingletonUserInfo.getInstance().getUserDetails()._id, "5fdb499b428f00d18a0c48c1", "android", "1.2.0").enqueue(new RestCallBack<AgoraMain>() {
            @Override
            public void onResponseSuccess(Response<AgoraMain> response) {
                progressBar.cancel();
                if (response.body() != null && response.body().status_code == 200) {
                    if (response.body().data != null && response.body().data.rtm_token != null && response.body().data.rtm_token.length() > 0) {
                        RTM_TOKEN = response.body().data.rtm_token;
                        RTM_CUSTOMER_ID = response.body().data.customer_id;
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("agora_token", response.body().data.access_token).apply();
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("agora_random_uid", "" + response.body().data.customer_uid).apply();
                        Utils.mappingLiveConfigKeys(response.body().data);
                        if (eventDetails != null) {
                            if (eventDetails._id != null && Utils.isEventPurchased(eventDetails._id)) {
                                if (RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("redirectToLiveRoom")) {
                                    LiveRoomActivity.Launch(context, eventDetails);
                                } else {
                                    context.startActivity(new Intent(context, ActivityGoLiveAgora.class).putExtra("CONTENT_OBJ", (Parcelable) eventDetails));
                                }
                            } else {
                                new NoLivePreviewScreenDialog(context, eventDetails, HomeScreen.this, true).show();
                            }
                        } else {
                            if (RazrApplication.mFirebaseRemoteConfig != null && RazrApplication.mFirebaseRemoteConfig.getBoolean("redirectToLiveRoom")) {
                                LiveRoomActivity.Launch(context, null);
                            } else {
                                context.startActivity(new Intent(HomeScreen.this, ActivityGoLiveAgora.class));
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, response.body() != null ? response.body().message : getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onResponseFailure(int code, String msg) {
                progressBar.cancel();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops the player in every resumed FragmentCelebyte in the pager. Unlike the lookups above,
     * it does not stop at the first match.
     */
    public void pauseCelebytePlayer() {
        if (fragmentPager != null && fragmentPager.isAdded()) {
            List<Fragment> fragmentList = fragmentPager.getFragmentList();
            for (int index = 0; index < fragmentList.size(); index++) {
                Fragment existingFragment = fragmentList.get(index);
                if (existingFragment instanceof FragmentCelebyte && existingFragment.isResumed())
                    ((FragmentCelebyte) existingFragment).stopPlayer();
            }
        }
    }

    /**
     * Restarts the player in every resumed FragmentCelebyte in the pager, matching
     * pauseCelebytePlayer.
     */
    public void resumeCelebytePlayer() {
        if (fragmentPager != null && fragmentPager.isAdded()) {
            List<Fragment> fragmentList = fragmentPager.getFragmentList();
            for (int index = 0; index < fragmentList.size(); index++) {
                Fragment existingFragment = fragmentList.get(index);
                if (existingFragment instanceof FragmentCelebyte && existingFragment.isResumed())
                    ((FragmentCelebyte) existingFragment).initializePlayer();
            }
        }
    }

    /*
     * For loading and triggering stories
     */
    private StoryHandler getStoryHandler() {
        // Created on first use and kept for the activity's life, so stories, deep links and onStop
        // share one handler.
        if (storyHandler == null) storyHandler = new StoryHandler(this);
        return storyHandler;
    }
}
