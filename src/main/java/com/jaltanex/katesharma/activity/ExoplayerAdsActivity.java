/*
 * Plays one video, taken from the launching intent, in a looping ExoPlayer view while the IMA SDK
 * requests an ad and shows it in a separate container. onCreate reads the extras and creates the
 * ads loader, whose loaded callback stores and initialises the ads manager; only when a URL is
 * present does it request ads and build the player. Ad events set mIsAdDisplayed and turn content
 * playback on when the ad finishes, is skipped or fails. The lifecycle methods pause, stop or
 * rebuild whichever of ad or content is active, using mResumeContent and mReadySincePrepare as
 * shared state between callbacks.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaltanex.katesharma.CacheDataSourceFactory;
import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.utils.Utils;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * The activity listens to ad errors and ad events from both the loader and the manager, and it is
 * also handed to the player as its video debug listener once content starts, although its renderer
 * callbacks do nothing.
 */
public class ExoplayerAdsActivity extends RazrActivity implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, VideoRendererEventListener {
    private Context appConetxt, context;
    private SimpleExoPlayerView simpleExoPlayerView;
    private DefaultDataSourceFactory dataSourceFactory;
    private SimpleExoPlayer player;
    private String VIDEO_URL;
    private String COVER_IMG;
    private String VIDEO_NAME;
    private DefaultExtractorsFactory extractorsFactory;
    private ProgressBar main_progress;
    private MediaSource mediaSource;
    public static boolean isFromExoPlayer = false;
    private String screenName = "Internal Video Screen";
    /**
     * Label used in the analytics events; it keeps "NA" when the intent carries neither a
     * non-empty VIDEO_NAME nor a non-empty VIDEO_ID.
     */
    private String videoName = "NA";
    private ImageView imgRotateLand, imgRotatePotrait;
    private AdsLoader mAdsLoader;
    private ViewGroup mAdUiContainer;
    private AdsManager mAdsManager;
    private ImaSdkFactory mSdkFactory;
    /**
     * True from CONTENT_PAUSE_REQUESTED until CONTENT_RESUME_REQUESTED; onPause and onResume use
     * it to decide whether to act on the ad or on the content.
     */
    private boolean mIsAdDisplayed;
    /**
     * Set when the player reaches STATE_READY and cleared on each re-prepare, so a failed source
     * is retried only if it had loaded since its last prepare.
     */
    private boolean mReadySincePrepare;
    /**
     * The play state saved in onPause, so that onResume can restore it after rebuilding the
     * stopped player.
     */
    private boolean mResumeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why this runs
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(0, 0);
        setContentView(R.layout.activity_exoplayer);
        appConetxt = getApplicationContext();
        context = ExoplayerAdsActivity.this;
        imgRotateLand = (ImageView) findViewById(R.id.imgRotateLand);
        imgRotatePotrait = (ImageView) findViewById(R.id.imgRotatePotrait);
        main_progress = (ProgressBar) findViewById(R.id.main_progress);
        if (getIntent() != null) {
            VIDEO_URL = getIntent().getStringExtra("VIDEO_URL");
            COVER_IMG = getIntent().getStringExtra("COVER_IMG");
            VIDEO_NAME = getIntent().getStringExtra("VIDEO_NAME");
            // VIDEO_NAME wins when it is non-empty; otherwise VIDEO_ID is used, for example name
            // "" and id "42" give the label "42".
            if (getIntent().getStringExtra("VIDEO_NAME") != null && getIntent().getStringExtra("VIDEO_NAME").length() > 0) {
                videoName = getIntent().getStringExtra("VIDEO_NAME");
            } else if (getIntent().getStringExtra("VIDEO_ID") != null && getIntent().getStringExtra("VIDEO_ID").length() > 0)
                videoName = getIntent().getStringExtra("VIDEO_ID");
        }

        // Create an AdsLoader.
        mAdUiContainer = (ViewGroup) findViewById(R.id.videoPlayerWithAdPlayback);
        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(context);
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                // The manager must be stored before init, because init leads to the LOADED event,
                // and onAdEvent calls start on this field.
                mAdsManager = adsManagerLoadedEvent.getAdsManager();
                mAdsManager.addAdErrorListener(ExoplayerAdsActivity.this);
                mAdsManager.addAdEventListener(ExoplayerAdsActivity.this);
                mAdsManager.init();
            }
        });
        // Without a URL neither the ad request nor the player is created, so player stays null and
        // every lifecycle method has to tolerate that.
        if (VIDEO_URL != null) {
            requestAds(getString(R.string.ad_tag_url));
            exoplayerView();
        }

        // The two rotate buttons swap visibility, so that only the one leading to the other
        // orientation is shown.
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
    }

    /**
     * Builds an ads request for the given tag URL and shows its ads in the layout's ad container;
     * the answer arrives asynchronously through the loaded listener registered in onCreate.
     */
    private void requestAds(String adTagUrl) {
        // Create an AdDisplayContainer.
        AdDisplayContainer imaAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
        imaAdDisplayContainer.setAdContainer(mAdUiContainer);

        // Create the ads request.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(imaAdDisplayContainer);

        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
        mAdsLoader.requestAds(request);
    }

    /**
     * Builds an adaptive track selector and a default load control, creates the player and binds
     * it to the layout's player view. It then chooses an HLS or an extractor source from the URL's
     * path, wraps it to loop, prepares it and installs a listener for buffering state and errors.
     */
    private void exoplayerView() {
        // 1. Create a default TrackSelector
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create a default LoadControl
        LoadControl loadControl = new DefaultLoadControl();

// Bandwidth meter to measure and estimate bandwidth
        DefaultBandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();

// 3. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.requestFocus();
        // RESIZE_MODE_FIT scales the video to fit inside the view while keeping its aspect ratio.
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        simpleExoPlayerView.setPlayer(player);
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, ""), bandwidthMeter1);
        extractorsFactory = new DefaultExtractorsFactory();
        // Only a URL whose path ends with ".m3u8" takes the HLS path. Any query string is ignored,
        // so "a/b.m3u8?x=1" also takes the HLS path.
        if (Uri.parse(VIDEO_URL).getPath() != null && Uri.parse(VIDEO_URL).getPath().endsWith(".m3u8")) {
            // The integer 1 passed to HlsMediaSource is its minimum loadable retry count, and the
            // null handler and listener mean that no media source events are reported.
            mediaSource = new HlsMediaSource(Uri.parse(VIDEO_URL),
                    new CacheDataSourceFactory(appConetxt, 100 * 1024 * 1024, 5 * 1024 * 1024), 1, null, null);
        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(VIDEO_URL),
                    new CacheDataSourceFactory(appConetxt, 100 * 1024 * 1024, 5 * 1024 * 1024), extractorsFactory, null, null);
        }
        // The looping wrapper repeats the content without end; the error handler re-prepares this
        // same wrapper, while onResume wraps mediaSource again in a new one.
        final LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource);
        // A new player does not start playing on its own, so content only begins when an ad event,
        // an ad error or the user's controller sets playWhenReady.
        player.prepare(loopingSource);
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == ExoPlayer.STATE_READY) {
                    mReadySincePrepare = true;
                }
                // The spinner is visible only while buffering and is hidden in every other state,
                // including idle, ready and ended.
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    main_progress.setVisibility(View.VISIBLE);
                } else {
                    main_progress.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v("uj", "Listener-onPlayerError...");
                // The same looping source is re-prepared after an error only if the player became
                // ready since it was last prepared, so a source that never loads is not retried.
                // playWhenReady is left unchanged, so playback resumes only if it was already on.
                player.stop();
                if (mReadySincePrepare) {
                    mReadySincePrepare = false;
                    player.prepare(loopingSource);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Only logged; a seek or a loop from the end back to the start reaches this
                // callback.
                Log.v("uj", "Listener-onPositionDiscontinuity...");

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v("uj", "Listener-onPlaybackParametersChanged...");

            }
        });

    }

    @Override
    public void onResume() {
        // While an ad is showing, the ad is resumed and the content is left untouched. Otherwise
        // an idle player, which is the state onPause leaves it in by stopping it, is prepared
        // again and given the play state saved in onPause. On the first resume after onCreate the
        // player is already buffering, so this branch is skipped.
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.resume();
        } else if (player != null && player.getPlaybackState() == ExoPlayer.STATE_IDLE) {
            mReadySincePrepare = false;
            player.prepare(new LoopingMediaSource(mediaSource));
            player.setPlayWhenReady(mResumeContent);
        }
        super.onResume();
        // These analytics calls run on every resume, so returning to the screen logs "Played"
        // again.
        Utils.setFirebaseAndGA(screenName);
        Utils.sendEventGA(screenName, "Video : " + videoName, "Played");
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // A zero position sends no watched event. Otherwise the position is taken as a share
            // of the duration, so 30000 ms of 120000 ms gives 25.0 and the label "Watched : 25%".
            if(player.getCurrentPosition()!=0){
                float temp = (((float) player.getCurrentPosition() / player.getDuration())) * 100; // This value is a percentage and a float
                Utils.sendEventGA(screenName, "Video : " + videoName, "Watched : " + (int) temp +"%");
            }
            // The play state must be read before it is forced to false on the next line, or
            // onResume would always restore it as paused.
            mResumeContent = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
        // A showing ad is only paused, but content is stopped, which moves the player to
        // STATE_IDLE and lets onResume rebuild it.
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.pause();
        } else if (player != null){
            player.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The player and the ads manager are released and nulled, so that later null checks skip
        // them.
        if (player != null) {
            player.release();
            player = null;
        }
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            player.stop();
            // The player is released on back press and again, harmlessly, at destroy.
            player.release();
        }
        super.onBackPressed();
    }

    /**
     * The video renderer callbacks from here down to onVideoDisabled take no action.
     */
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
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // Ad events drive the handoff between the ad and the content.
        switch (adEvent.getType()) {
            case LOADED:
                // AdEventType.LOADED is fired when ads are ready to be played.
                mAdsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                mIsAdDisplayed = true;
                break;
            case ALL_ADS_COMPLETED:
                // AdEventType.ALL_ADS_COMPLETED is fired when all the ads in a playlist are
                // finished playing.
                if (mAdsManager != null) {
                    // The SDK is done with the AdsManager, so discard it.
                    mAdsManager.destroy();
                    // Nulling the manager keeps onDestroy and the lifecycle checks from using a
                    // manager that has already been destroyed.
                    mAdsManager = null;
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed and
                // the content should start playing.
                mIsAdDisplayed = false;
                // Content playback starts here, because nothing else turns on playWhenReady after
                // prepare.
                if (player != null) {
                    player.setPlayWhenReady(true);
                    player.setVideoDebugListener(this);
                }
                break;
            case SKIPPED:
                // A skip starts content the same way, while mIsAdDisplayed is left for
                // CONTENT_RESUME_REQUESTED to clear.
                if (player != null) {
                    player.setPlayWhenReady(true);
                    player.setVideoDebugListener(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.setVideoDebugListener(this);
        }
    }
}
