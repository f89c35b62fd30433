/*
 * Runs a viewer's live video room on top of the RTC engine, keeping one SurfaceView per uid in
 * mUidsList and laying them out either as a full grid or as one large view plus a docked strip.
 * Two PubNub clients share one configuration: comments are polled from channel history and fed
 * into the list one at a time after random delays, while gift-channel messages arrive through a
 * subscribe listener that shows other users' gifts, toggles the comment box or removes a blocked
 * viewer. Taps on the send-gift button build a combo that is published and charged through a REST
 * call once the user pauses for 2 to 2.4 seconds. A one-on-one call request goes to the REST API
 * first, then becomes an RTM invitation; acceptance switches the engine role and starts a
 * countdown that switches it back. onResume starts subscriptions, the pollers and the watch-time
 * clock, onPause stops them and saves the elapsed time, and onDestroy tears everything down.
 */
package com.jaltanex.katesharma.livestreaming.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.activity.ActivityLiveEnded;
import com.jaltanex.katesharma.activity.DialogBuyCoins;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.adapter.EmojiChatAdapter;
import com.jaltanex.katesharma.adapter.GiftPagerAdapterTwo;
import com.jaltanex.katesharma.adapter.PubNubCommentAdapter;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentGridGiftTwo;
import com.jaltanex.katesharma.heartflyer.HeartLayout;
import com.jaltanex.katesharma.interfaces.CallBackInterface;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.interfaces.OnGiftSelectedTwo;
import com.jaltanex.katesharma.livestreaming.adapter.SmallVideoViewAdapter;
import com.jaltanex.katesharma.livestreaming.listener.VideoViewEventListener;
import com.jaltanex.katesharma.livestreaming.model.AGEventHandler;
import com.jaltanex.katesharma.livestreaming.model.ConstantApp;
import com.jaltanex.katesharma.livestreaming.rtm.ChatManager;
import com.jaltanex.katesharma.utils.GetIpAddressOfNetwork;
import com.jaltanex.katesharma.livestreaming.rtm.utils.RTMUtils;
import com.jaltanex.katesharma.livestreaming.ui.GridVideoViewContainer;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.GridItemsCopy;
import com.jaltanex.katesharma.models.Login;
import com.jaltanex.katesharma.models.gifts.GiftsAllPackages;
import com.jaltanex.katesharma.models.gifts.GiftsPackItem;
import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.katesharma.models.sqlite.RecentStickers;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.AsyncLiveUserCount;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.SqliteDBHandler;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;

public class LiveRoomActivity extends BaseActivity implements View.OnClickListener, ClickItemPosition, OnGiftSelectedTwo, AGEventHandler {

    /**
     * SLF4J logger for the video-layout traces; uids are logged masked with 0xFFFFFFFFL so that
     * negative ints print as their unsigned 32-bit values.
     */
    private final static Logger log = LoggerFactory.getLogger(LiveRoomActivity.class);

    Context context;

    /**
     * Static, so the list from the latest successful callGiftsAll is shared by every instance of
     * the activity and outlives each one.
     */
    private static ArrayList<GiftsPackItem> list_gifts;

    /**
     * Current gift selection, written in onGiftSelected and read by the send and quantity buttons.
     * Being static, it is shared by all instances and keeps its last value after this activity
     * finishes.
     */
    public static GoLiveGiftsItem giftsPackItem = null;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Values for mViewType: DEFAULT shows every surface in the grid, while SMALL shows one large
     * surface in the grid and the rest in the docked strip.
     */
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_SMALL = 1;

    private ImageView ivTopClose, ivGiftBox, ivLikeLive, button1, button2, button3;
    private TextView postBtn, tvComboName,tvComboNameTwo, tvComboCount, tvComboCountTwo, tvCount, tvSendGifts, tvUnread, tvGetCoins,
            tvConnectedPeople, tvLiveTimer,tvSendVideoRequest,tvCoinsBalance,tvLowBalanceAlert,tvAllStickers,tvRecentStickers,
            txtGiftUserName,txtGiftUserNameTwo, ivReportInfo, tvBroadcasterTimer, tvConnecting, tvVideoPauseResume;

    private ViewPager viewPagerGifts, viewPagerRecentGifts;
    private RecyclerView rcvList, rcvEmojiList;
    private Timer mTimer1, mTimer2, mTimer3;
    private RelativeLayout relativeGiftCombo,relativeGiftComboTwo, relativeListCount, relativeSend;
    private EditText etComment;
    private HeartLayout heartLayout4;
    private final String TAG = LiveRoomActivity.class.getSimpleName();
    private String screenName = "Live Room Screen";
    private LinearLayout gifts, llArmsLogo;
    private LinearLayout layoutAll,layoutSendOneOnOneVideoRequest, llbottom;
    private ListView listComboCount;
    /**
     * Set by kickOutFromLive just before finish(); no code in this file sets it back to false.
     */
    public static boolean IS_OUT_FROM_LIVE = false;
    /**
     * Quantity in the current combo that has not yet been published or charged; zero means no
     * combo is pending.
     */
    private long myPreviousSentGiftCount = 0;
    /**
     * Keys of the maps exchanged on the PubNub channels. Both the publishing code and the gift
     * listener use them, so renaming one changes the message format that other clients read.
     */
    private final String NAME = "userName";
    private final String USER_ID = "user_id";
    private final String COMMENT = "userComment";
    private final String PROFILEPIC = "userProfilePic";
    private final String UID = "userUid";
    private final String TIMESTAMP = "userTimeStamp";
    private final String GIFTURL = "giftUrl";
    private final String GIFTCOMBOCOUNT = "giftComboCount";
    private final String GIFTCOMBONAME = "giftComboName";
    private final String GIFTCOST = "giftCost";
    /**
     * Gift that the pending combo belongs to; sendGift compares it to the new selection by
     * reference.
     */
    private GoLiveGiftsItem myPreviousSentGift;
    /**
     * Runs runnable1, which flushes the combo; it is rescheduled on every extra tap, so the flush
     * happens only after the user stops tapping.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper());


    private RelativeLayout mSmallVideoViewDock;
    private SmallVideoViewAdapter mSmallVideoViewAdapter;
    private GridVideoViewContainer mGridVideoViewContainer;
    /**
     * These initializers run when the activity object is constructed, before onCreate, so the
     * singleton's artist and key configs must already be loaded at that point.
     */
    private final String agoraChannel = SingletonUserInfo.getInstance().getArtistConfig().channel_namespace;
    private final String commentChannel = SingletonUserInfo.getInstance().getAgoraConfigKeysData().comment_channel;
    private final String giftChannel = SingletonUserInfo.getInstance().getAgoraConfigKeysData().gift_channel;
    private final String pubKeys = SingletonUserInfo.getInstance().getAgoraConfigKeysData().pubnub_publish_key;
    private final String subKeys = SingletonUserInfo.getInstance().getAgoraConfigKeysData().pubnub_subcribe_key;
    /**
     * Name, picture and id fall back to empty strings, so the maps built from them never hold null
     * values.
     */
    private final String userName = SingletonUserInfo.getInstance().getUserDetails().first_name!=null ? SingletonUserInfo.getInstance().getUserDetails().first_name :"";
    private final String userPic = SingletonUserInfo.getInstance().getUserDetails().picture !=null ? SingletonUserInfo.getInstance().getUserDetails().picture:"";
    private final String userId = SingletonUserInfo.getInstance().getUserDetails()._id!=null ? SingletonUserInfo.getInstance().getUserDetails()._id:"";
    private String videoCallReqCommercialType = "";
    /**
     * Compared with the literal "true" in visibleSendCallReqView; it defaults to "false" whenever
     * the artist config, its oneonone block or its visibility value is missing.
     */
    private String isBroadcastingRequestViewVisible = SingletonUserInfo.getInstance().getArtistConfig()!=null && SingletonUserInfo.getInstance().getArtistConfig().oneonone!=null && !TextUtils.isEmpty(SingletonUserInfo.getInstance().getArtistConfig().oneonone.visibility) ? SingletonUserInfo.getInstance().getArtistConfig().oneonone.visibility : "false";
    /**
     * Call length in seconds, default 30; it sizes cdTimer and fills the dialog's warning text. A
     * non-numeric duration makes Integer.parseInt throw while the activity is being constructed.
     */
    private int maxBroadcastingSeconds = SingletonUserInfo.getInstance().getArtistConfig()!=null && SingletonUserInfo.getInstance().getArtistConfig().oneonone!=null && !TextUtils.isEmpty(SingletonUserInfo.getInstance().getArtistConfig().oneonone.duration) ? Integer.parseInt(SingletonUserInfo.getInstance().getArtistConfig().oneonone.duration) : 30;
    /**
     * Call price kept as a string, default "0"; it is parsed where it is compared with the wallet
     * balance and where it is subtracted after a paid call is accepted.
     */
    private String coinsForBroadcasting = SingletonUserInfo.getInstance().getArtistConfig()!=null && SingletonUserInfo.getInstance().getArtistConfig().oneonone!=null && !TextUtils.isEmpty(SingletonUserInfo.getInstance().getArtistConfig().oneonone.coins) ? SingletonUserInfo.getInstance().getArtistConfig().oneonone.coins : "0";
    /**
     * Per-device identity built as "uid_" plus the device id. It is the PubNub UUID, the value in
     * the subscribe filter, the UID in every published map, and the value a block message must
     * match to remove this viewer.
     */
    private final String userUID ="uid_"+ Utils.getDeviceId();
    /**
     * Watch-time clock: timeSwapBuff holds the milliseconds saved in preferences, startTime is the
     * uptime when counting last resumed, and timeInMilliseconds is the time elapsed since then, as
     * of the latest tick.
     */
    private long timeSwapBuff = 0;
    private long startTime = 0;
    private long timeInMilliseconds;
    /**
     * Counts comments that arrived while the user was holding the list; shown on the tvUnread
     * badge and reset once the list scrolls to the bottom.
     */
    private int unReadCommentCount = 0;
    private int sec = 1000;
    /**
     * History polling interval: 5 × 1000 = 5000 ms between fetchHistory calls.
     */
    private long commentFetchDelay = sec * 5;
    /**
     * True while a finger is down on the comment list; scrolltoBottom then counts unread comments
     * instead of scrolling, so the list does not move under the user's finger.
     */
    private boolean isHold = false;
    private Random mRandom = new Random();
    /**
     * Viewer-count polling interval, also 5000 ms.
     */
    private long fetchDelay = sec * 5;
    /**
     * FIFO queue of history items waiting to be shown; updateList appends to it and
     * addCommentRandomly takes items from the front.
     */
    private List<PNHistoryItemResult> listPendingComment = new ArrayList<>();
    private PubNub pubnubComment, pubNubGift;
    private SubscribeCallback subscribeCallback;
    /**
     * Default quantities for the combo picker. callGiftsAll may replace the whole array, and
     * ComboQuantityListAdapter reads the field on every call, so notifyDataSetChanged is enough to
     * show the new values.
     */
    private int[] quantitiesArray = {1,10,99,188,999};
    private String mUserId = "";
    private String mPeerId = "";
    private String mChannelName = "";
    private BucketInnerContent contentDetailsPojo;
    private GetIpAddressOfNetwork getIpAddressOfNetwork;
    //RTM
    public static RtmClient mRtmClient;
    private RtmClientListener mClientListener;
    private ChatManager mChatManager;
    /**
     * Comment list adapter; besides the rows, it stores the last history timetoken that updateList
     * uses to skip messages it has already seen.
     */
    private PubNubCommentAdapter adapter = new PubNubCommentAdapter(this);
    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * activity, which is the main thread.
     */
    private Handler customHandler = new Handler();
    private Handler commentFetchHandler = new Handler(Looper.getMainLooper());
    /**
     * fetchHistory posts this runnable again each time it runs, so once started it repeats every
     * commentFetchDelay until removed.
     */
    private Runnable commentFetchRunnable = new Runnable() {
        @Override
        public void run() {
            fetchHistory();
        }
    };

    /**
     * fetchViewers posts this runnable again first thing, so it keeps polling every fetchDelay
     * until onPause or onDestroy removes it.
     */
    private Handler viewersFetchHandler = new Handler(Looper.getMainLooper());
    private Runnable viewerFetchRunnable = new Runnable() {
        @Override
        public void run() {
            fetchViewers();
        }
    };

    private String requestId="";
    private boolean isCallConnected = false;
    private boolean isLiveStatus;
    /**
     * Receives viewer-count results from AsyncLiveUserCount. Only messages with arg1 == 1 are
     * handled, and their obj's text is shown in tvConnectedPeople.
     */
    private Handler userBaseHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Any other arg1 value is ignored.
            switch (message.arg1) {
                case 1:
                    tvConnectedPeople.setText(""+message.obj.toString());
                    break;
            }
        }
    };
    /**
     * Auth token, reloaded from preferences in both onCreate and onResume so that a token changed
     * in another screen is used for the send-gift call.
     */
    private String TOKEN;
    /**
     * updateLiveTime posts this runnable again every second, which keeps the on-screen timer
     * ticking until it is removed.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            updateLiveTime();
        }
    };
    /**
     * Drip-feed scheduler for queued comments; each run shows one comment and posts the next run
     * after a random delay.
     */
    private Handler commentAddHandler = new Handler();
    private Runnable commentAddRunnable = new Runnable() {
        @Override
        public void run() {
            addCommentRandomly();
        }
    };

    /**
     * uid → renderer surface for every video in the room. Key 0 holds the local surface before the
     * join, and onJoinChannelSuccess moves it to the real uid.
     */
    private final HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();
    private int uid;
    private int cohost_uid;
    /**
     * VIEW_TYPE_DEFAULT or VIEW_TYPE_SMALL; doRenderRemoteUi and doRemoveRemoteUi use it to decide
     * which layout to rebuild.
     */
    public int mViewType;
    private boolean isLiveStarted = false;
    /**
     * Set when a remote user drops (offline reason 1); while it is true, a good network-quality
     * report does not hide the offline banner.
     */
    private boolean isRemoteUserOffline = false;
    /**
     * Screen size in pixels, read in initViews; rootWidth gives the off-screen start position for
     * slideShow.
     */
    private int rootHeight, rootWidth;
    private View viewGradientBack, viewGradientBackTwo;
    private CircleImageView ivGiftProfilePiv,ivGiftProfilePivTwo;
    private ImageView ivGiftImage,ivGiftImageTwo,iv_broadcast_request;
    private HashSet<RecentStickers> recent_gifts;
    /**
     * Blink animation that starts on the logo once the video UI appears and is cleared in
     * onRemoteUserLeft.
     */
    private Animation animFadein;
    /**
     * Hides the other-user gift banner; showOthersGift posts it 2000 ms after the banner slides
     * in.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            slideHide(relativeGiftComboTwo);
        }
    };
    /**
     * Flushes the combo: publishes and charges the accumulated count, resets it to zero and slides
     * the banner out.
     */
    private Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            sendPublishGift(myPreviousSentGift,myPreviousSentGiftCount);
            myPreviousSentGiftCount = 0;
            slideHide(relativeGiftCombo);
        }
    };
    public static String agoraToken;
    private RtmChannel mRtmChannel;
    /**
     * Counts down the one-on-one call in 1-second ticks. Field initializers run top to bottom, so
     * maxBroadcastingSeconds is already set here; with the default of 30, the timer runs 30000 ms.
     */
    private CountDownTimer cdTimer = new CountDownTimer(maxBroadcastingSeconds*1000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Example: 95000 ms left gives 95 % 60 = 35 seconds and 95 / 60 = 1 minute, shown as
            // "01:35" after the zero padding below.
            int seconds = (int) (millisUntilFinished / 1000) % 60 ;
            int minutes = (int) (millisUntilFinished / 1000) / 60;

            String secondsStr = String.valueOf(seconds);
            if (secondsStr.length() == 1)
                secondsStr = "0" + secondsStr;
            String minutesStr = String.valueOf(minutes);
            if (minutesStr.length() == 1)
                minutesStr = "0" + minutesStr;

            tvBroadcasterTimer.setText(minutesStr + ":" + secondsStr);
        }

        // When time runs out, the label resets and the engine goes back to role 2 through
        // doSwitchToBroadcaster(false). Clearing isCallConnected lets a new call request be made.
        public void onFinish() {
            cdTimer.cancel();
            tvBroadcasterTimer.setText("00:00");
            tvBroadcasterTimer.setVisibility(View.INVISIBLE);
            isCallConnected=false;
            doSwitchToBroadcaster(false);
        }
    };

    /**
     * Starts the room with contentItem stored under CONTENT_OBJ, which onCreate reads back. The
     * cast requires BucketInnerContent to be Parcelable. A null item starts the room with no
     * extras, so onCreate hides both the comment box and the report icon.
     */
    public static void Launch(Context context, BucketInnerContent contentItem) {
        Intent starter = new Intent(context, LiveRoomActivity.class);
        if (contentItem != null) {
            starter.putExtra("CONTENT_OBJ", (Parcelable) contentItem);
        }
        context.startActivity(starter);
    }

    /**
     * Reposts first so polling continues every fetchDelay (5000 ms) even when there is no event or
     * its agora_config is missing.
     */
    private void fetchViewers() {
        viewersFetchHandler.postDelayed(viewerFetchRunnable, fetchDelay);
        // update viewers
        if (contentDetailsPojo != null && contentDetailsPojo.agora_config != null) {
            // A new AsyncLiveUserCount is built on every poll and given userBaseHandler, which was
            // created on the main thread, so its result is displayed through that handler.
            AsyncLiveUserCount asyncLiveUserCount = new AsyncLiveUserCount(this, userBaseHandler, contentDetailsPojo.agora_config, uid);

            asyncLiveUserCount.execute(); // To start asynchronous thread
        }
    }

    /**
     * Row adapter for the combo quantity picker, backed directly by quantitiesArray; position i
     * maps to quantitiesArray[i], both as the item and in the row text.
     */
    class ComboQuantityListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return quantitiesArray.length;
        }

        @Override
        public Object getItem(int i) {
            return quantitiesArray[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated for every position; the list holds only a few entries.
            View view1 = getLayoutInflater().inflate(R.layout.item_list_combo, null);
            TextView tvCount = (TextView) view1.findViewById(R.id.tv_count_q);
            tvCount.setText(quantitiesArray[i] + "");

            return view1;
        }
    }

    /**
     * The buy-coins button is visible only when the remote config object exists and its
     * showBuyCoinsButtonForLiveAndroid flag is true; in every other case it is hidden.
     */
    private void setBuyCoinVisibility() {
        if (RazrApplication.mFirebaseRemoteConfig != null ) {
            if(RazrApplication.mFirebaseRemoteConfig.getBoolean("showBuyCoinsButtonForLiveAndroid")){
                tvGetCoins.setVisibility(View.VISIBLE);
            } else{
                tvGetCoins.setVisibility(View.GONE);
            }
        } else {
            tvGetCoins.setVisibility(View.GONE);
        }
    }

    /**
     * Resumes everything onPause stopped. The gift listener is added before subscribing so that no
     * early gift message is missed. The comment client gets no listener, because comments arrive
     * only through history polling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setWalletBalance();
        setBuyCoinVisibility();
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        // A quantity popup left open when the screen was left is closed on return.
        if (relativeListCount.getVisibility() == View.VISIBLE) {
            relativeListCount.setVisibility(View.GONE);
        }

        pubNubGift.addListener(subscribeCallback);
        pubnubComment.subscribe().channels(Arrays.asList(commentChannel)).execute();
        pubNubGift.subscribe().channels(Arrays.asList(giftChannel)).execute();

        // Restarts the watch-time clock from the value stopTimer saved.
        startLiveTimer();
        // cancelAll removes every notification this app has posted.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        Utils.setFirebaseAndGA(screenName);

        // The first history fetch comes 3 s after resume; from then on fetchHistory reschedules
        // itself every commentFetchDelay.
        commentFetchHandler.postDelayed(commentFetchRunnable, 3000);
        viewersFetchHandler.postDelayed(viewerFetchRunnable, fetchDelay);
    }

    /**
     * Shows the singleton's balance and updates the low-balance alert. The try block catches the
     * NumberFormatException that checkIfWalletBalanceLow's parse throws for non-numeric text.
     */
    private void setWalletBalance(){
        try {
            if (SingletonUserInfo.getInstance().getWalletBalance() != null) {
                ViewUtils.setText(tvCoinsBalance, SingletonUserInfo.getInstance().getWalletBalance());
                checkIfWalletBalanceLow();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void checkIfWalletBalanceLow(){
        if(tvCoinsBalance.getText().toString().trim().length() > 0) {
            // Alert shown at 10 coins or fewer: "10" shows it and "11" hides it. An empty label
            // leaves the alert as it was.
            if (Long.parseLong(tvCoinsBalance.getText().toString().trim()) <= 10)
                tvLowBalanceAlert.setVisibility(View.VISIBLE);
            else
                tvLowBalanceAlert.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses onResume: stops viewer polling, saves the watch time, unsubscribes both channels
     * and detaches the gift listener.
     */
    @Override
    protected void onPause() {
        viewersFetchHandler.removeCallbacks(viewerFetchRunnable);
        stopTimer();
        // Unsubscribing both clients here and subscribing again in onResume means nothing is
        // received while the activity is in the background.
        pubnubComment.unsubscribe().channels(Arrays.asList(commentChannel)).execute();
        pubNubGift.unsubscribe().channels(Arrays.asList(giftChannel)).execute();
        pubNubGift.removeListener(subscribeCallback);

        super.onPause();
    }

    /**
     * Builds the views, PubNub clients and gift pager. The content extra decides whether the
     * comment box and report icon appear, and a preference flag plus the local cache decide
     * whether gifts come from the database or the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        context = this;
        // Keeps the display on for as long as this window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(!SingletonUserInfo.getInstance().isInternalUser()){
            getWindow().setFlags(0,0);
        }

        // Read before initViews so the token is available even if a gift is sent before the first
        // onResume.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        initViews();
        setListerners();
        visibleSendCallReqView();

        // The clients must exist before onResume runs, because onResume subscribes them and
        // attaches the gift listener.
        initPubNub();

        if (getIntent() != null && getIntent().getExtras() != null) {
            contentDetailsPojo = (BucketInnerContent) getIntent().getParcelableExtra("CONTENT_OBJ");
            if (contentDetailsPojo != null && !TextUtils.isEmpty(contentDetailsPojo.comment_box)) {
                //if item object not null, check item content is comment_box,
                if ("true".equals(contentDetailsPojo.comment_box)) {
                    //if comment_box value is given as true, show commentbox layout for user.
                    handleCommentBoxVisibility(View.VISIBLE);
                } else {
                    handleCommentBoxVisibility(View.INVISIBLE);
                }

                // The report icon appears only when the app config has at least one reported tag,
                // the same condition the report click handler checks again.
                if (SingletonUserInfo.getInstance().getAppConfig().reported_tags != null && SingletonUserInfo.getInstance().getAppConfig().reported_tags.size() > 0) {
                    ivReportInfo.setVisibility(View.VISIBLE);
                }
            } else {
                handleCommentBoxVisibility(View.INVISIBLE);
            }

        } else {
            ivReportInfo.setVisibility(View.INVISIBLE);
            handleCommentBoxVisibility(View.INVISIBLE);
        }

        // Chooses the gift source. When is_gift_updated is false and the cache has "general"
        // gifts, the cache is used with no network call. Otherwise, when the flag is true or the
        // cache is empty, callGiftsAll fetches from the server.
        if(!PPSharedPreference.getInstance().getSharedPreferences().getBoolean("is_gift_updated",false)) {
            if (SqliteDBHandler.getInstance().getGiftByType("general") != null && SqliteDBHandler.getInstance().getGiftByType("general").size()>0) {

                initializeDBGiftGridViewPager(context, SqliteDBHandler.getInstance().getGiftByType("general"));
            } else {
                callGiftsAll();
            }
        } else {
            callGiftsAll();
        }
    }

    /**
     * Fetches the paid "general" gift catalogue with a fixed id literal and version string. On
     * success it refreshes both the local cache and the pager. On failure it falls back to
     * whatever is cached.
     */
    private void callGiftsAll(){
        Call<GiftsAllPackages> call = ApiClient.get().postGiftData("5f0ca2496338901331484f32", "android", "paid","general", "1.2.0");
        call.enqueue(new RestCallBack<GiftsAllPackages>() {
            @Override
            public void onResponseSuccess(Response<GiftsAllPackages> response) {

                // The whole catalogue refresh is skipped unless the body, its data and a non-empty
                // list are all present; an empty list leaves both the cache and the pager
                // unchanged.
                if (response.body() != null && response.body().data != null && response.body().data.list !=null && response.body().data.list.size()>0) {
                    list_gifts = response.body().data.list;
                    if(list_gifts.size()>0){
                        // The old "general" rows are deleted first, so the cache holds only the
                        // latest list and no duplicates.
                        SqliteDBHandler.getInstance().deleteGiftByType("general");
                        List<GoLiveGiftsItem> goLiveList = new ArrayList();
                        for (GiftsPackItem models : list_gifts) {
                            GoLiveGiftsItem item = new GoLiveGiftsItem();
                            item._id = models._id;
                            // The thumb stays unset when photo or photo.thumb is null, and that
                            // gift then shows no image.
                            if(models.photo != null)
                                if(models.photo.thumb != null)
                                    item.thumb = models.photo.thumb;
                            item.coins = models.coins;
                            item.type = models.type;

                            goLiveList.add(item);
                            SqliteDBHandler.getInstance().insertData(4, item);
                        }
                        // The pager is rebuilt from the converted items rather than read back from
                        // the database.
                        if(goLiveList.size()>0)
                            initializeDBGiftGridViewPager(context, goLiveList);

                    }
                }
                // Quantities are checked separately from the gift list, so a response can update
                // the combo picker even when it carries no gifts.
                if (response.body() != null && response.body().data != null && response.body().data.quantities != null && response.body().data.quantities.length > 0) {
                    quantitiesArray = response.body().data.quantities;
                    ((ComboQuantityListAdapter)listComboCount.getAdapter()).notifyDataSetChanged();
                }

            }

            @Override
            public void onResponseFailure(int code, String message) {
                // On a network failure the cached gifts are used if any exist; otherwise the pager
                // keeps whatever it had.
                if (SqliteDBHandler.getInstance().getGiftByType("general") != null && SqliteDBHandler.getInstance().getGiftByType("general").size()>0) {

                    initializeDBGiftGridViewPager(context, SqliteDBHandler.getInstance().getGiftByType("general"));
                }
                Log.d("Call Gift", "onResponseFailure: "+ message);

            }
        });
    }

    /**
     * Splits the gifts into pages of 12. For example, 30 gifts give three pages of 12, 12 and 6,
     * and each page numbers its cells 0–11 again. An empty list produces an adapter with no pages.
     */
    private void initializeDBGiftGridViewPager(Context context, List<GoLiveGiftsItem> models){
        List<FragmentGridGiftTwo> fragments = new ArrayList<>();
        Iterator<GoLiveGiftsItem> i = models.iterator();

        while (i.hasNext()) {
            ArrayList<GridItemsCopy> gridItemArrayList = new ArrayList<>();
            // The inner loop stops adding once the iterator runs out, so only the last page can be
            // short.
            for (int j=0; j<12; j++) {
                if (i.hasNext()) {
                    gridItemArrayList.add(new GridItemsCopy(j, i.next()));
                }
            }

            GridItemsCopy[] gridItems = gridItemArrayList.toArray(new GridItemsCopy[gridItemArrayList.size()]);
            // The cast requires the context argument to be this activity, because it receives
            // onGiftSelected from the grid.
            FragmentGridGiftTwo fragmentGridGift = new FragmentGridGiftTwo(gridItems, LiveRoomActivity.this, (OnGiftSelectedTwo) context);
            fragments.add(fragmentGridGift);
        }

        GiftPagerAdapterTwo adapter = new GiftPagerAdapterTwo(
                getSupportFragmentManager(),
                fragments);
        viewPagerGifts.setAdapter(adapter);
        // Only the all-gifts pager has a page indicator; the recent tab hides the indicator.
        circlePageIndicator.setViewPager(viewPagerGifts);
    }

    /**
     * Same 12-per-page split as initializeDBGiftGridViewPager, for the recent stickers read from
     * the database, and without an indicator.
     */
    private void initializeRecentDBGiftGridViewPager(Context context, List<GoLiveGiftsItem> models){
        List<FragmentGridGiftTwo> fragments = new ArrayList<>();
        Iterator<GoLiveGiftsItem> i = models.iterator();

        while (i.hasNext()) {
            ArrayList<GridItemsCopy> gridItemArrayList = new ArrayList<>();
            for (int j=0; j<12; j++) {
                if (i.hasNext()) {
                    gridItemArrayList.add(new GridItemsCopy(j, i.next()));
                }
            }

            GridItemsCopy[] gridItems = gridItemArrayList.toArray(new GridItemsCopy[gridItemArrayList.size()]);
            FragmentGridGiftTwo fragmentGridGift = new FragmentGridGiftTwo(gridItems, LiveRoomActivity.this, (OnGiftSelectedTwo) context);
            fragments.add(fragmentGridGift);
        }

        GiftPagerAdapterTwo adapter = new GiftPagerAdapterTwo(
                getSupportFragmentManager(),
                fragments);
        viewPagerRecentGifts.setAdapter(adapter);
    }

    private void visibleSendCallReqView() {
        if ("true".equals(isBroadcastingRequestViewVisible)) {
            // The request button appears 5 s after creation; any other value of the flag hides it
            // at once.
            Handler handlerCallReqView = new Handler(Looper.getMainLooper());
            handlerCallReqView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_broadcast_request.setVisibility(View.VISIBLE);
                }
            }, 5000);
        } else {
            iv_broadcast_request.setVisibility(View.GONE);
        }

    }

    /**
     * Binds every view and sets the starting state. Bottom controls, logo, timer and connecting
     * label start hidden, and startVideoCall's delayed runnable reveals the first three.
     */
    private void initViews() {
        context = this;
        this.getIpAddressOfNetwork = new GetIpAddressOfNetwork(this.context);

        // Screen metrics are measured once here; the gift banner animations use rootWidth.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        rootHeight = outMetrics.heightPixels;
        rootWidth = outMetrics.widthPixels;
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        iv_broadcast_request=(ImageView)findViewById(R.id.iv_broadcast_request);
        ivReportInfo = findViewById(R.id.iv_report_info);
        tvBroadcasterTimer = findViewById(R.id.tvBroadcasterTimer);
        tvConnecting = findViewById(R.id.tvConnecting);
        tvConnecting.setVisibility(View.GONE);
        tvVideoPauseResume = findViewById(R.id.tvVideoPauseResume);
        llbottom = findViewById(R.id.bottom_container);
        llbottom.setVisibility(View.GONE);
        llArmsLogo = findViewById(R.id.llArmsLogo);
        llArmsLogo.setVisibility(View.GONE);
        ivTopClose = findViewById(R.id.ivTopClose);
        ivTopClose.setOnClickListener(this);
        ivGiftBox = findViewById(R.id.iv_gift_box);
        postBtn = findViewById(R.id.post_btn);
        ivLikeLive = findViewById(R.id.iv_like_live);
        etComment = findViewById(R.id.et_comment);
        relativeListCount = findViewById(R.id.relative_list_count);
        tvCoinsBalance = findViewById(R.id.tvCoinsBalance);
        tvLowBalanceAlert = findViewById(R.id.tv_low_balance_alert);
        viewPagerGifts = findViewById(R.id.vp_gift_grid);
        relativeSend = findViewById(R.id.relative_send);
        listComboCount = findViewById(R.id.list_combo_count);
        circlePageIndicator = findViewById(R.id.pagerIndicator);
        tvCount = findViewById(R.id.tv_count);
        tvSendGifts = findViewById(R.id.tv_send_gifts);
        tvGetCoins = findViewById(R.id.tvGetCoins);
        tvGetCoins.setVisibility(View.GONE);
        rcvList = findViewById(R.id.rcv_list_chat);
        rcvList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        linearLayoutManager.setReverseLayout(false);
        // stackFromEnd keeps comments pinned to the bottom, as in a chat, even when only a few
        // rows exist.
        linearLayoutManager.setStackFromEnd(true);
        rcvList.setLayoutManager(linearLayoutManager);
        rcvList.setAdapter(adapter);
        gifts = findViewById(R.id.gifts);
        button1 = findViewById(R.id.btn_1);
        button2 = findViewById(R.id.btn_2);
        button3 = findViewById(R.id.btn_3);
        tvUnread = findViewById(R.id.tv_unread);
        relativeGiftCombo = findViewById(R.id.relative_gift_combo);
        relativeGiftComboTwo = findViewById(R.id.relative_gift_combo_two);
        tvConnectedPeople = findViewById(R.id.tv_connected_people);
        tvLiveTimer = findViewById(R.id.tvLiveTimer);
        tvLiveTimer.setVisibility(View.INVISIBLE);
        tvSendVideoRequest = findViewById(R.id.tvSendVideoRequest);
        layoutSendOneOnOneVideoRequest = findViewById(R.id.layoutSendOneOnOneVideoRequest);
        layoutSendOneOnOneVideoRequest.setVisibility(View.GONE);
        ivGiftProfilePiv = findViewById(R.id.iv_gift_profile_piv);
        txtGiftUserName = findViewById(R.id.txtGiftUserName);
        tvComboName = findViewById(R.id.tv_combo_name);
        tvComboCount = findViewById(R.id.tv_combo_count);
        ivGiftImage = findViewById(R.id.iv_gift_image);
        viewGradientBack = findViewById(R.id.view_gradient_back);
        heartLayout4 = findViewById(R.id.heart_layout4);
        ivGiftProfilePivTwo = findViewById(R.id.iv_gift_profile_piv_two);
        txtGiftUserNameTwo = findViewById(R.id.txtGiftUserName_two);
        tvComboNameTwo = findViewById(R.id.tv_combo_name_two);
        tvComboCountTwo = findViewById(R.id.tv_combo_count_two);
        ivGiftImageTwo = findViewById(R.id.iv_gift_image_two);
        viewGradientBackTwo = findViewById(R.id.view_gradient_back_two);
        rcvEmojiList = findViewById(R.id.rcv_emoji_list);
        rcvEmojiList.setHasFixedSize(true);
        rcvEmojiList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The emoji adapter gets this activity as its ClickItemPosition, so tapping an emoji
        // reaches clickOnItem and is published as a comment.
        rcvEmojiList.setAdapter(new EmojiChatAdapter(context, Appconstants.emojiList ,this));
        tvAllStickers = findViewById(R.id.tv_all_stickers);
        tvRecentStickers = findViewById(R.id.tv_recent_stickers);
        viewPagerRecentGifts = findViewById(R.id.vp_recent_gift_grid);
        layoutAll = (LinearLayout) findViewById(R.id.layout_all);

        // The "All" tab starts out selected; onClick swaps the colours when the tabs change.
        setTextViewColor(tvAllStickers, R.color.color_yellow_selected);

        setListerners();
        addShowCaseTo();
    }

    private void addShowCaseTo() {

        /* ShowCase view : starts Here */
        if (PPSharedPreference.getInstance().getSharedPreferences().getBoolean("showcase_go_live", true)) {
            // Walk-through shown only once: the preference defaults to true and is set to false
            // right after starting. It highlights the call-request button first and then the gift
            // box.
            List<TapTarget> tapTargets = new ArrayList<>();
            tapTargets.add(Utils.getTargetView(iv_broadcast_request, getResources().getString(R.string.video_calling_call_her_now), getResources().getString(R.string.video_calling_call_her_desc)));
            tapTargets.add(Utils.getTargetView(ivGiftBox, getResources().getString(R.string.showcaseGiftsTitle), getResources().getString(R.string.showcaseGiftsDescription)));

            new TapTargetSequence(this)
                    .targets(tapTargets).start();

            PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("showcase_go_live", false).apply();
        }
        /* ShowCase view : Ends Here*/

    }

    /**
     * Updates only the on-screen balance; the singleton's balance changes later, when
     * callSendLiveGiftApi gets the server's result.
     */
    private void showDeductedBalance(long walletBalance){
        tvCoinsBalance.setText(""+walletBalance);
    }

    /**
     * Wires the click listeners, the keyboard send action, hold tracking on the comment list and
     * the quantity picker.
     */
    private void setListerners() {

        iv_broadcast_request.setOnClickListener(this);
        ivReportInfo.setOnClickListener(this);
        ivLikeLive.setOnClickListener(this);
        tvSendGifts.setOnClickListener(this);
        ivGiftBox.setOnClickListener(this);
        postBtn.setOnClickListener(this);
        tvGetCoins.setOnClickListener(this);
        tvUnread.setOnClickListener(this);
        tvSendVideoRequest.setOnClickListener(this);
        tvAllStickers.setOnClickListener(this);
        tvRecentStickers.setOnClickListener(this);
        // The keyboard's Send action clicks the post button, so it passes through the same login
        // and empty-text checks; other actions are not consumed.
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean status = false;
                switch (i) {
                    case EditorInfo.IME_ACTION_SEND:
                        postBtn.callOnClick();
                        status = true;
                        break;
                }
                return status;
            }
        });
        // Tracks whether a finger is down on the list. Returning false lets the list still scroll
        // normally.
        rcvList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isHold = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isHold = false;
                        break;
                }
                return false;
            }
        });
        tvCount.setOnClickListener(this);
        listComboCount.setAdapter(new ComboQuantityListAdapter());
        // Choosing a quantity writes it into tvCount, which getGiftCount parses later, and closes
        // the popup.
        listComboCount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvCount.setText(quantitiesArray[i] + "");
                relativeListCount.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The quantity label must hold digits, otherwise Long.parseLong throws NumberFormatException.
     */
    private long getGiftCount() {
        return Long.parseLong(tvCount.getText().toString().trim());
    }

    /**
     * Creates the comment and gift clients from one shared configuration, so both use the same
     * UUID, and builds the callback that only the gift client uses.
     */
    private void initPubNub() {

        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(subKeys);
        pnConfiguration.setPublishKey(pubKeys);
        pnConfiguration.setUuid(userUID);
        // A server-side filter that asks PubNub not to deliver messages whose sender uuid equals
        // this device's, so the viewer does not receive their own publishes.
        pnConfiguration.setFilterExpression("uuid != '"+userUID+"'");
        // setSecure(true) makes the clients connect over TLS.
        pnConfiguration.setSecure(true);
        // Two separate clients let the comment and gift channels be subscribed and unsubscribed
        // independently.
        pubnubComment = new PubNub(pnConfiguration);
        pubNubGift = new PubNub(pnConfiguration);

        subscribeCallback = new SubscribeCallback() {
            @Override
            public void status(PubNub pubNub, PNStatus status) {
                switch (status.getCategory()) {

                    case PNConnectedCategory:
                        Log.d(TAG, "Pubnub Connected");
                        break;
                    case PNReconnectedCategory:
                        Log.d(TAG, "Pubnub reconnected");

                        break;
                    case PNDisconnectedCategory:
                        Log.d(TAG, "Pubnub disconnected");
                        break;
                    // An unexpected disconnect and a timeout both trigger reconnect(); the other
                    // status categories are only logged.
                    case PNUnexpectedDisconnectCategory:
                        Log.d(TAG, "Pubnub Unexcpected disconnect");

                        pubNub.reconnect();
                        break;
                    case PNTimeoutCategory:
                        Log.d(TAG, "Pubnub Timeout");
                        pubNub.reconnect();
                        break;
                    default:
                        Log.d(TAG, "Pubnub: " + status.getCategory().name());
                        Log.d(TAG, "status: "+status);
                }

            }

            @Override
            public void message(PubNub pubNub, PNMessageResult message) {
                // Handles only gift-channel messages; the comment channel is read through history
                // instead.
                if (message.getChannel() != null && message.getChannel().equals(giftChannel)) {

                    // Skips messages published under this client's UUID, a second check on top of
                    // the subscribe filter.
                    if(!message.getPublisher().equalsIgnoreCase(pubNubGift.getConfiguration().getUuid())) {
                        try {
                            String msg = message.getMessage().toString();
                            JSONObject jsonObject = new JSONObject(msg);

                            // A gift-channel message is one of three kinds, chosen by its keys:
                            // COMMENT_BOX_VISIBLE toggles the comment box, is_user_blocked may
                            // remove this viewer, and anything else is treated as a gift, for
                            // example {"userName":"A","giftComboCount":"10","giftUrl":"…"}.
                            if (jsonObject.has("COMMENT_BOX_VISIBLE")){
                              final boolean isVisible =  jsonObject.optBoolean("COMMENT_BOX_VISIBLE");
                              // View changes go through runOnUiThread because this callback is not
                              // guaranteed to run on the main thread.
                              runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      if(isVisible){
                                          handleCommentBoxVisibility(View.VISIBLE);
                                      } else{
                                          handleCommentBoxVisibility(View.INVISIBLE);
                                      }

                                  }
                              });
                            } else if (jsonObject.has("is_user_blocked")) {
                                // Both ids must be non-empty for the message to count, but only
                                // the uid is compared with this device's userUID.
                                final String blockedUserUId = jsonObject.optString(UID);
                                final String blockedUserId = jsonObject.optString(USER_ID);

                                // & evaluates both sides even after a false result; with two plain
                                // isEmpty checks the outcome is the same as &&.
                                if (!TextUtils.isEmpty(blockedUserUId) & (!TextUtils.isEmpty(blockedUserId))) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (blockedUserUId.equals(userUID)) {
                                                kickOutFromLive();
                                            }
                                        }
                                    });

                                }
                            } else {
                                //Gift start

                                JSONObject object = new JSONObject(message.getMessage().toString());
                                // Only the known keys are copied; a missing key becomes "" through
                                // optString, so showOthersGift never sees null.
                                final Map<String, String> datamap = new HashMap<>();
                                datamap.put(NAME, object.optString(NAME));
                                datamap.put(UID, object.optString(UID));
                                datamap.put(PROFILEPIC, object.optString(PROFILEPIC));
                                datamap.put(GIFTCOMBOCOUNT, object.optString(GIFTCOMBOCOUNT));
                                datamap.put(GIFTCOST, object.optString(GIFTCOST));
                                datamap.put(GIFTCOMBONAME, object.optString(GIFTCOMBONAME));
                                datamap.put(GIFTURL, object.optString(GIFTURL));
                                datamap.put(TIMESTAMP, object.optString(TIMESTAMP));

                                // The banner is updated on the UI thread because the listener may
                                // be called on a PubNub thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showOthersGift(datamap);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void presence(PubNub pubNub, PNPresenceEventResult presence) {

            }
        };
    }

    /**
     * Marks the forced exit in the static flag, then closes the room.
     */
    private void kickOutFromLive(){
        IS_OUT_FROM_LIVE = true;
        finish();
    }

    /**
     * Any value other than VISIBLE disables the box. The emoji row is hidden in both cases.
     */
    private void handleCommentBoxVisibility(int visibility){
        if(visibility == View.VISIBLE){
            postBtn.setEnabled(true);
            etComment.setEnabled(true);
            postBtn.setAlpha(1f);
            etComment.setAlpha(1f);
            etComment.setText("");
        } else{
            // When disabled, the field shows the disabled-comment text, loses focus, and the
            // keyboard is closed.
            etComment.setText(R.string.str_comment_disabled);
            etComment.clearFocus();
            Utils.hideSoftKeyboard(this, true);
            postBtn.setAlpha(0.5f);
            etComment.setAlpha(0.5f);
            postBtn.setEnabled(false);
            etComment.setEnabled(false);
        }
        rcvEmojiList.setVisibility(View.INVISIBLE);

    }

    /**
     * Shows one incoming gift in the second banner.
     */
    private void showOthersGift(final Map<String, String> map) {
            // A gift that arrives while the banner is visible is dropped, not queued.
            if (relativeGiftComboTwo.getVisibility() != View.VISIBLE) {
                // Clearing both images first keeps the previous gift from showing while the new
                // images load.
                ivGiftImageTwo.setImageResource(0);

                ivGiftProfilePivTwo.setImageResource(0);
                txtGiftUserNameTwo.setText(map.get(NAME));
                tvComboNameTwo.setText("x" + map.get(GIFTCOMBOCOUNT) + " ");

                ImageUtils.loadLowResImage(ivGiftProfilePivTwo, map.get(PROFILEPIC), R.drawable.user_profile, null);
                // The banner slides in only after the gift image finishes loading, and it hides
                // 2000 ms later through runnable2.
                ImageUtils.loadLowResImage(ivGiftImageTwo, map.get(GIFTURL), R.color.transparent, new Utils.Callback() {
                    @Override
                    public void onTaskCompleted() {
                        slideShow(relativeGiftComboTwo);
                        handler2.postDelayed(runnable2, 2000);
                    }
                });


            }

    }

    /**
     * Polls the latest 10 comment-channel messages with timetokens and hands them to updateList.
     */
    private void fetchHistory() {
        // A null result is ignored; nothing in this callback reports errors.
        pubnubComment.history().channel(commentChannel).count(10).includeTimetoken(true).async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(PNHistoryResult result, PNStatus status) {
                if (result != null) {
                    updateList(result);
                }
            }
        });
        // Reposts regardless of the request's outcome, so polling continues after failures until
        // the callbacks are removed.
        commentFetchHandler.postDelayed(commentFetchRunnable, commentFetchDelay);
    }

    /**
     * Only messages newer than the last end token seen are queued, and the page's end token
     * becomes the new mark, so older messages are not added again.
     */
    private void updateList(PNHistoryResult pnHistoryResult) {
        if (pnHistoryResult.getEndTimetoken() != null && pnHistoryResult.getEndTimetoken() > adapter.getLastTimeToken()) {
            // Example: last seen token 100, page end token 180, items at 90, 150 and 180. The mark
            // becomes 180 and only 150 and 180 are queued.
            long lastSeenToken = adapter.getLastTimeToken();
            adapter.setLastTimeToken(pnHistoryResult.getEndTimetoken());

            if (pnHistoryResult.getMessages().size() > 0) {
                for (PNHistoryItemResult item : pnHistoryResult.getMessages()) {
                    if (item.getTimetoken() != null && item.getTimetoken() > lastSeenToken) {
                        listPendingComment.add(item);
                    }
                }
                // Starts the drip after 500–3999 ms; addCommentRandomly keeps itself going until
                // the queue is empty.
                commentAddHandler.postDelayed(commentAddRunnable, getRandomDelay());
            }
        }

        showCommentCount();
    }

    private void showCommentCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    int count = adapter.getItemCount();
                }
            }


        });
    }

    /**
     * nextInt(3500) returns 0–3499; adding 500 gives a delay of 500 to 3999 ms between comments.
     */
    private long getRandomDelay() {
        int whatIWant = mRandom.nextInt(3500) + 500;
        return ((long) whatIWant);

    }

    private void addCommentRandomly() {
        // The queue must not be empty here: updateList posts this runnable only after queuing
        // items, and this method reposts it only while items remain.
        adapter.add(listPendingComment.get(0));
        scrolltoBottom();
        listPendingComment.remove(0);
        // One comment per run, so a page of 10 new comments appears over roughly 5 to 40 s.
        if (listPendingComment.size() > 0) {
            commentAddHandler.postDelayed(commentAddRunnable, getRandomDelay());
        } else {
            commentAddHandler.removeCallbacks(commentAddRunnable);
        }
    }

    private void scrolltoBottom() {
        // While held, new comments bump the badge, e.g. "3 Unread", instead of scrolling; tapping
        // the badge clears isHold and comes back here to scroll.
        if (isHold) {
            unReadCommentCount++;
            tvUnread.setText(unReadCommentCount + "" + " Unread");
            if (tvUnread.getVisibility() != View.VISIBLE && unReadCommentCount > 0) {
                tvUnread.setVisibility(View.VISIBLE);
            }

        } else {
            // Scrolls only once there are more than 2 rows; the badge is hidden and the counter
            // reset either way.
            if (this.rcvList.getAdapter() != null && adapter.getItemCount() > 2)
                this.rcvList.smoothScrollToPosition(rcvList.getAdapter().getItemCount() - 1);
            if (tvUnread.getVisibility() == View.VISIBLE)
            tvUnread.setVisibility(View.GONE);
            if (unReadCommentCount > 0) {
                unReadCommentCount = 0;
            }
        }
    }

    /**
     * Publishes the pending combo immediately instead of waiting for runnable1. item must be the
     * gift that the combo was counted for.
     */
    private void hideMyGift(GoLiveGiftsItem item) {
        // Removing the scheduled flush first keeps the same combo from being published twice.
        handler1.removeCallbacks(runnable1);
        if (myPreviousSentGiftCount > 0) {
            sendPublishGift(item, myPreviousSentGiftCount);
            myPreviousSentGiftCount = 0;
            slideHide(relativeGiftCombo);
        }
    }

    /**
     * Publishes a finished combo and charges it through the API; a null item does nothing.
     */
    private void sendPublishGift(GoLiveGiftsItem item, long myPreviousCount) {
        if (item != null) {
            final Map<String, String> giftmap = new HashMap<>();
            giftmap.put(NAME, userName);
            giftmap.put(UID, userUID);
            giftmap.put(PROFILEPIC, userPic);
            giftmap.put(GIFTCOMBOCOUNT, "" + myPreviousCount);
            giftmap.put(GIFTCOMBONAME, myPreviousCount + " ");

            // Total cost is price × count; for example 5 coins × 10 gives "50".
            giftmap.put(GIFTCOST, "" + (item.coins * myPreviousCount));

            giftmap.put(GIFTURL, item.thumb);

            giftmap.put(TIMESTAMP, "" + System.currentTimeMillis());

            // Publishing to PubNub is separate from the charge; the REST call below is what
            // changes the wallet.
            publishGift(giftmap);

            //Call api Here
            callSendLiveGiftApi(item, ""+myPreviousCount);
        }
    }

    private void publishGift(final Map<String, String> giftMap) {
        // The publish result is only logged; a failed publish is not retried.
        pubNubGift.publish().message(giftMap).channel(giftChannel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                Log.d(TAG, "onResponse: result :"+result);
                Log.d(TAG, "onResponse: status :"+status.isError());

            }
        });
    }

    private void slideHide(final View view) {
        try {
            // Slides the view left to −2× its width, fully off screen, over 300 ms, then makes it
            // INVISIBLE so showMineGift and showOthersGift treat the banner as free.
            view.animate().x(-(view.getWidth()*2)).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void slideShow(View view) {
        try {
            view.setVisibility(View.VISIBLE);
            // Starts past the right edge: with rootWidth 1080 and a view 600 wide, x starts at
            // 2280 and animates to 0 after a 200 ms delay over 500 ms.
            view.setX(rootWidth + (view.getWidth()*2));
            view.animate().x(0).setStartDelay(200).setDuration(500).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLiveTimer() {
        // Picks up the stored total so the watch time keeps growing across pause and resume
        // instead of starting from zero.
        timeSwapBuff = PPSharedPreference.getInstance().getSharedPreferences().getLong("user_live_consume_time", 0l);
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

    }

    /**
     * Example: 125000 ms stored plus elapsed shows "2:05". It reposts every second while started.
     */
    private void updateLiveTime() {

        // uptimeMillis does not advance during deep sleep.
        timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

        long updatedTime = timeSwapBuff + timeInMilliseconds;

        int secs = (int) (updatedTime / 1000);
        int mins = secs / 60;
        secs = secs % 60;
        int milliseconds = (int) (updatedTime % 1000);

        // Minutes are unpadded and seconds are padded to two digits; 3900000 ms reads "65:00".
        tvLiveTimer.setText(mins + ":" + String.format("%02d", secs));
        customHandler.postDelayed(updateTimerThread, 1000);
    }

    /**
     * Clears the stored watch time, so the next room's timer starts at 0:00.
     */
    private void endLiveTimer(){

        timeSwapBuff = 0l;
        timeInMilliseconds = 0l;
        customHandler.removeCallbacks(updateTimerThread);
        // Writing 0 overwrites whatever stopTimer saved earlier.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putLong("user_live_consume_time", timeSwapBuff).apply();
    }

    private void stopTimer() {
        // Adds the time elapsed as of the last tick to the saved total. For example, 60000 saved
        // plus 30000 elapsed stores 90000, which startLiveTimer reads on the next resume.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        PPSharedPreference.getInstance().getSharedPreferences().edit().putLong("user_live_consume_time", timeSwapBuff).apply();

    }

    /**
     * True only when the engine config's role is 2.
     */
    private boolean isBroadcaster() {
        return isBroadcaster(config().mClientRole);
    }

    /**
     * Registers for engine events, configures role 2, prepares the grid, and joins the channel
     * after 1 s.
     */
    @Override
    protected void startVideoCall() {
        event().addEventHandler(this);

        // Role 2 is what isBroadcaster(int) returns true for.
        doConfigEngine(2);

        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
            }
        });

        if ((isBroadcaster(1))) {
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
            mUidsList.put(0, surface);
            mGridVideoViewContainer.initViewContainer(getApplicationContext(), 0, mUidsList);
            worker().preview(true, surface, 0);
        }
        PPSharedPreference.getInstance().getSharedPreferences().getString("agora_random_uid", "0");

        // After 1 s the delayed runnable reveals the timer, bottom bar and blinking logo, hides
        // the connecting label, and joins.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (tvLiveTimer != null) {
                    tvLiveTimer.setVisibility(View.VISIBLE);
                }
                tvConnecting.setVisibility(View.GONE);
                llbottom.setVisibility(View.VISIBLE);
                llArmsLogo.setVisibility(View.VISIBLE);
                llArmsLogo.startAnimation(animFadein);

                // Joins the configured channel with customer_uid parsed as an int; a non-numeric
                // value makes Integer.parseInt throw inside this runnable.
                worker().joinChannel(SingletonUserInfo.getInstance().getAgoraConfigKeysData().channel,
                        Integer.parseInt(SingletonUserInfo.getInstance().getAgoraConfigKeysData().customer_uid));
            }
        }, 1000);
    }

    /**
     * Wires three buttons: the first changes the role through doSwitchToBroadcaster,
     * audienceRoleButton switches the camera, and muteAudioButton toggles the local audio mute.
     */
    private void broadcasterUI(final ImageView switchCameraButton,
                               final ImageView audienceRoleButton, final ImageView muteAudioButton) {
        // The tag starts as true and the click handler never changes it, so a tap takes the
        // doSwitchToBroadcaster(false) branch; the button is disabled on each tap.
        switchCameraButton.setTag(true);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                switchCameraButton.setEnabled(false);
                if (tag != null && (boolean) tag) {
                    doSwitchToBroadcaster(false);
                } else {
                    doSwitchToBroadcaster(true);
                }
            }
        });
        // MULTIPLY tints the icon with the agora_blue colour.
        switchCameraButton.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);

        audienceRoleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                worker().getRtcEngine().switchCamera();
            }
        });

        muteAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                boolean flag = true;
                // A null or false tag mutes (flag true), a true tag unmutes. The new flag is
                // stored as the tag, and the icon is tinted while muted.
                if (tag != null && (boolean) tag) {
                    flag = false;
                }

                worker().getRtcEngine().muteLocalAudioStream(flag);
                ImageView iv = (ImageView) view;
                iv.setTag(flag);
                if (flag) {
                    iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
                } else {
                    iv.clearColorFilter();
                }
            }
        });
    }

    /**
     * Reads the video profile index from default preferences, defaulting to 4, and configures the
     * engine with that dimension and the given role.
     */
    private void doConfigEngine(int cRole) {
        int prefIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_profile_index", 4);
        // An index past the last VIDEO_DIMENSIONS entry falls back to 4.
        if (prefIndex > ConstantApp.VIDEO_DIMENSIONS.length - 1) {
            prefIndex = 4;
        }
        VideoEncoderConfiguration.VideoDimensions dimension = ConstantApp.VIDEO_DIMENSIONS[prefIndex];
        worker().configEngine(cRole, dimension);
    }

    /**
     * Leaves the channel, stops preview for role 2, unregisters from engine events and drops every
     * surface.
     */
    @Override
    protected void stopVideoCall() {
        doLeaveChannel();
        event().removeEventHandler(this);
        mUidsList.clear();
    }

    private void doLeaveChannel() {
        worker().leaveChannel(config().mChannel);
        if (isBroadcaster()) {
            worker().preview(false, null, 0);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while finishing, so no views are touched during teardown.
                if (isFinishing()) {
                    return;
                }

                // A repeated join callback for a uid already in the map is ignored.
                if (mUidsList.containsKey(uid)) {
                    log.debug("already added to UI, ignore it " + (uid & 0xFFFFFFFFL) + " " + mUidsList.get(uid));
                    return;
                }
                final boolean isBroadcaster = isBroadcaster();
                log.debug("onJoinChannelSuccess " + channel + " " + uid + " " + elapsed + " " + isBroadcaster);
                // The assigned uid is saved in the engine config; render, stream and priority
                // decisions compare uids against config().mUid.
                worker().getEngineConfig().mUid = uid;

                // Moves the placeholder surface under key 0 to the real uid, so later lookups by
                // uid find it.
                final SurfaceView surface = mUidsList.remove(0);
                if (surface != null) {
                    mUidsList.put(uid, surface);
                }
                //applyfor rtm here
                initializeRTMClient();

            }
        });


    }

    /**
     * Removes the departed user's surface, then either ends the room or shows the offline banner
     * depending on reason.
     */
    @Override
    public void onUserOffline(final int uid, final int reason) {
        log.debug("onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvVideoPauseResume.getVisibility() == View.VISIBLE)
                    tvVideoPauseResume.setVisibility(View.GONE);
                // This already runs on the UI thread, so runOnUiThread inside doRemoveRemoteUi
                // executes at once and uid is gone from mUidsList before the checks below.
                doRemoveRemoteUi(uid);

                // 0: the user quit, 1: the user dropped
                switch (reason) {
                    case 0:
                        // Because uid has just been removed, the room ends when no surfaces
                        // remain, e.g. the only remote user quit.
                        if (mUidsList.size() == 0 || mUidsList.containsKey(uid)) {
                            onRemoteUserLeft();
                        }
                        break;
                    case 1:
                        isRemoteUserOffline = true;
                        // The offline text is written only while the banner is GONE, so a message
                        // that is already showing is not replaced.
                        if (tvConnecting.getVisibility() == View.GONE) {
                            tvConnecting.setText(context.getResources().getString(R.string.str_celeb_offline));
                            tvConnecting.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteTransColorFilter));
                            tvConnecting.setVisibility(View.VISIBLE);
                            tvConnecting.setTextColor(context.getResources().getColor(R.color.dim_background));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int subState, int subirrelevantState) {
        // Only state 2 hides the connecting banner; other states leave it as it is.
        if (state == 2) {
            if (tvConnecting.getVisibility() == View.VISIBLE) {
                tvConnecting.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onUserJoined(final int cohost_uid, int elapsed) {
        // Stores the joined uid and renders a surface for it.
        this.cohost_uid = cohost_uid;
        doRenderRemoteUi(cohost_uid);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);

        // rxQuality 1 hides the banner unless the remote user is marked offline, and 6 shows the
        // check-connection text. Other values change nothing.
        switch (rxQuality) {
            case 1:
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Both branches below hide the banner.
                        if (!isRemoteUserOffline) {
                            if (tvConnecting != null && tvConnecting.getVisibility() == View.VISIBLE) {
                                tvConnecting.setVisibility(View.GONE);
                            } else {
                                tvConnecting.setVisibility(View.GONE);

                            }
                        }
                    }
                });

                break;

            case 6:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // True for both VISIBLE and GONE, so only an INVISIBLE banner is left
                        // untouched.
                        if (tvConnecting.getVisibility() == View.VISIBLE || tvConnecting.getVisibility() == View.GONE) {
                            tvConnecting.setText("Please check internet connection");
                            tvConnecting.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                            tvConnecting.setTextColor(context.getResources().getColor(R.color.white));
                            tvConnecting.setVisibility(View.VISIBLE);
                        }
                    }
                });

                break;
        }
    }

    @Override
    public void onNetworkTypeChanged(int type) {
        super.onNetworkTypeChanged(type);
        // Any network type change first hides the video-paused label.
        if (tvVideoPauseResume.getVisibility() == View.VISIBLE)
            tvVideoPauseResume.setVisibility(View.GONE);

        switch (type){
            // Type 5 hides a visible banner, while -1 and 0 show their messages only if the banner
            // is GONE. Other types do nothing.
            case 5:

                if(tvConnecting != null && tvConnecting.getVisibility() == View.VISIBLE){
                    tvConnecting.setVisibility(View.GONE);
                }
                break;

            case -1:
            if (tvConnecting.getVisibility() == View.GONE) {
                tvConnecting.setText("Please check internet connection...");
                tvConnecting.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                tvConnecting.setVisibility(View.VISIBLE);
                tvConnecting.setTextColor(context.getResources().getColor(R.color.white));
            }
            break;

            case 0:
                if (tvConnecting.getVisibility() == View.GONE) {
                    tvConnecting.setText("Poor internet connection...");
                    tvConnecting.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_background1));
                    tvConnecting.setVisibility(View.VISIBLE);
                    tvConnecting.setTextColor(context.getResources().getColor(R.color.white));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Engine callbacks are moved to the UI thread before views change.
     */
    @Override
    public void onUserMuteVideo(final int uid, final  boolean muted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRemoteUserVideoMuted(uid, muted);
            }
        });
    }

    /**
     * After 500 ms, keeps only the tallest remote surface on stream type 0 and sets every other
     * remote to 1.
     */
    private void requestRemoteStreamType(final int currentHostCount) {
        log.debug("requestRemoteStreamType " + currentHostCount);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map.Entry<Integer, SurfaceView> highest = null;
                for (Map.Entry<Integer, SurfaceView> item : mUidsList.entrySet()) {
                    log.debug("requestRemoteStreamType " + currentHostCount + " local " + (config().mUid & 0xFFFFFFFFL) + " " + (item.getKey() & 0xFFFFFFFFL) + " " + item.getValue().getHeight() + " " + item.getValue().getWidth());
                    // The local uid is skipped; only remote surfaces get a stream type.
                    if (item.getKey() != config().mUid) {
                        // Example: heights 300, 900, 600 in map order. 300 is first the highest
                        // and is set to 1 when 900 appears, and 600 is set to 1 directly. Equal
                        // heights keep the earlier entry as highest.
                        if ((highest == null || highest.getValue().getHeight() < item.getValue().getHeight())) {
                            if (highest != null) {
                                rtcEngine().setRemoteVideoStreamType(highest.getKey(), 1);
                                log.debug("setRemoteVideoStreamType switch highest VIDEO_STREAM_LOW " + currentHostCount + " " + (highest.getKey() & 0xFFFFFFFFL) + " " + highest.getValue().getWidth() + " " + highest.getValue().getHeight());
                            }
                            highest = item;

                        } else {
                            rtcEngine().setRemoteVideoStreamType(item.getKey(), 1);
                            log.debug("setRemoteVideoStreamType VIDEO_STREAM_LOW " + currentHostCount + " " + (item.getKey() & 0xFFFFFFFFL) + " " + item.getValue().getWidth() + " " + item.getValue().getHeight());
                        }
                    }
                }

                // The placeholder key 0 never receives type 0.
                if (highest != null && highest.getKey() != 0) {
                    rtcEngine().setRemoteVideoStreamType(highest.getKey(), 0);
                    log.debug("setRemoteVideoStreamType VIDEO_STREAM_HIGH " + currentHostCount + " " + (highest.getKey() & 0xFFFFFFFFL) + " " + highest.getValue().getWidth() + " " + highest.getValue().getHeight());
                }
            }
        }, 500);
    }

    private void doRemoveRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // Removes the surface first so the rebuilt layout no longer includes it.
                mUidsList.remove(uid);

                // Stays -1 when no dock adapter exists.
                int bigBgUid = -1;
                if (mSmallVideoViewAdapter != null) {
                    bigBgUid = mSmallVideoViewAdapter.getExceptedUid();
                }
                log.debug("doRemoveRemoteUi " + (uid & 0xFFFFFFFFL) + " " + (bigBgUid & 0xFFFFFFFFL));

                // The full grid is rebuilt when the layout is DEFAULT or when the removed uid was
                // the big one; otherwise the small layout is rebuilt around the current big uid.
                if (mViewType == VIEW_TYPE_DEFAULT || uid == bigBgUid) {
                    switchToDefaultVideoView();
                } else {
                    switchToSmallVideoView(bigBgUid);
                }
            }
        });
    }

    /**
     * true: role 1, then after 1 s this device's own surface, the countdown and the connected
     * flag. false: cancel the countdown, go back to role 2, re-enable btn_1, then remove the own
     * surface after 1 s.
     */
    private void doSwitchToBroadcaster(boolean broadcaster) {
        // The host count and uid are read now, so the delayed runnables act on the values from the
        // moment of the switch.
        final int currentHostCount = mUidsList.size();
        final int uid = config().mUid;
        log.debug("doSwitchToBroadcaster " + currentHostCount + " " + (uid & 0xFFFFFFFFL) + " " + broadcaster);

        final ImageView btn1 = findViewById(R.id.btn_1);
        final ImageView btn2 = findViewById(R.id.btn_2);
        final ImageView btn3 = findViewById(R.id.btn_3);
        if (broadcaster) {
            doConfigEngine(1);
            Handler handler = new Handler();
            // The 1 s delay gives the role change time before the surface is set up.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRenderRemoteUi(uid);
                    cdTimer.start();
                    tvBroadcasterTimer.setVisibility(View.VISIBLE);
                    isCallConnected = true;
                }
            }, 1000);
        } else {
            // Cancelling first keeps the countdown's onFinish from running a second switch.
            cdTimer.cancel();
            tvBroadcasterTimer.setVisibility(View.INVISIBLE);
            doConfigEngine(2);
            btn1.setEnabled(true);
            stopInteraction(currentHostCount, uid);
        }
    }

    /**
     * Removes the given uid's surface after 1 s, giving the role change time to take effect.
     */
    private void stopInteraction(int currentHostCount, final int uid) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRemoveRemoteUi(uid);
            }
        }, 1000);
    }

    /**
     * Only role value 2 counts as broadcaster.
     */
    private boolean isBroadcaster(int cRole) {
        return cRole == 2;
    }

    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // A new surface is made on each call and replaces any surface already stored for
                // that uid.
                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                mUidsList.put(uid, surface);
                // This device's own uid gets local video and any other uid remote video, which is
                // why doSwitchToBroadcaster can pass its own uid here.
                if (config().mUid == uid) {
                    rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                } else {
                    rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                }

                // In SMALL mode mSmallVideoViewAdapter is always set, since switchToSmallVideoView
                // binds the dock before setting mViewType to SMALL.
                if (mViewType == VIEW_TYPE_DEFAULT) {
                    log.debug("doRenderRemoteUi VIEW_TYPE_DEFAULT " + (0xffffffffL & uid));
                    switchToDefaultVideoView();
                } else {
                    int bigBgUid = mSmallVideoViewAdapter.getExceptedUid();
                    log.debug("doRenderRemoteUi VIEW_TYPE_SMALL " + (uid & 0xFFFFFFFFL) + " " + (bigBgUid & 0xFFFFFFFFL));
                    switchToSmallVideoView(bigBgUid);
                }

            }
        });

    }


    /**
     * Shows every surface in the grid and hides the dock. Then, among the first four grid items,
     * it requests stream type 0 for each remote uid, giving the first remote priority 50 and the
     * rest 100.
     */
    private void switchToDefaultVideoView() {
        if (mSmallVideoViewDock != null) {
            mSmallVideoViewDock.setVisibility(View.GONE);
        }
        // The grid is rebuilt from the whole map with the local uid passed in.
        mGridVideoViewContainer.initViewContainer(getApplicationContext(), config().mUid, mUidsList);

        mViewType = VIEW_TYPE_DEFAULT;
        // At most four grid items are adjusted; surfaces beyond the fourth keep their previous
        // stream settings.
        int sizeLimit = mUidsList.size();
        if (sizeLimit > 4) {
            sizeLimit = 4;
        }
        for (int i = 0; i < sizeLimit; i++) {
            int uid = mGridVideoViewContainer.getItem(i).mUid;
            if (config().mUid != uid) {
                rtcEngine().setRemoteVideoStreamType(uid, 0);
                log.debug("setRemoteVideoStreamType VIDEO_STREAM_HIGH " + mUidsList.size() + " " + (uid & 0xFFFFFFFFL));
            }
        }
        // Example: items [local, A, B] give A and B stream type 0, with A at priority 50 and B at
        // 100.
        boolean setRemoteUserPriorityFlag = false;
        for (int i = 0; i < sizeLimit; i++) {
            int uid = mGridVideoViewContainer.getItem(i).mUid;
            if (config().mUid != uid) {
                if (!setRemoteUserPriorityFlag) {
                    setRemoteUserPriorityFlag = true;
                    rtcEngine().setRemoteUserPriority(uid, 50);
                    log.debug("setRemoteUserPriority USER_PRIORITY_HIGH " + mUidsList.size() + " " + (uid & 0xFFFFFFFFL));
                } else {
                    rtcEngine().setRemoteUserPriority(uid, 100);
                    log.debug("setRemoteUserPriority USER_PRIORITY_NORANL " + mUidsList.size() + " " + (uid & 0xFFFFFFFFL));
                }

            }
        }
    }

    private void switchToSmallVideoView(int bigBgUid) {
        // The grid gets a single-entry map holding only the big uid, and every other surface goes
        // to the dock.
        HashMap<Integer, SurfaceView> slice = new HashMap<>(1);
        slice.put(bigBgUid, mUidsList.get(bigBgUid));

        mGridVideoViewContainer.initViewContainer(getApplicationContext(), bigBgUid, slice);

        bindToSmallVideoView(bigBgUid);

        mViewType = VIEW_TYPE_SMALL;

        // Stream types are recomputed after the layout settles, via the 500 ms delay in
        // requestRemoteStreamType.
        requestRemoteStreamType(mUidsList.size());
    }

    /**
     * Shows all surfaces except exceptUid in a 3-column docked grid, creating the dock and its
     * adapter only once.
     */
    private void bindToSmallVideoView(int exceptUid) {
        // A ViewStub can be inflated only once, so the inflated layout is kept and reused.
        if (mSmallVideoViewDock == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.small_video_view_dock);
            mSmallVideoViewDock = (RelativeLayout) stub.inflate();
        }

        RecyclerView recycler = (RecyclerView) findViewById(R.id.small_video_view_container);

        boolean create = false;
        // The adapter is built once; later calls reuse it and push the new map and big uid through
        // notifyUiChanged.
        if (mSmallVideoViewAdapter == null) {
            create = true;
            mSmallVideoViewAdapter = new SmallVideoViewAdapter(this, exceptUid, mUidsList, new VideoViewEventListener() {
                @Override
                public void onItemDoubleClick(View v, Object item) {
                    switchToDefaultVideoView();
                }
            });
            mSmallVideoViewAdapter.setHasStableIds(true);
        }
        recycler.setHasFixedSize(true);

        recycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));

        recycler.setAdapter(mSmallVideoViewAdapter);
        recycler.setDrawingCacheEnabled(true);
        recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        if (!create) {
            mSmallVideoViewAdapter.notifyUiChanged(mUidsList, exceptUid, null, null);
        }

        // The big uid gets priority 50 and every other remote uid 100; the local uid is skipped.
        for (Integer uid : mUidsList.keySet()) {
            if (config().mUid != uid) {
                if (uid == exceptUid) {
                    rtcEngine().setRemoteUserPriority(uid, 50);
                    log.debug("setRemoteUserPriority USER_PRIORITY_HIGH " + mUidsList.size() + " " + (uid & 0xFFFFFFFFL));
                } else {
                    rtcEngine().setRemoteUserPriority(uid, 100);
                    log.debug("setRemoteUserPriority USER_PRIORITY_NORANL " + mUidsList.size() + " " + (uid & 0xFFFFFFFFL));
                }
            }
        }

        recycler.setVisibility(View.VISIBLE);
        mSmallVideoViewDock.setVisibility(View.VISIBLE);
    }

    private void showCountPopUp(View view) {
        listComboCount.invalidate();
        ((ComboQuantityListAdapter) listComboCount.getAdapter()).notifyDataSetChanged();
        relativeListCount.setVisibility(View.VISIBLE);
        // The popup list is moved horizontally to line up with the quantity label's left edge on
        // screen.
        listComboCount.setX(locateView(tvCount).left);
    }

    /**
     * Returns the view's rectangle in screen coordinates, or null for a null view or when
     * getLocationOnScreen throws a NullPointerException.
     */
    private static Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null) return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Checks login, a digits-only coin price, a positive balance, and price × gifcount ≤ balance.
     * On success it shows the reduced balance and returns true; otherwise it shows a recharge
     * dialog or login toast and returns false.
     */
    private boolean isWalletBalance(GoLiveGiftsItem item, long gifcount) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            // A price that is not plain digits, such as a negative value, fails here and gets the
            // same login toast as a logged-out user.
            if (("" + item.coins).matches("[0-9]+")) {
                // Example: balance 100 and price 5. A count of 20 costs 100 and passes, showing 0;
                // a count of 21 costs 105 and opens the recharge dialog.
                if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length()>0
                        && (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) > 0)
                        && ((item.coins * gifcount) <= Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()))) {
                    // Only the label shows the reduced amount; the stored balance is unchanged
                    // until the server replies.
                    showDeductedBalance(Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) - (item.coins * gifcount));
                    return true;
                } else {
                    Utils.AlertDialogRechargeCoins(context, "Recharge", "Not Enough Coins", "Please recharge and try again");
                    return false;
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Login first to send gifts", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Login first to send gifts", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Either extends the combo on the visible banner or starts a new banner, adding the selected
     * quantity in both cases.
     */
    private void showMineGift(final GoLiveGiftsItem item) {
        // While the banner is visible and a combo is pending, each tap adds the quantity and
        // pushes the flush back another 2000 ms. For example, three taps at 10 give 10, 20 and 30,
        // all published as one combo of 30.
        if (relativeGiftCombo.getVisibility() == View.VISIBLE) {
            // A zero count means runnable1 has already flushed and the banner is sliding out; a
            // tap in that window changes nothing here.
            if (myPreviousSentGiftCount > 0) {
                handler1.removeCallbacks(runnable1);
                myPreviousSentGiftCount += getGiftCount();
                tvComboName.setText("x" + myPreviousSentGiftCount + " ");

                tvComboCount.setText(myPreviousSentGiftCount +" ");
                handler1.postDelayed(runnable1, 2000);
            }

        } else {

            ivGiftImage.setImageResource(0);

            ivGiftProfilePiv.setImageResource(0);

            ImageUtils.loadLowResImage(ivGiftProfilePiv, userPic, R.drawable.user_profile, null);
            txtGiftUserName.setText(userName);
            myPreviousSentGiftCount += getGiftCount();
            tvComboCount.setText("x" + myPreviousSentGiftCount + " ");
            tvComboName.setText("x"+myPreviousSentGiftCount+" ");
            // The new banner slides in only after the gift image loads, and the first flush is
            // scheduled 2400 ms after that.
            ImageUtils.loadLowResImage(ivGiftImage, item.thumb, R.color.transparent, new Utils.Callback() {
                @Override
                public void onTaskCompleted() {
                    slideShow(relativeGiftCombo);
                    handler1.postDelayed(runnable1, 2400);
                }
            });
            ImageUtils.setViewAnimation(ivGiftImage);
        }
    }

    /**
     * Routes a send tap: the same gift continues the combo, a different gift flushes the old combo
     * and starts a new one.
     */
    private void sendGift(GoLiveGiftsItem item) {
        // The first send of a session adopts the tapped gift as the combo gift.
        if (myPreviousSentGift == null) {
            myPreviousSentGift = item;
        }

        // Reference comparison: the same GoLiveGiftsItem object that onGiftSelected stored
        // continues the combo.
        if (myPreviousSentGift == item) {

            // The balance check covers the whole combo, pending count plus this tap, because the
            // stored balance changes only after the server confirms.
            if (isWalletBalance(myPreviousSentGift, myPreviousSentGiftCount + getGiftCount())) {
                showMineGift(myPreviousSentGift);
            } else {
                // When the balance is too low, any combo already pending is published and charged
                // at once.
                if (myPreviousSentGiftCount > 0) {
                    hideMyGift(myPreviousSentGift);
                }
            }
        } else {
            if (relativeGiftCombo.getVisibility() == View.VISIBLE) {
                hideMyGift(myPreviousSentGift);
            }
            myPreviousSentGift = item;
            // After switching gifts, the recursive call takes the same-gift branch, so it recurses
            // only once.
            sendGift(myPreviousSentGift);
        }
    }

    /**
     * Returning false suppresses the options menu for this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Dispatches every click routed to this listener by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTopClose:
                finish();
                break;
            // The quantity picker opens only after a gift has been selected.
            case R.id.tv_count:
            case R.id.iv_arrow_down:
                if (giftsPackItem != null) {
                    showCountPopUp(relativeSend);
                }
                break;
            // A tap on the parent closes the quantity popup first; only when that is already
            // closed does it close the gift panel.
            case R.id.relative_parent:
                Utils.hideKeyboard(LiveRoomActivity.this);
                if (relativeListCount.getVisibility() == View.VISIBLE) {
                    relativeListCount.setVisibility(View.GONE);
                } else {
                    if(gifts.getVisibility() == View.VISIBLE) {
                        gifts.setVisibility(View.GONE);
                    }
                }
                break;
            // While a call is connected, another request is refused with a toast; otherwise the
            // request dialog opens.
            case R.id.tvSendVideoRequest:
            case R.id.iv_broadcast_request:
                if (isCallConnected) {
                    Toast.makeText(getApplicationContext(),R.string.live_call_connected,Toast.LENGTH_LONG).show();
                } else {
                    showVideoCallRequestDialog(context);
                }
                break;
            // Reporting needs both a content id and at least one reported tag.
            case R.id.iv_report_info:
                if (contentDetailsPojo != null && !TextUtils.isEmpty(contentDetailsPojo._id)) {
                    if (SingletonUserInfo.getInstance().getAppConfig().reported_tags != null && SingletonUserInfo.getInstance().getAppConfig().reported_tags.size() > 0) {
                        Utils.showLiveReportingDialog(context, contentDetailsPojo._id, "Report an issue");
                    }
                }
                break;
            case R.id.iv_gift_box:
                Utils.hideKeyboard(LiveRoomActivity.this);
                gifts.setVisibility(View.VISIBLE);
                break;
            // Each tap floats one heart from the heart layout.
            case R.id.iv_like_live:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        heartLayout4.addHeart(getResources().getColor(R.color.red), R.drawable.heart, R.drawable.heart);
                    }
                });
                break;
            // Posting requires login and is skipped for a double click; blank text shows a prompt
            // instead of publishing.
            case R.id.post_btn:
                if(SingletonUserInfo.getInstance().isUserLoggedIn() && !Utils.isDoubleClick()){
                    if (etComment.getText().toString().trim().length() > 0) {
                        publishMessage(etComment.getText().toString().trim());
                        etComment.setText("");
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.str_write_something), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.str_login_first), Toast.LENGTH_SHORT).show();
                }
                break;
            // Tapping the unread badge releases the hold and scrolls to the newest comment.
            case R.id.tv_unread:
                isHold = false;
                scrolltoBottom();
                break;
            case R.id.tvGetCoins:
                Intent intent2 = new Intent(context, DialogBuyCoins.class);
                startActivity(intent2);
                break;
            // The two tabs swap visibility and colours; the page indicator is shown only for the
            // "All" tab.
            case R.id.tv_all_stickers:
                layoutAll.setVisibility(View.VISIBLE);
                viewPagerRecentGifts.setVisibility(View.GONE);
                circlePageIndicator.setVisibility(View.VISIBLE);
                setTextViewColor(tvAllStickers, R.color.color_yellow_selected);
                setTextViewColor(tvRecentStickers, R.color.color_grey_deselected);
                break;
            case R.id.tv_recent_stickers:
                layoutAll.setVisibility(View.GONE);
                viewPagerRecentGifts.setVisibility(View.VISIBLE);
                circlePageIndicator.setVisibility(View.INVISIBLE);
                // The recent pager is rebuilt from the database on every switch to this tab.
                initializeRecentDBGiftGridViewPager(context, SqliteDBHandler.getInstance().getRecentStickers());
                setTextViewColor(tvRecentStickers, R.color.color_yellow_selected);
                setTextViewColor(tvAllStickers, R.color.color_grey_deselected);
                break;
            // Sending needs a network connection and a selected gift before the combo logic runs.
            case R.id.tv_send_gifts:
                if (Utils.isNetworkAvailable(context)) {
                    if (giftsPackItem != null) {
                        sendGift(giftsPackItem);
                    } else {
                        Toast.makeText(context, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the colour to the text and to every non-null compound drawable with SRC_IN, so the
     * icons match the label.
     */
    private void setTextViewColor(TextView textView, int colorId) {
        textView.setTextColor(ContextCompat.getColor(context, colorId));
        // for compound drawables
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), colorId), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Called when the remote user has left: clears the video views and logo animation, resets the
     * stored watch time, and opens the live-ended screen with this room's content.
     */
    private void onRemoteUserLeft() {
        mGridVideoViewContainer.removeAllViews();
        llArmsLogo.clearAnimation();
        endLiveTimer();
        Intent intent = new Intent(context, ActivityLiveEnded.class);
        intent.putExtra("Object", (Parcelable) contentDetailsPojo);
        // CLEAR_TOP with NEW_TASK removes activities above an existing instance of the ended
        // screen, and finish() closes this room behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        this.finish();

    }

    private void onRemoteUserVideoMuted(int uid, boolean muted) {
        try {
            String peerLiveID = "";
            try {
                // Takes the first key of the HashMap, whose order is not insertion order, as the
                // uid to compare.
                if (mUidsList.size() > 0) {
                    peerLiveID = (String.valueOf(mUidsList.keySet().toArray()[0]));
                }
            } catch (Exception e) {
            }
            // Hides the paused label when video is unmuted or the event is for a uid other than
            // that first key.
            if (!muted || !String.valueOf(uid).equals(peerLiveID)) {
                tvVideoPauseResume.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the quantity popup first, then the gift panel, and only after both leaves the
     * room.
     */
    @Override
    public void onBackPressed() {
        if (relativeListCount.getVisibility() == View.VISIBLE) {
            relativeListCount.setVisibility(View.GONE);
        } else if (gifts.getVisibility() == View.VISIBLE) {
            gifts.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancels every pending timer and runnable so none touches destroyed views, then shuts down
     * PubNub and RTM. It all runs in one try, so a failure stops the remaining steps.
     */
    @Override
    protected void onDestroy() {
        try {
            cdTimer.cancel();
            handler1.removeCallbacks(runnable1);
            handler2.removeCallbacks(runnable2);
            commentAddHandler.removeCallbacks(commentAddRunnable);
            viewersFetchHandler.removeCallbacks(viewerFetchRunnable);
            commentFetchHandler.removeCallbacks(commentFetchRunnable);
            // Both clients are unsubscribed before being destroyed.
            pubnubComment.unsubscribe().channels(Arrays.asList(commentChannel)).execute();
            pubNubGift.unsubscribe().channels(Arrays.asList(giftChannel)).execute();
            pubNubGift.removeListener(subscribeCallback);
            pubnubComment.destroy();
            pubNubGift.destroy();

            // mChatManager exists only after onJoinChannelSuccess; if the join never happened,
            // this line throws into the catch and the logout below is skipped, though the teardown
            // above has already run.
            mChatManager.unregisterListener(mClientListener);
            RTMUtils.doLogout(context);
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onDestroy();
    }

    /**
     * Called by the emoji adapter; object is the emoji string and is published as a comment when
     * logged in.
     */
    @Override
    public void clickOnItem(int clickedPosition, int actionType, Object object) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            publishMessage(((String) object));
        } else {
            Toast.makeText(context,getResources().getString(R.string.str_login_first),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the comment map, adds it to the local list at once, then publishes it. The publish
     * outcome is only logged.
     */
    private void publishMessage(String textMessage) {
        final Map<String, String> datamap = new HashMap<>();
        datamap.put(NAME, userName);
        datamap.put(USER_ID, userId);
        datamap.put(COMMENT, textMessage);
        datamap.put(UID, userUID);
        datamap.put(PROFILEPIC, userPic);
        datamap.put(TIMESTAMP, "" + System.currentTimeMillis());

        // The comment appears locally without waiting for the publish to complete.
        adapter.add(datamap);
        scrolltoBottom();
        pubnubComment.publish().message(datamap).channel(commentChannel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                Log.e("TEst", "Test");

            }
        });

    }

    /**
     * Stores the selection in the static field; a null selection dims the send area to 0.3 alpha.
     */
    @Override
    public void onGiftSelected(GoLiveGiftsItem giftsPackItem) {
        this.giftsPackItem = giftsPackItem;
        if (this.giftsPackItem != null) {
            relativeSend.setAlpha(1);
        } else {
            relativeSend.setAlpha(0.3f);
        }
    }

    /**
     * Authenticates RTM again with the token and customer id held in HomeScreen's static fields;
     * the completion callback is empty.
     */
    final void reconnectRTMLogin() {
        RTMUtils.rtmAccountAuth(context, HomeScreen.RTM_TOKEN, HomeScreen.RTM_CUSTOMER_ID, new CallBackInterface() {
            @Override
            public void onTaskCompleted() {
            }
        });
    }

    /**
     * Creates the chat manager, keeps its client in the static mRtmClient, registers the client
     * listener and authenticates. onJoinChannelSuccess calls it, and sendRTMLocalInvitation needs
     * mRtmClient to be set.
     */
    public void initializeRTMClient() {
        mChatManager = new ChatManager(this);
        mChatManager.init();
        mRtmClient = mChatManager.getRtmClient();
        mClientListener = new MyRtmClientListener();
        mChatManager.registerListener(mClientListener);

        RTMUtils.rtmAccountAuth(context, HomeScreen.RTM_TOKEN, HomeScreen.RTM_CUSTOMER_ID, new CallBackInterface() {
            @Override
            public void onTaskCompleted() {
            }
        });

    }

    public void sendRTMLocalInvitation(Context context) {
        RtmCallManager rtmCallManager = mRtmClient.getRtmCallManager();
        // The invitation is addressed to the same fixed id literal used in the REST calls.
        LocalInvitation localInvitation = rtmCallManager.createLocalInvitation("5f0ca2496338901331484f32");
        // The invitation content is the JSON text from setRTMCallInviteParam.
        if (setRTMCallInviteParam() != null) {
            localInvitation.setContent(String.valueOf(setRTMCallInviteParam()));
            rtmCallManager.sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    // While the request is queued, tapping the button only shows an "already in
                    // queue" toast.
                    iv_broadcast_request.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context,"Request is already in queue",Toast.LENGTH_SHORT).show();
                        }
                    });

                    // After 60000 ms the button is enabled again at full alpha and gets back a
                    // listener that opens the request dialog.
                    Handler handleSenttoQueue=new Handler();
                    handleSenttoQueue.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_broadcast_request.setEnabled(true);
                            iv_broadcast_request.setAlpha(1.0f);
                            iv_broadcast_request.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isCallConnected) {
                                        Toast.makeText(getApplicationContext(),R.string.live_call_connected,Toast.LENGTH_LONG).show();
                                    } else {
                                        MoEngageUtil.actionClicked("VideoCalling", "ShowingCallPopup");
                                        showVideoCallRequestDialog(context);
                                    }
                                }
                            });
                        }
                    },60000);
                    }
                    });
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }
        // The call event listener is attached on every send, replacing the previous one.
        rtmCallManager.setEventListener(new MyRtmCallEventListener(context));
    }

    /**
     * Registers a one-on-one request with the API, then on success sends the RTM invitation
     * carrying the returned request id.
     */
    private void getRequestId() {
        // "NA" is sent as live_id when no content id is available.
        String liveId = "NA";
        if(contentDetailsPojo!=null && !TextUtils.isEmpty(contentDetailsPojo._id)){
            liveId=contentDetailsPojo._id;
            Log.e("liveId",liveId);
        }


        HashMap<String, String> params = new HashMap();
        params.put("artist_id", "5f0ca2496338901331484f32");
        params.put("live_id", liveId);
        params.put("type", "oneonone");
        params.put("platform", "android");
        params.put("v", "1.2.0");
        params.put("ip",getIpAddressOfNetwork.getIPaddress());


        // Failures are ignored; the user gets no feedback for them.
        PostApiClient.get().videoCallRequest(SingletonUserInfo.getInstance().getUserToken(), params).enqueue(new RestCallBack<Login>() {

            @Override
            public void onResponseSuccess(Response<Login> response) {

                // The invitation is sent only when the response has a non-empty request id, which
                // setRTMCallInviteParam includes as request_id.
                if (response.body().data != null && response.body().data.livevideorequest != null && !TextUtils.isEmpty(response.body().data.livevideorequest._id)) {
                    MoEngageUtil.actionClicked("VideoCalling", "RequestSentSuccessfully");
                    requestId = response.body().data.livevideorequest._id;
                    sendRTMLocalInvitation(context);
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
            }
        });
    }

    /**
     * Call-invitation events; of its callbacks, only the accepted-invitation and remote-invitation
     * handlers change state, and the others post empty runnables.
     */
    class MyRtmCallEventListener implements RtmCallEventListener {
        private Context context;

        MyRtmCallEventListener(Context context) {
            this.context = context;
        }

        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation localInvitation, final String response) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MoEngageUtil.actionClicked("VideoCalling", "CallConnected");
                    // A free call switches roles directly. A paid call refreshes coins from the
                    // server and shows the reduced balance at once: a 500 balance and a 100 price
                    // show 400.
                    if (!TextUtils.isEmpty(videoCallReqCommercialType) && videoCallReqCommercialType.equals("free")) {
//                       show call button and timer
                        doSwitchToBroadcaster(true);
                    } else {
//                        show call button and timer and update the wallet data
                        Utils.callUpdateCoins(SingletonUserInfo.getInstance().getUserToken(),null);
                        // Both strings are parsed with Long.parseLong, so a non-numeric balance or
                        // price throws here.
                        showDeductedBalance(Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) - Long.parseLong(coinsForBroadcasting));
                        doSwitchToBroadcaster(true);
                    }
                }
            });


        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onRemoteInvitationReceived(final RemoteInvitation remoteInvitation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any incoming invitation clears the connected flag.
                    isCallConnected = false;
                    if (remoteInvitation != null && !TextUtils.isEmpty(remoteInvitation.getContent())) {
                        // The engine switches back only when the content is exactly "endCall".
                        if (remoteInvitation.getContent().equals("endCall")) {
                            doSwitchToBroadcaster(false);
                        }
                    }
                }
            });
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * Client-level RTM events; none of these callbacks changes state.
     */
    class MyRtmClientListener implements RtmClientListener {
        final LiveRoomActivity activity = LiveRoomActivity.this;

        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, final String peerId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rtmMessage.getText();
                    peerId.equals(mPeerId);
                }
            });
        }

        @Override
        public void onTokenExpired() {
        }
    }

    /**
     * Builds the invitation JSON: request id, user id, name, photo, the type "oneToone" and
     * whether the call is free or paid.
     */
    private JSONObject setRTMCallInviteParam() {
        JSONObject rtmInviteParamObj = null;
        try {
            rtmInviteParamObj = new JSONObject();
            rtmInviteParamObj.put("request_id",requestId);
            rtmInviteParamObj.put("id", "" + SingletonUserInfo.getInstance().getUserDetails()._id);
            // Falls back to "Guest" for an empty name and to "" for an empty photo.
            rtmInviteParamObj.put("name", "" + (!TextUtils.isEmpty(SingletonUserInfo.getInstance().getUserDetails().first_name) ? SingletonUserInfo.getInstance().getUserDetails().first_name : "Guest"));
            rtmInviteParamObj.put("photo", "" + (!TextUtils.isEmpty(SingletonUserInfo.getInstance().getUserDetails().picture) ? SingletonUserInfo.getInstance().getUserDetails().picture : ""));
            rtmInviteParamObj.put("request_type", "oneToone");
            rtmInviteParamObj.put("commercial_type",videoCallReqCommercialType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtmInviteParamObj;
    }

    /**
     * Checks the balance against the call price, then shows the request dialog with price, terms
     * links and call length.
     */
    public void showVideoCallRequestDialog(Context context) {
        // Both values go through Long.parseLong, so an empty or non-numeric balance throws before
        // any dialog appears.
        if(Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance())<Long.parseLong(coinsForBroadcasting)){
            Utils.AlertDialogRechargeCoins(context, "Recharge", "Not Enough Coins", "Please recharge and try again");
        } else {
            // A full-screen, transparent, title-less dialog that can be cancelled by tapping
            // outside.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_send_video_request);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is not shown while the activity is finishing, since its window would be
            // going away.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
            // Send dismisses the dialog, marks the request "paid" when the price parses above 0
            // and "free" otherwise (including unparseable text), then requests an id.
            dialog.findViewById(R.id.tvSendCallRequest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoEngageUtil.actionClicked("VideoCalling", "SendClicked");
                    dialog.dismiss();
                    int coiAmountForVideoCall=0;
                    try {
                        coiAmountForVideoCall=Integer.parseInt(coinsForBroadcasting);
                    }catch (Exception e){

                    }

                    if(coiAmountForVideoCall>0) {
                        videoCallReqCommercialType="paid";
                    } else {
                        videoCallReqCommercialType="free";
                    }

                    getRequestId();
                }
            });
            dialog.findViewById(R.id.tvCancelCallRequest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoEngageUtil.actionClicked("VideoCalling", "CancelClicked");
                    dialog.dismiss();
                }
            });
            TextView tvDeductionDetails=(TextView)dialog.findViewById(R.id.tvDeductionDetails);
            // The deduction line and coin icon are hidden for free, empty or zero prices.
            // videoCallReqCommercialType here is the value left by an earlier send, if any.
            if("free".equals(videoCallReqCommercialType) || TextUtils.isEmpty(coinsForBroadcasting) || (!TextUtils.isEmpty(coinsForBroadcasting) && Integer.parseInt(coinsForBroadcasting)==0)){
                tvDeductionDetails.setVisibility(View.GONE);
                dialog.findViewById(R.id.iv_coins).setVisibility(View.GONE);
            } else{
                dialog.findViewById(R.id.iv_coins).setVisibility(View.VISIBLE);
                tvDeductionDetails.setVisibility(View.VISIBLE);
                tvDeductionDetails.setText(TextUtils.concat(coinsForBroadcasting, "  will be deducted from your account balance only if your request is accepted"));
            }


            final ImageView ivUserPic = (ImageView) dialog.findViewById(R.id.iv_user_pic);
            TextView textViewTerms=(TextView)dialog.findViewById(R.id.txt_terms);
            String style = textViewTerms.getText().toString();
            SpannableString ss = new SpannableString(textViewTerms.getText());

            ClickableSpan clickableSpanTerms = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    String termsUrl=SingletonUserInfo.getInstance().termsAndConditionsUrl();
                    if(!TextUtils.isEmpty(termsUrl)){
                        Utils.openWebView(context,termsUrl,"Terms & Conditions");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    String privacyUrl=SingletonUserInfo.getInstance().privacyPolicyUrl();
                    if(!TextUtils.isEmpty(privacyUrl)){
                        Utils.openWebView(context,privacyUrl,"Privacy Policy");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            // The fixed offsets 44–64 and 69 to length − 1 must match the positions of the two
            // link phrases in txt_terms; if that text changes, the links cover the wrong words or
            // setSpan throws for an out-of-range index.
            ss.setSpan(clickableSpanTerms, 44, 64, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(clickableSpanPrivacy, 69, style.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewTerms.setText(ss);
            textViewTerms.setMovementMethod(LinkMovementMethod.getInstance());

            ImageUtils.loadImage2(ivUserPic, SingletonUserInfo.getInstance().getUserDetails().picture,null);
            TextView txtWarning = (TextView) dialog.findViewById(R.id.txt_call_warning);
            // The warning shows the same maxBroadcastingSeconds that sizes cdTimer.
            txtWarning.setText(TextUtils.concat("This will be ", String.valueOf(maxBroadcastingSeconds), " seconds video call, can be disconnected if any misbehaviour found during call"));

        }
    }

    /**
     * Records the sticker as recent, posts the gift id and quantity, and on success stores and
     * shows the balance the server returns.
     */
    private void callSendLiveGiftApi(GoLiveGiftsItem item, String quantity) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            // Saved before the request, so the gift appears under recent stickers even if the
            // charge later fails.
            SqliteDBHandler.getInstance().checkIfStickerPresentAndSave(item);
            HashMap<String, String> map = new HashMap<>();
            map.put("gift_id", item._id);
            map.put("total_quantity", quantity);

            PostApiClient.get().postSendGift(TOKEN, map, "1.2.0").enqueue(new RestCallBack<GiftsAllPackages>() {
                @Override
                public void onResponseSuccess(Response<GiftsAllPackages> response) {

                    if (response.body() != null) {
                        if (response.body().data != null) {
                            if (response.body().status_code == 200) {
                                // Uses coins_after_txn when present; when it is null, the balance
                                // falls back to the stored value minus giftsPackItem.coins.
                                SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.purchase.coins_after_txn != null ? response.body().data.purchase.coins_after_txn : "" + (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) - (giftsPackItem.coins)));
                                ViewUtils.setText(tvCoinsBalance, response.body().data.purchase.coins_after_txn != null ? response.body().data.purchase.coins_after_txn : ""+(Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance())-(giftsPackItem.coins)));
                                checkIfWalletBalanceLow();
                            } else {
                                Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponseFailure(int i, String s) {
                    Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, "Please Login first", Toast.LENGTH_SHORT).show();
        }
    }

}
