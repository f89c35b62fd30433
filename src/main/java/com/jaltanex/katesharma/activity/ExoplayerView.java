/*
 * Plays one video from a URL passed in the launching intent, looping it in an ExoPlayer view with
 * buttons for rotation and for choosing video quality. onCreate reads the extras, and only when
 * VIDEO_URL is present does exoplayerView build the track selector, the player, the data source
 * and the media source, then start playback. The media source is HLS when the URL path ends in
 * .m3u8 and an extractor source otherwise. A player listener drives a loading progress bar from
 * playback state, retries once after an error, and records a content view for logged-in users when
 * playback becomes ready. The lifecycle methods send analytics events for play and watched
 * percentage, pause the player, and release it.
 */
package com.jaltanex.katesharma.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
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
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.razrcorp.customui.ReadMoreOption;

public class ExoplayerView extends RazrActivity implements VideoRendererEventListener {

    private final String TAG = ExoplayerView.class.getSimpleName();
    public static boolean isFromExoPlayer = false;
    private Context context, appConetxt;
    private SimpleExoPlayerView simpleExoPlayerView;
    private ImageView imgRotateLand, imgRotatePotrait, ivQuality;
    private TextView tvVideoName;
    private String VIDEO_URL;
    private String COVER_IMG;
    private String VIDEO_NAME;
    private String videoId;
    /**
     * Defaults to "NA" so the analytics labels built in onResume and onPause still have a name
     * when neither VIDEO_NAME nor VIDEO_ID is a non-empty extra.
     */
    private String videoName = "NA";
    private CustomProgressBar main_progress;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private MediaSource mediaSource;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private ReadMoreOption readMoreOption;
    private SwitchCompat switchAutoPlay;
    private String screenName = "Internal Video Screen";
    /**
     * Set on the first player error and cleared when playback reaches READY with playWhenReady
     * set, so each run of failures gets a single automatic retry.
     */
    private boolean retriedAfterError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hiding Title bar of this activity screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before setContentView because Android rejects window
        // feature requests once content has been added.
        super.onCreate(savedInstanceState);
        // Keeps the display from sleeping while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(0, 0);
        if (!SingletonUserInfo.getInstance().isInternalUser())
            getWindow().setFlags(0, 0);
        setContentView(R.layout.activity_exoplayer);
        appConetxt = getApplicationContext();
        context = this;
        switchAutoPlay = (SwitchCompat) findViewById(R.id.autoPlaySwitchButton);
        switchAutoPlay.setVisibility(View.GONE);
        imgRotateLand = (ImageView) findViewById(R.id.imgRotateLand);
        imgRotatePotrait = (ImageView) findViewById(R.id.imgRotatePotrait);
        ivQuality = (ImageView) findViewById(R.id.ivQuality);
        tvVideoName = (TextView) findViewById(R.id.tvVideoTitle);
        // Any of these extras may be absent, which leaves the matching field null.
        if (getIntent() != null) {
            VIDEO_URL = getIntent().getStringExtra("VIDEO_URL");
            COVER_IMG = getIntent().getStringExtra("COVER_IMG");
            VIDEO_NAME = getIntent().getStringExtra("VIDEO_NAME");
            videoId = getIntent().getStringExtra("VIDEO_ID");
            // A non-empty VIDEO_NAME becomes both the title text and the analytics label.
            // Otherwise a non-empty VIDEO_ID is used as the label only and the title view is left
            // unset. For example, VIDEO_NAME "" with VIDEO_ID "42" gives videoName "42".
            if (getIntent().getStringExtra("VIDEO_NAME") != null && getIntent().getStringExtra("VIDEO_NAME").length() > 0) {
                videoName = getIntent().getStringExtra("VIDEO_NAME");
                ViewUtils.setText(tvVideoName, videoName);
                readMoreOption = new ReadMoreOption.Builder(getApplicationContext()).build();
                readMoreOption.addReadMoreTo(tvVideoName, videoName);
            } else if (getIntent().getStringExtra("VIDEO_ID") != null && getIntent().getStringExtra("VIDEO_ID").length() > 0) {

                videoName = getIntent().getStringExtra("VIDEO_ID");
            }
        }

        // With no URL, neither the player nor the track selector is created and both stay null.
        // The null checks in onPause, onDestroy, onBackPressed and getVideoQuality depend on that.
        if (VIDEO_URL != null)
            exoplayerView();

        // Each rotate button hides itself and shows the other one, so only the button for the
        // opposite orientation is visible.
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

        // The quality dialog opens only once the track selector has mapped tracks. Before that, a
        // tap does nothing.
        ivQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideoQuality();
            }
        });
    }

    /**
     * Runs once from onCreate, after setContentView, because it looks up player_view and the
     * controller's back button in the inflated layout.
     */
    private void exoplayerView() {
        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The same bandwidth meter is also passed to the data source factory, so download speeds
        // measured while loading feed the adaptive track choice.
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(factory);
        // 2. Create the player
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // Default parameters place no limits on track choice until the user picks a track in the
        // quality dialog.
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().build());
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        // Bind the player to the view.
        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        // The built-in controller is used; showHidePlayerControl hides its next and previous
        // buttons.
        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        player.seekTo(player.getCurrentPosition() + 1);
        simpleExoPlayerView.setPlayer(player);
        // The back button inside the player layout goes through onBackPressed, so the player is
        // stopped and released just as on system back.
        simpleExoPlayerView.findViewById(R.id.ivPlayerBack).setOnClickListener(v -> onBackPressed());
        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, ""), bandwidthMeter);
        // Produces Extractor instances for parsing the media data.
        extractorsFactory = new DefaultExtractorsFactory();
        // This is the MediaSource representing the media to be played.
        if (String.valueOf(Uri.parse(VIDEO_URL).getPath()).endsWith(".m3u8")) {
            // Only the URI path is tested, so a query string does not matter: a path ending in
            // /list.m3u8 followed by ?a=b still takes the HLS branch. A null path becomes the
            // string "null" and falls to the extractor branch.
            mediaSource = new HlsMediaSource(Uri.parse(VIDEO_URL), dataSourceFactory, new Handler(), null);
        } else
            mediaSource = new ExtractorMediaSource(Uri.parse(VIDEO_URL), dataSourceFactory, extractorsFactory, null, null);
        // Loop the media source...
        LoopingMediaSource loopingMediaSource = new LoopingMediaSource(mediaSource);
        // Prepare the player with the source.
        player.prepare(loopingMediaSource);
        // Most callbacks only log. State changes drive the progress bar and the view count, and
        // errors trigger the single retry.
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object o, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
                // The next and previous buttons are hidden again on every timeline change and
                // state change, not just once at setup.
                showHidePlayerControl();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                Log.v(TAG, "Listener-onTracksChanged...");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                showHidePlayerControl();
                // Playback state matters only while playWhenReady is set. When paused, the
                // progress bar is dismissed whatever the state, so buffering while paused shows no
                // spinner.
                if (playWhenReady) {
                    switch (playbackState) {
                        case ExoPlayer.STATE_BUFFERING:
                            showProgressBar();
                            break;
                        case ExoPlayer.STATE_ENDED:
                            dismissProgressBar();
                            break;
                        case ExoPlayer.STATE_IDLE:
                            dismissProgressBar();
                            break;
                        case ExoPlayer.STATE_READY:
                            dismissProgressBar();
                            // Reaching READY re-arms the retry. The content view is saved on every
                            // READY with playWhenReady set, which can happen several times in one
                            // session, for example after each buffering pause or after a retry.
                            retriedAfterError = false;
                            if (SingletonUserInfo.getInstance().isUserLoggedIn())
                                Utils.saveContentViews(videoId, context);
                            break;
                        default:
                            break;
                    }
                } else {
                    dismissProgressBar();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...");
                // The first error, whatever its type, stops the player, re-prepares the same looping
                // source and resumes. A further error before playback is ready again leaves the
                // player stopped.
                if (retriedAfterError) {
                    dismissProgressBar();
                    return;
                }
                retriedAfterError = true;
                player.stop();
                player.prepare(loopingMediaSource);
                player.setPlayWhenReady(true);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }
        });
        player.setPlayWhenReady(true); //run file/link when ready to play.
        // Registers this activity for video renderer events; the VideoRendererEventListener
        // methods below are all empty.
        player.setVideoDebugListener(this); //for listening to resolution change
    }

    /**
     * Looks up the controller's next and previous buttons by their library ids and hides both.
     */
    private void showHidePlayerControl() {
        simpleExoPlayerView.findViewById(R.id.exo_next).setVisibility(View.GONE);
        simpleExoPlayerView.findViewById(R.id.exo_prev).setVisibility(View.GONE);
    }

    /**
     * The empty renderer callbacks below exist only to satisfy VideoRendererEventListener.
     */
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
        // Runs on every resume, including a return from the background, so "Played" is counted
        // once per resume, not once per video.
        Utils.setFirebaseAndGA(screenName);
        Utils.sendEventGA(screenName, "" + "Video : " + videoName, "Played");
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // A position of 0 sends no watched event.
            if (player.getCurrentPosition() != 0) {
                // The percentage is position over duration. For example, 30000 ms of 120000 ms
                // gives 25, reported as "Watched : 25%". The int cast truncates, so 99.9 is
                // reported as 99.
                float watched = ((float) player.getCurrentPosition() / (float) player.getDuration()) * 100f;
                Utils.sendEventGA(screenName, "" + "Video : " + videoName, "Watched : " + (int) watched + "%");
            }
            // The player is only paused here. It is stopped and released in onBackPressed, and
            // released in onDestroy.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Frees the player's decoders and buffers when the activity goes away.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // Loading is stopped before release on back navigation, ahead of the activity
            // finishing.
            player.stop();
            player.release();
        }
        super.onBackPressed();
    }

    // To view selection for video quality
    private void getVideoQuality() {
        // Null when no player was built or its tracks are not mapped yet; in that case no dialog
        // is shown.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector != null ? trackSelector.getCurrentMappedTrackInfo() : null;
        if (mappedTrackInfo != null) {
            int rendererType = mappedTrackInfo.getRendererType(0);
            if (rendererType != C.TRACK_TYPE_VIDEO && rendererType == C.TRACK_TYPE_AUDIO) {
                mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);
            }
            // The dialog is built for renderer index 0 of the track selector's mapping, and a
            // choice made in it is applied through trackSelector.
            int timelineChildIndex = 0;
            Pair<AlertDialog, TrackSelectionView> dialogPair =
                    TrackSelectionView.getDialog(this, " Video Quality", trackSelector, timelineChildIndex);
            // These settings stop the user from turning the renderer off or picking several tracks
            // for adaptive switching.
            dialogPair.second.setShowDisableOption(false);
            dialogPair.second.setAllowAdaptiveSelections(false);
            dialogPair.first.show();
        }
    }

    // Display progressbar
    private void showProgressBar() {
        // Created on first need and then reused for every later buffering period.
        if (main_progress == null)
            main_progress = new CustomProgressBar(context, "Loading...");
        main_progress.show();
    }

    // Dismiss progressbar
    private void dismissProgressBar() {
        // The isShowing check lets several states ask for dismissal without dismissing twice.
        if (main_progress != null && main_progress.isShowing())
            main_progress.dismiss();
    }
}
