/*
 * Plays a list of videos in one ExoPlayer, starting at the item the launching intent points to,
 * and holds back paid items until they are purchased. onCreate reads the intent extras, then
 * exoplayerView builds the player, filters VIDEO_LIST into localList and prepares one media source
 * per entry, concatenated when there is more than one. From then on the player listener drives
 * everything: onTracksChanged and onPlayerStateChanged either show the purchase dialog or arm a
 * message at the partial-play position, and onPositionDiscontinuity refreshes the title, the
 * analytics fields and the play/pause state when the item changes. Purchase results come back
 * through contentPurchaseResponse, which resumes playback, while the lifecycle callbacks pause,
 * report the watched percentage and release the player. Every lookup reads localList at the
 * player's current window index, so list order and window order must stay the same.
 */
package com.jaltanex.katesharma.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.fragment.FragmentVideos;
import com.jaltanex.katesharma.interfaces.ContentPurchaseResponse;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.models.sqlite.VideoBucketContentsData;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.razrcorp.customui.ReadMoreOption;

import java.util.ArrayList;

/**
 * Implements ContentPurchaseResponse so the purchase dialog can report back to this activity, and
 * VideoRendererEventListener to receive decoder callbacks, of which only decoder initialization is
 * logged.
 */
public class ExoplayerPlayListView extends RazrActivity implements ContentPurchaseResponse, VideoRendererEventListener {

    private static final String TAG = ExoplayerPlayListView.class.getSimpleName();

    SimpleExoPlayerView simpleExoPlayerView;
    SimpleExoPlayer player;
    private ReadMoreOption readMoreOption;
    private TextView tvVideoName, tvLoading;
    private String VIDEO_URL, COVER_IMG;
    SwitchCompat switchAutoPlay;
    String videoId, coins, BUCKET_TYPE;

    /**
     * Window index of the item that videoId, coins and videoName describe until the next change;
     * onPositionDiscontinuity compares it with the current index to tell a move to another item
     * from a seek within the same one.
     */
    int lastWindowIndex = 0;

    private DefaultDataSourceFactory dataSourceFactory;
    private ConcatenatingMediaSource concatenatedSource;
    private MediaSource mediaSource;
    private ImageView ivQuality, imgRotateLand, imgRotatePotrait;
    private DefaultExtractorsFactory extractorsFactory;

    Context context, appConetxt;
    String videoName = "NA", screenName = "Internal Video PlayList Screen";
    public static boolean isFromExoPlayer = false;

    private CustomProgressBar main_progress;
    /**
     * The list exactly as passed in the intent; POSITION first indexes this list and is later
     * rewritten to index localList instead.
     */
    private ArrayList<VideoBucketContentsData> VIDEO_LIST;
    private int POSITION;
    Handler mainHandler = new Handler();
    Dialog purchaseVideoDialog;
    /**
     * Filtered copy of VIDEO_LIST holding only entries with a non-null _id and a non-empty
     * video_url; entry i is media source i and so player window i. It stays null when the intent
     * carries no list or an empty one.
     */
    ArrayList<VideoBucketContentsData> localList;


    private DefaultTrackSelector trackSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this activity is showing video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(0, 0);

        if (!SingletonUserInfo.getInstance().isInternalUser())
            getWindow().setFlags(0, 0);


        setContentView(R.layout.activity_exoplayer);
        appConetxt = this.getApplicationContext();
        context = this;
        switchAutoPlay = findViewById(R.id.autoPlaySwitchButton);
        // The switch is forced on and hidden, so the listener's isChecked() checks always take the
        // autoplay branch: onTracksChanged arms the partial-play message and a window change goes
        // through the purchase-aware resume logic.
        switchAutoPlay.setChecked(true);
        switchAutoPlay.setVisibility(View.GONE);

        tvVideoName = findViewById(R.id.tvVideoTitle);
        imgRotateLand = findViewById(R.id.imgRotateLand);
        imgRotatePotrait = findViewById(R.id.imgRotatePotrait);
        tvLoading = findViewById(R.id.tvLoading);
        ivQuality = findViewById(R.id.ivQuality);

        if (getIntent() != null) {
            VIDEO_URL = getIntent().getStringExtra("VIDEO_URL");
            COVER_IMG = getIntent().getStringExtra("COVER_IMG");
            videoName = getIntent().getStringExtra("VIDEO_NAME");
            POSITION = getIntent().getIntExtra("POSITION", 0);
            // getParcelableArrayListExtra gives null when the extra is absent; exoplayerView then
            // prepares no media.
            VIDEO_LIST = getIntent().getParcelableArrayListExtra("VIDEO_LIST");
            BUCKET_TYPE = getIntent().getStringExtra("BUCKET_CODE");


            // The title is applied only when the extra is non-empty; otherwise videoName keeps
            // whatever the intent returned, possibly null, until a discontinuity sets it from the
            // list.
            if (videoName != null && videoName.length() > 0) {
                ViewUtils.setText(tvVideoName, videoName);
                readMoreOption = new ReadMoreOption.Builder(getApplicationContext())
                        .build();
                readMoreOption.addReadMoreTo(tvVideoName, videoName);
            }


            videoId = getIntent().getStringExtra("VIDEO_ID");
            coins = getIntent().getStringExtra("COINS");
        }

        // exoplayerView reads VIDEO_LIST and POSITION, so it must run after the extras above are
        // read.
        exoplayerView();

        switchAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });

        // Each rotation button forces its orientation and swaps visibility, so only the button for
        // the other orientation stays on screen.
        imgRotateLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                imgRotatePotrait.setVisibility(View.VISIBLE);
                imgRotateLand.setVisibility(View.GONE);

            }
        });
        imgRotatePotrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                imgRotateLand.setVisibility(View.VISIBLE);
                imgRotatePotrait.setVisibility(View.GONE);

            }
        });

        ivQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideoQuality();
            }
        });

    }

    /**
     * Labels the localList entry at index: coins above zero with partial_play_duration above zero
     * gives "partial_play", coins above zero otherwise gives "paid", coins of zero or less gives
     * "free". For coins "10" and partial "0" the result is "paid"; for coins "0" the partial value
     * is never parsed, so even a null one gives "free". A null or non-numeric value that does get
     * parsed makes it return "unknown".
     */
    final String getCommercialType(int index) {
        VideoBucketContentsData data = localList.get(index);
        String commercialType = "unknown";
        try {
            commercialType = Long.parseLong(data.coins) > 0 ?
                    (Long.parseLong(data.partial_play_duration) > 0 ? "partial_play" : "paid") : "free";

        } catch (Exception e) {
            System.out.print(e.getLocalizedMessage());
        }
        return commercialType;
    }

    /**
     * The same bandwidth meter feeds both the adaptive track selection factory and the data source
     * factory, so bitrate estimates from the downloads steer which track is selected.
     */
    private void exoplayerView() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        LoadControl loadControl = new DefaultLoadControl();

        DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder();

        // Default selection parameters apply until the user picks a fixed track through
        // getVideoQuality.
        trackSelector.setParameters(builder.build());

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        simpleExoPlayerView = new SimpleExoPlayerView(this);
        // The view actually used is the one from the layout, and the player is bound to it below.
        simpleExoPlayerView = findViewById(R.id.player_view);

        //set controller visibility always to true to set player to use
        simpleExoPlayerView.setUseController(true);

        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // Bind the player to the view.
        simpleExoPlayerView.setPlayer(player);

        View ivPlayerBack = simpleExoPlayerView.findViewById(R.id.ivPlayerBack);
        // The back button inside the player layout goes through onBackPressed, which stops and
        // releases the player before the activity finishes.
        ivPlayerBack.setOnClickListener(v -> onBackPressed());

        // Measures bandwidth during playback. Can be null if not required.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()), bandwidthMeter);

        extractorsFactory = new DefaultExtractorsFactory();

        // Without a list no media is prepared, but the listener is still attached and
        // playWhenReady is still set below.
        if (VIDEO_LIST != null && VIDEO_LIST.size() > 0) {
            localList = new ArrayList<>();
            // Filter out invalid entries
            for (VideoBucketContentsData data : VIDEO_LIST) {
                if (data._id != null && !TextUtils.isEmpty(data.video_url))
                    localList.add(data);
            }

            // One slot per filtered entry; every slot is filled because localList holds no empty
            // URLs.
            MediaSource[] mediaSourcesAll = new MediaSource[localList.size()];
            int startIndex = 0;
            for (int i = 0; i < mediaSourcesAll.length; i++) {
                String videoUrl = localList.get(i).video_url;
                if (!TextUtils.isEmpty(videoUrl)) {
                    // The extension is taken from the last '.' before any query or fragment, so
                    // ".../clip.m3u8" yields ".m3u8" and selects HLS. Every other URL goes through
                    // the extractor source.
                    String urlPath = videoUrl.split("[?#]")[0];
                    String extn = urlPath.substring(urlPath.lastIndexOf("."));
                    boolean isHls = extn.equals(".m3u8");
                    if (isHls)
                        mediaSourcesAll[i] = new HlsMediaSource(Uri.parse(videoUrl), dataSourceFactory, mainHandler, null);
                    else
                        mediaSourcesAll[i] = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null, null);

                    // Maps the caller's position into the filtered list by matching _id. Example:
                    // VIDEO_LIST has three items, item 0 has an empty URL and POSITION is 2, so
                    // localList has two items and startIndex becomes 1. With no match startIndex
                    // stays 0, and with duplicate ids the last match wins.
                    if (localList.get(i)._id.equals(VIDEO_LIST.get(POSITION)._id)) {
                        startIndex = i;
                    }
                }
            }

            // A single source is played directly; several are concatenated so window order follows
            // localList order.
            MediaSource mediaSource = mediaSourcesAll.length == 1 ? mediaSourcesAll[0]
                    : new ConcatenatingMediaSource(mediaSourcesAll);


            player.prepare(mediaSource);

            // POSITION now indexes localList, and C.TIME_UNSET starts that window at its default
            // position.
            POSITION = startIndex;
            player.seekTo(POSITION, C.TIME_UNSET);
        }

        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG, "Listener-onTracksChanged...");
                // An item priced above zero, not yet purchased, whose partial_play_duration is "0"
                // has no free preview, so the purchase dialog appears at once. Anything else, with
                // autoplay on, gets the partial-play message armed instead.
                if (localList.get(player.getCurrentWindowIndex()).coins != null &&
                        Integer.parseInt(localList.get(player.getCurrentWindowIndex()).coins) > 0
                        && !Utils.isContentPurchasedNew(localList.get(player.getCurrentWindowIndex())._id)
                        && localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0
                        && (Long.parseLong(localList.get(player.getCurrentWindowIndex()).partial_play_duration) == 0)) {
                    simpleExoPlayerView.setUseController(true);
                    showPaidVideoDialog();
                } else {
                    if (switchAutoPlay.isChecked())
                        pauseVideoAfterTrial();
                }
            }

            private void pauseVideoAfterTrial() {

                // Runs on the main handler when playback reaches the message position and checks
                // the current item again: if it is still unpurchased, priced and has a positive
                // preview length, playback pauses and the purchase prompt appears; otherwise the
                // controller is shown again.
                PlayerMessage.Target target = (messageType, message) -> {
                    VideoBucketContentsData video = localList.get(player.getCurrentWindowIndex());
                    if (!Utils.isContentPurchasedNew(video._id) && isPremium(video)
                            && localList.get(player.getCurrentWindowIndex()).partial_play_duration != null
                            && localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0
                            && Long.parseLong(localList.get(player.getCurrentWindowIndex()).partial_play_duration) > 0) {
                        pauseVideoForPurchasePrompt();
                    } else {
                        simpleExoPlayerView.setUseController(true);
                    }
                };

                long trialDuration = player.getDuration() / 5;
                Log.d(TAG, "trialDuration -> " + trialDuration);

                try {
                    // partial_play_duration is the message position in milliseconds within the
                    // current window. A null, empty or non-numeric value throws into the catch
                    // below, so no message is sent; "0" still sends one at position 0 with the
                    // controller shown.
                    long message_duration = Long.parseLong(localList.get(player.getCurrentWindowIndex()).partial_play_duration);

                    if (message_duration > 0 && !Utils.isContentPurchasedNew(localList.get(player.getCurrentWindowIndex())._id)) {
                        // With the controller hidden during a preview the user has no on-screen
                        // controls to seek past the preview point.
                        simpleExoPlayerView.setUseController(false);
                    } else {
                        simpleExoPlayerView.setUseController(true);
                    }

                    // Keeping the message after delivery lets it fire again if playback passes the
                    // same position again, for example after seeking back. A message is created on
                    // every call, which happens from onTracksChanged and from each STATE_READY.
                    player.createMessage(target).setHandler(mainHandler).setPosition(message_duration).setDeleteAfterDelivery(false).send();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            private void pauseVideoForPurchasePrompt() {

                // Playback pauses before the dialog opens, and any dialog already showing is
                // dismissed so only one is open. commercial_type is computed from coins and
                // preview length here, while showPaidVideoDialog copies the stored field.
                player.setPlayWhenReady(false);
                BucketContentsData data = new BucketContentsData();
                data._id = localList.get(player.getCurrentWindowIndex())._id;
                data.name = localList.get(player.getCurrentWindowIndex()).name;
                data.caption = localList.get(player.getCurrentWindowIndex()).caption;
                data.coins = localList.get(player.getCurrentWindowIndex()).coins;
                data.type = localList.get(player.getCurrentWindowIndex()).type;
                data.commercial_type = getCommercialType(player.getCurrentWindowIndex());
                data.code = BUCKET_TYPE;

                if (purchaseVideoDialog != null && purchaseVideoDialog.isShowing()) {
                    purchaseVideoDialog.dismiss();
                }
                purchaseVideoDialog = Utils.showDialogPaidVideo(context, data, ExoplayerPlayListView.this);
            }


            // True only when coins parses to a positive number; null or non-numeric coins give
            // false.
            private boolean isPremium(VideoBucketContentsData video) {
                boolean isPremium = false;
                try {
                    isPremium = video.coins != null && (Long.parseLong(video.coins) > 0);
                } catch (Exception ignored) {
                }
                return isPremium;
            }


            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState);

                // With playWhenReady false every state only hides the spinner.
                if (playWhenReady) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            showProgressBar();
                            break;
                        // Each time playback becomes ready the partial-play message is armed
                        // again, and logged-in users get a view recorded for the current item.
                        case Player.STATE_READY:
                            dismissProgressBar();
                            pauseVideoAfterTrial();
                            if (SingletonUserInfo.getInstance().isUserLoggedIn())
                                Utils.saveContentViews(localList.get(player.getCurrentWindowIndex())._id, context);
                            break;
                        case Player.STATE_ENDED:
                            dismissProgressBar();
                            break;

                        default:
                            break;
                    }
                } else {
                    dismissProgressBar();
                }
            }

            private boolean is20percentPlayed(long duration, long currentPosition) {
                return ((int) (currentPosition / duration * 100) >= 20);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...");

                player.stop();
                player.setPlayWhenReady(true);
                // The stopped player does not play again, so the spinner goes and the user is told.
                dismissProgressBar();
                Toast.makeText(context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");

                // Read before anything below changes, so it can be compared with lastWindowIndex.
                int latestWindowIndex = player.getCurrentWindowIndex();

                // A period transition means the previous item played to its end, so it is reported
                // as 100% watched. This must run before videoId, coins and videoName are
                // overwritten below, because they still describe the previous item. Here coins
                // must be null or hold a numeric string.
                if (reason == ExoPlayer.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                    // Evaluated before lastWindowIndex is updated further down, so it still labels
                    // the item that just ended.
                    String commercialType = getCommercialType(lastWindowIndex);
                    MoEngageUtil.actionViewVideo(videoId, coins == null ? 0 : Long.parseLong(coins), BUCKET_TYPE, videoName, commercialType, 100);
                    Log.d(TAG, screenName + " Video viewed : " + videoId +
                            ", videoName: " + videoName +
                            ", coins: " + coins +
                            ", bucket code: " + BUCKET_TYPE +
                            ", commercial type: " + commercialType +
                            ", percent watched: " + 100);
                }


                // Refreshes the fields that onStop and the next transition report, then hides the
                // controller for an item with a nonzero preview length; a parse failure is caught
                // and leaves the controller as it was.
                if (localList != null && localList.size() > 0) {
                    videoName = localList.get(player.getCurrentWindowIndex()).name;
                    videoId = localList.get(player.getCurrentPeriodIndex())._id;
                    coins = localList.get(player.getCurrentPeriodIndex()).coins;
                    ViewUtils.setText(tvVideoName, videoName);
                    try {
                        if (localList.get(player.getCurrentWindowIndex()).partial_play_duration != null
                                && (localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0)
                                && Integer.parseInt(localList.get(player.getCurrentWindowIndex()).partial_play_duration) != 0)
                            simpleExoPlayerView.setUseController(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The item changed. With autoplay off playback simply pauses. With autoplay on it
                // pauses first, then a logged-in user who owns the item sees the loading label for
                // 1500 ms before playback resumes. Otherwise a preview item plays with the
                // controller hidden, a priced and purchased item plays, a seek plays unless the
                // item is priced, unpurchased and has no preview, and any other reason, such as an
                // automatic transition, stays paused.
                if (latestWindowIndex != lastWindowIndex) {
                    lastWindowIndex = latestWindowIndex;

                    if (!switchAutoPlay.isChecked()) {
                        player.setPlayWhenReady(false);
                    } else {
                        percentWatched();
                        Log.d(TAG, screenName + ", Video watching : " + videoId);
                        player.setPlayWhenReady(false);
                        if (SingletonUserInfo.getInstance().isUserLoggedIn() && Utils.isContentPurchasedNew(videoId)) {
                            tvLoading.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvLoading.setVisibility(View.GONE);
                                    player.setPlayWhenReady(true);
                                }
                            }, 1500);
                        } else {
                            try {
                                player.setPlayWhenReady(false);
                                if (isVideoPartialPaid()) {
                                    player.setPlayWhenReady(true);
                                    simpleExoPlayerView.setUseController(false);
                                } else {
                                    if (isPremium(localList.get(player.getCurrentWindowIndex())) && Utils.isContentPurchasedNew(videoId)) {
                                        player.setPlayWhenReady(true);
                                    } else if (reason == ExoPlayer.DISCONTINUITY_REASON_SEEK || reason == ExoPlayer.DISCONTINUITY_REASON_SEEK_ADJUSTMENT) {
                                        if (!isVideoPartialPaid() && isPremium(localList.get(player.getCurrentWindowIndex())) && !Utils.isContentPurchasedNew(videoId))
                                            player.setPlayWhenReady(false);
                                        else
                                            player.setPlayWhenReady(true);

                                    } else {
                                        player.setPlayWhenReady(false);
                                    }
                                    simpleExoPlayerView.setUseController(true);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    // Same item: an owned priced item keeps playing; after a seek, playback
                    // continues unless the item is priced, unpurchased and has no preview; any
                    // other discontinuity reason pauses.
                    if (isPremium(localList.get(player.getCurrentWindowIndex())) && Utils.isContentPurchasedNew(videoId)) {
                        player.setPlayWhenReady(true);
                    } else if (reason == ExoPlayer.DISCONTINUITY_REASON_SEEK || reason == ExoPlayer.DISCONTINUITY_REASON_SEEK_ADJUSTMENT) {

                        if (!isVideoPartialPaid() && isPremium(localList.get(player.getCurrentWindowIndex())) && !Utils.isContentPurchasedNew(videoId))
                            player.setPlayWhenReady(false);
                        else
                            player.setPlayWhenReady(true);

                    } else {
                        player.setPlayWhenReady(false);
                    }
                }
                Log.v(TAG, "Index : " + latestWindowIndex);

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        // Playback starts as soon as the media is ready; onTracksChanged may then pause it again
        // through the purchase dialog.
        player.setPlayWhenReady(true);
        player.setVideoDebugListener(this);
    }

    /**
     * True when the current item's partial_play_duration is a non-empty string parsing to a
     * nonzero int; a non-numeric value throws NumberFormatException to the caller.
     */
    public boolean isVideoPartialPaid() {
        return ((localList.get(player.getCurrentWindowIndex()).partial_play_duration != null)
                && (localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0)
                && Integer.parseInt(localList.get(player.getCurrentWindowIndex()).partial_play_duration) != 0);
    }

    final int percentWatched() {
        // The float cast keeps the fraction before scaling: 30000 ms played of 120000 ms gives 25.
        return (int) (player.getCurrentPosition() / (float) player.getDuration() * 100);
    }

    /**
     * Opens the purchase dialog for the current item and keeps a reference so
     * contentPurchaseResponse can dismiss it later.
     */
    final void showPaidVideoDialog() {
        BucketContentsData data = new BucketContentsData();
        data._id = localList.get(player.getCurrentWindowIndex())._id;
        data.name = localList.get(player.getCurrentWindowIndex()).name;
        data.caption = localList.get(player.getCurrentWindowIndex()).caption;
        data.coins = localList.get(player.getCurrentWindowIndex()).coins;
        data.type = localList.get(player.getCurrentWindowIndex()).type;
        data.commercial_type = localList.get(player.getCurrentWindowIndex()).commercial_type;
        data.code = BUCKET_TYPE;
        purchaseVideoDialog = Utils.showDialogPaidVideo(context, data, this);
    }


    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }


    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.v(TAG, "onVideoDecoderInitialized : " + initializationDurationMs);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen and a "Played" event each time the activity resumes, including after
        // a dialog or a return from the background.
        Utils.setFirebaseAndGA(screenName);
        Utils.sendEventGA(screenName, "Video : " + videoName, "Played");


        if (player != null) {
            // A priced current item with no logged-in user brings up the login dialog.
            if (localList != null && localList.size() > 0
                    && Integer.parseInt(localList.get(player.getCurrentWindowIndex()).coins) > 0
                    && !SingletonUserInfo.getInstance().isUserLoggedIn()) {
                Utils.showNotLoggedInDialog(context);
            }
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // The watched percentage is reported only once playback has moved off position 0; the
            // player is then paused so it does not play in the background.
            if (player.getCurrentPosition() != 0) {
                float percentWatched = percentWatched();
                Utils.sendEventGA(screenName, "Video : " + videoName, "Watched : " + (int) percentWatched + "%");
            }
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends the view event for the current item with its real watched percentage, using
        // videoId and coins set by the last item change or, before any change, by the intent
        // extras.
        if (player.getCurrentPosition() != 0) {
            String commercialType = getCommercialType(player.getCurrentWindowIndex());
            float percentWatched = percentWatched();
            MoEngageUtil.actionViewVideo(videoId, coins == null ? 0 : Long.parseLong(coins), BUCKET_TYPE, videoName, commercialType, percentWatched);
            Log.d(TAG, screenName + " Video viewed : " + videoId +
                    ", videoName: " + videoName +
                    ", coins: " + coins +
                    ", bucket code: " + BUCKET_TYPE +
                    ", commercial type: " + commercialType +
                    ", percent watched: " + percentWatched);
        }

    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // Releasing frees the decoders and network resources held by the player.
            player.release();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // The player is stopped and released before the activity finishes, so no audio
            // continues while the screen closes.
            player.stop();
            player.release();
        }
        super.onBackPressed();
    }

    @Override
    public void contentPurchaseResponse(boolean isPurchageResponse, int position) {
        // Only a successful purchase acts: the videos fragment is flagged to reload its list, the
        // current item is added to the recent purchases, the dialog is closed, and after 1000 ms
        // playback resumes with the controller shown. Any exception along the way is logged and
        // playback stays paused.
        if (isPurchageResponse) {
            try {
                FragmentVideos.isContentListChanged = true;

                PPSharedPreference.getInstance().addToRecentPurchases(localList.get(player.getCurrentWindowIndex())._id);

                purchaseVideoDialog.dismiss();
                mainHandler.postDelayed(() -> {
                    player.setPlayWhenReady(true);
                    simpleExoPlayerView.setUseController(true);
                }, 1000);
            } catch (Exception e) {
                Log.d(TAG, "Error occurred while playing video");
            }

        }
    }


    private void getVideoQuality() {
        // Mapped track info exists only once tracks have been selected, so before that the button
        // does nothing.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {

            Pair<AlertDialog, TrackSelectionView> dialogPair =
                    TrackSelectionView.getDialog(ExoplayerPlayListView.this, "Video Quality", trackSelector, 0);

            // The disable option and adaptive selection are switched off, so the dialog only lets
            // the user choose one fixed track for renderer 0.
            dialogPair.second.setShowDisableOption(false);
            dialogPair.second.setAllowAdaptiveSelections(false);
            dialogPair.first.show();
        }
    }

    /**
     * To perform show main progress bar
     */
    final void showProgressBar() {
        // Created on first use and reused afterwards, so repeated buffering shows the same
        // progress dialog.
        if (main_progress == null)
            main_progress = new CustomProgressBar(context, "Loading...");

        main_progress.show();
    }

    /**
     * To perform dismiss main progress bar
     */
    final void dismissProgressBar() {
        // The isShowing check makes repeated dismiss calls harmless, since non-buffering states
        // call this on every change.
        if (main_progress != null && main_progress.isShowing()) {
            main_progress.dismiss();
        }
    }

}
