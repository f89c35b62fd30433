/*
 * Plays one YouTube video and reports playback progress to analytics. onCreate reads the video id
 * from the "embed" extra and a label from VIDEO_NAME or VIDEO_ID, then initializes the player
 * view. On success the video is cued, and the state listener starts playback once it has loaded.
 * The playback listener logs play, pause and seek positions as percentages through MoEngageUtil
 * and Utils.sendEventGA, and onPause logs how much was watched.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.Appconstants;
import com.jaltanex.katesharma.utils.MoEngageUtil;
import com.jaltanex.katesharma.utils.Utils;
import com.facebook.CallbackManager;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Static, so it is shared by every instance; onActivityResult forwards each result to it.
     */
    public static CallbackManager callbackManager;
    Context context;

    private YouTubePlayer mPlayer;
    private String video;
    private String screenName="YouTube Video Screen";
    /**
     * Label used in analytics events; stays "NA" unless the name or id extra is non-empty.
     */
    private String videoName="NA";
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before the content view is set, since a window's features
        // cannot change once content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(0, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_youtube_player);
        context = this;

        // Created in onCreate, before the player is initialized, so the playback listener always
        // has a handler to post to.
        mHandler = new Handler();

        intent=getIntent();
        if(getIntent()!=null){
            video=intent.getStringExtra("embed");
            // VIDEO_NAME takes priority over VIDEO_ID; e.g. an empty name and id "abc" give
            // videoName "abc".
            if(getIntent().getStringExtra("VIDEO_NAME")!=null && getIntent().getStringExtra("VIDEO_NAME").length() > 0) {
                videoName = getIntent().getStringExtra("VIDEO_NAME");
            }
            else if(getIntent().getStringExtra("VIDEO_ID")!=null && getIntent().getStringExtra("VIDEO_ID").length() > 0){
                videoName = getIntent().getStringExtra("VIDEO_ID");
            }
        }

        //initializing YouTube view
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
        // Initialization finishes asynchronously through onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubePlayerView.initialize(Appconstants.DEVELOPER_KEY, this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    YouTubePlayer.PlayerStateChangeListener stateChangeListener =new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String videoId) {
            // Cueing only loads the video, so playback starts here once the player reports it has
            // loaded.
            mPlayer.play();
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {

        }
    };

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {

        if (null == player) return;

        mPlayer = player;

        // A restored player keeps its earlier video and position, so cueing again is skipped.
        if (!wasRestored) {
            player.cueVideo(video);
        }

        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        player.setPlayerStateChangeListener(stateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        Toast.makeText(this,"Failed to initialize.", Toast.LENGTH_LONG).show();
        // Besides the toast, the failure goes to analytics tagged with the video label.
        Utils.sendEventGA(screenName, "Video : "+videoName, "Failed to initialize");
    }

    private Handler mHandler = null;
    /**
     * Reposts itself on mHandler every 100 ms; onPlaying and onSeekTo start it, while onPaused and
     * onStopped remove it.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mHandler.postDelayed(this, 100);
        }
    };

    YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onPlaying() {
            // A position of zero is skipped. The percentage is current ms times 100L over the
            // duration, in long arithmetic so the product cannot overflow int; e.g. 30,000 of
            // 120,000 ms gives 25, and integer division truncates 29,999 to 24.
            if(mPlayer!=null && mPlayer.getCurrentTimeMillis()!=0 ) {
                MoEngageUtil.actionClicked("Video playing from " + mPlayer.getCurrentTimeMillis() * 100L / mPlayer.getDurationMillis() + "%");
                Utils.sendEventGA(screenName, "Video : "+videoName, "Played at : "+mPlayer.getCurrentTimeMillis() * 100L / mPlayer.getDurationMillis() + "%");
            }
            mHandler.postDelayed(runnable, 100);
        }

        @Override
        public void onPaused() {
            if(mPlayer!=null && mPlayer.getCurrentTimeMillis()!=0 ) {
                MoEngageUtil.actionClicked("Video paused at " + mPlayer.getCurrentTimeMillis() * 100L / mPlayer.getDurationMillis() + "%");
                Utils.sendEventGA(screenName, "Video : "+videoName, "Paused at : "+mPlayer.getCurrentTimeMillis() * 100L / mPlayer.getDurationMillis() + "%");
            }
            mHandler.removeCallbacks(runnable);
        }

        @Override
        public void onStopped() {
            mHandler.removeCallbacks(runnable);
        }

        @Override
        public void onBuffering(boolean arg0) {
        }

        @Override
        public void onSeekTo(int endPositionMillis) {
            if(mPlayer!=null && mPlayer.getCurrentTimeMillis()!=0 ) {
                MoEngageUtil.actionClicked("Video seeked at " + mPlayer.getCurrentTimeMillis() * 100L / mPlayer.getDurationMillis() + "%");
                Utils.sendEventGA(screenName, "Video : "+videoName, "Seeked at : "+mPlayer.getCurrentTimeMillis() * 100L / mPlayer.getDurationMillis() + "%");
            }
            mHandler.postDelayed(runnable, 100);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        Utils.setFirebaseAndGA(screenName);

        // A "Played" event is sent on every resume, including returns from the background.
        Utils.sendEventGA(screenName, "Video : "+videoName, "Played");

    }

    @Override
    protected void onPause() {

        // The try block stops any exception from the player calls from skipping super.onPause.
        try {

            if(mPlayer!=null && mPlayer.getCurrentTimeMillis()!=0 ) {
                // The watched percentage is logged together with the video id from the "embed"
                // extra.
                MoEngageUtil.actionClicked(mPlayer.getCurrentTimeMillis() * 100L / mPlayer.getDurationMillis() + "% Video Watched URL: " + video);
                Utils.sendEventGA(screenName, "Video : " + videoName, "Watched : " + mPlayer.getCurrentTimeMillis() * 100L / mPlayer.getDurationMillis() + "%");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

}
