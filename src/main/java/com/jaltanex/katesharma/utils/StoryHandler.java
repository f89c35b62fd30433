/*
 * Shows a bucket of photo and video stories in a full-screen dialog, stepping through them with a
 * segmented progress bar and one ExoPlayer instance. loadStoryData fetches the list for the
 * "story" bucket, and on a non-empty success showStoryView builds the dialog, computes each
 * segment's duration and loads the starting item. The bar's listener then drives navigation
 * through a shared current index, calling loadPhotoStory or loadVideoStory. Image loading, player
 * buffering and touch events pause and resume the bar. close releases the player, tears down the
 * bar and dialog and resumes the home screen's player, so the activity must be a HomeScreen for
 * its casts to succeed.
 */
package com.jaltanex.katesharma.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.BucketDetails;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.models.MenuBucket;
import com.jaltanex.katesharma.retrofit.ApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

public class StoryHandler {

    private static final String TAG = "StoryHandler";
    private Activity activity;
    /**
     * Bucket metadata read from the singleton once, in the constructor; its _id is what
     * loadStoryData requests stories for.
     */
    private BucketDetails storyBucket;
    private Dialog dialogStory;
    private StoriesProgressView storyProgView;
    private SimpleExoPlayerView simpleExoPlayerView;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private DefaultTrackSelector trackSelector;
    /**
     * A single player reused across all video items; initPlayer replaces it and close releases it,
     * clearing isPlayerInitialized so the next video builds a new one.
     */
    private SimpleExoPlayer player;
    /**
     * Created on the constructing thread's looper; pause and resume of the bar are posted through
     * it, and HLS sources receive it for their events.
     */
    private Handler mainHandler = new Handler();
    private boolean isPlayerInitialized = false;
    /**
     * One-based index of the story to open first, read by getStoryIndex and reset to "1" after a
     * successful parse, so setStoryPosition only affects the next showStoryView.
     */
    private String storyPosition = "1";

    public StoryHandler(Activity activity) {
        this.activity = activity;
        this.storyBucket = SingletonUserInfo.getInstance().getBucketDetail("story");
    }

    /**
     * Releases any earlier player, builds a new one with adaptive track selection, binds it to
     * playerView with controls hidden, and stores the data-source and extractor factories that
     * playVideo reads, so playVideo cannot run before this has run once.
     */
    private void initPlayer(PlayerView playerView, ProgressBar progressBar, String url) {
        SimpleExoPlayer existingPlayer = player;
        if (existingPlayer != null) {
            existingPlayer.release();
        }
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        this.trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        this.trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().build());
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(activity, trackSelector, defaultLoadControl);
        playerView.setUseController(false);
        playerView.requestFocus();
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView.setPlayer(player);
        // The same bandwidth meter feeds the track selector, so measured throughput steers
        // adaptive quality.
        dataSourceFactory = new DefaultDataSourceFactory(activity.getApplicationContext(), Util.getUserAgent(activity.getApplicationContext(), activity.getPackageName()), bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG, "Listener-onTracksChanged...");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            // Keeps the story bar in step with playback: while playback is wanted and buffering,
            // the spinner shows and the bar pauses; in any other state the bar resumes, and
            // whenever playback is not wanted, as after the touch handler sets playWhenReady
            // false, the bar stays paused.
            @Override
            public void onPlayerStateChanged(boolean shouldPlay, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState + "shouldPlay -> " + shouldPlay);
                if (shouldPlay) {
                    if (playbackState != Player.STATE_BUFFERING) {
                        progressBar.setVisibility(View.GONE);
                        resumeStoryProgress();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        pauseStoryProgress();
                    }
                } else {
                    pauseStoryProgress();
                }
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
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }

            @Override
            public void onSeekProcessed() {
            }
        });
        // Set before playVideo so later video items go straight to playVideo instead of rebuilding
        // the player.
        isPlayerInitialized = true;
        playVideo(url);
    }

    /**
     * Posted instead of called directly, so calls from player and Picasso callbacks reach the
     * progress view through the handler; storyProgView must be assigned before the posted task
     * runs.
     */
    private void resumeStoryProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                storyProgView.resume();
            }
        });
    }

    private void pauseStoryProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                storyProgView.pause();
            }
        });
    }

    /**
     * Chooses the source from the text after the last dot: ".m3u8" gives an HLS source, anything
     * else such as ".mp4" a progressive extractor source. prepare replaces whatever the player had
     * loaded, and playWhenReady true starts it once enough is buffered.
     */
    private void playVideo(String videoUrl) {
        BaseMediaSource mediaSource;
        String fileExt = (videoUrl.substring(videoUrl.lastIndexOf(".")));
        if (fileExt.equals(".m3u8")) {
            mediaSource = new HlsMediaSource(Uri.parse(videoUrl), dataSourceFactory, mainHandler, null);
        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null, null);
        }
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    /**
     * Builds and shows the dialog for a non-empty list, sets one bar segment per item, loads the
     * starting item and wires navigation, press-and-hold, dismissal and the promotion link.
     * currPos is a one-element array so the anonymous listeners can share and change the current
     * index.
     */
    private void showStoryView(final ArrayList<BucketInnerContent> bucketInnerContentArrayList) {
        dialogStory = initDialog();
        try {
            // A failure showing the dialog or pausing the home player is only printed; the setup
            // below runs either way.
            dialogStory.show();
            ((HomeScreen) activity).pauseCelebytePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        storyProgView = dialogStory.findViewById(R.id.storyView);
        final ImageView imageView = dialogStory.findViewById(R.id.image_view);
        final SimpleExoPlayerView videoView = dialogStory.findViewById(R.id.video_view);
        final TextView textView = dialogStory.findViewById(R.id.text_view);
        View prevBtn = dialogStory.findViewById(R.id.iv_prev);
        View nextBtn = dialogStory.findViewById(R.id.iv_next);
        View container = dialogStory.findViewById(R.id.container);
        final ProgressBar progressBar = dialogStory.findViewById(R.id.pb_preview);

        // Items whose type matches "photo" ignoring case get a fixed 3000 ms segment; others use
        // their "m:ss" duration, so "0:15" gives 15000 ms and an unparsable value gives 0.
        final long[] durations = new long[bucketInnerContentArrayList.size()];
        for (int i = 0; i < bucketInnerContentArrayList.size(); i++) {
            if ("photo".equalsIgnoreCase(bucketInnerContentArrayList.get(i).type)) {
                durations[i] = 3000L;
            } else {
                durations[i] = formatDuration(bucketInnerContentArrayList.get(i).duration);
            }
        }
        storyProgView.setStoriesCountWithDurations(durations);
        // With storyPosition "3" and five items, counter is 2, so the third item loads first and
        // the bar starts on its segment.
        int counter = getStoryIndex(bucketInnerContentArrayList.size());
        final int[] currPos = {counter};

        if ("photo".equals(bucketInnerContentArrayList.get(currPos[0]).type)) {
            loadPhotoStory(imageView, videoView, textView, progressBar, bucketInnerContentArrayList.get(currPos[0]));
        } else {
            loadVideoStory(imageView, videoView, textView, progressBar, bucketInnerContentArrayList.get(currPos[0]));
        }

        // onNext and onPrev stop the current video, then move currPos one step within the list
        // bounds and load that item; at either end the index stays and nothing reloads. onComplete
        // closes the whole viewer.
        storyProgView.setStoriesListener(new StoriesProgressView.StoriesListener() {
            @Override
            public void onNext() {
                if (player != null) {
                    player.stop();
                }
                if (currPos[0] < bucketInnerContentArrayList.size() - 1) {
                    ++currPos[0];
                    if ("photo".equals(bucketInnerContentArrayList.get(currPos[0]).type)) {
                        loadPhotoStory(imageView, videoView, textView, progressBar, bucketInnerContentArrayList.get(currPos[0]));
                    } else {
                        loadVideoStory(imageView, videoView, textView, progressBar, bucketInnerContentArrayList.get(currPos[0]));
                    }
                }
            }

            @Override
            public void onPrev() {
                if (player != null) {
                    player.stop();
                }
                if (currPos[0] > 0) {
                    --currPos[0];
                    if ("photo".equals(bucketInnerContentArrayList.get(currPos[0]).type)) {
                        loadPhotoStory(imageView, videoView, textView, progressBar, bucketInnerContentArrayList.get(currPos[0]));
                    } else {
                        loadVideoStory(imageView, videoView, textView, progressBar, bucketInnerContentArrayList.get(currPos[0]));
                    }
                }
            }

            @Override
            public void onComplete() {
                StoryHandler.this.close();
            }
        });
        // Starts the bar at the same index that was loaded above, keeping segment and content
        // aligned.
        storyProgView.startStories(currPos[0]);

        // The arrows only move the bar; its onPrev and onNext callbacks above perform the actual
        // content switch.
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyProgView.reverse();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyProgView.skip();
            }
        });

        // Press-and-hold: a press pauses the bar and, for a video item, the player; a release
        // resumes both. Both events are consumed, and any other action is logged and returns
        // false.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pauseStoryProgress();
                    if ("video".equals(bucketInnerContentArrayList.get(currPos[0]).type) && player != null) {
                        player.setPlayWhenReady(false);
                    }
                    Log.d(TAG, "onTouch -> ACTION_DOWN");
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    resumeStoryProgress();
                    if ("video".equals(bucketInnerContentArrayList.get(currPos[0]).type) && player != null) {
                        player.setPlayWhenReady(true);
                    }
                    Log.d(TAG, "onTouch -> ACTION_UP");
                    return true;
                }
                Log.d(TAG, "onTouch -> " + event.getAction());
                return false;
            }
        });

        // Back press or an outside touch also reaches close here, releasing the player and bar;
        // close's own dismiss call triggers this listener too, and its isShowing check stops a
        // second dismiss.
        dialogStory.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });

        // Opens the current item's promotion after closing the viewer: "external_url" opens
        // promotion_value in a web view titled with webview_label; any other type is put as the
        // "deeplink" extra with promotion_value as "content_id" on the activity's intent before
        // calling screenNavigation.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if ("external_url".equals(bucketInnerContentArrayList.get(currPos[0]).promotion_type)) {
                    Utils.openWebView(activity, bucketInnerContentArrayList.get(currPos[0]).promotion_value, bucketInnerContentArrayList.get(currPos[0]).webview_label);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("deeplink", bucketInnerContentArrayList.get(currPos[0]).promotion_type);
                    intent.putExtra("content_id", bucketInnerContentArrayList.get(currPos[0]).promotion_value);
                    activity.setIntent(intent);
                    ((HomeScreen) activity).screenNavigation();
                }
            }
        });
    }

    /**
     * Converts the one-based storyPosition to a zero-based index; values outside 1..size give 0,
     * as "0" or "9" do for five items. A non-numeric value is logged, left in place and also gives
     * 0.
     */
    private int getStoryIndex(int storyListSize) {
        int counter = 0;
        if (storyPosition != null) {
            try {
                int pos = Integer.parseInt(storyPosition);
                if (pos <= storyListSize && pos > 0) {
                    counter = pos - 1;
                }
                storyPosition = "1";
            } catch (Exception e) {
                Log.d(TAG, "Error occurred while retrieving story index");
            }
        }
        return counter;
    }

    /**
     * Shows the video view, then plays the item's url on the existing player or builds one on
     * first use. The bar is not paused here; the player listener pauses it while buffering. The
     * label shows only when webview_label is non-empty.
     */
    private void loadVideoStory(ImageView imageView, SimpleExoPlayerView videoView, TextView textView, ProgressBar progressBar, BucketInnerContent bucketInnerContent) {
        videoView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        if (isPlayerInitialized) {
            playVideo(bucketInnerContent.video.url);
        } else {
            initPlayer(videoView, progressBar, bucketInnerContent.video.url);
        }

        if (!TextUtils.isEmpty(bucketInnerContent.webview_label)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bucketInnerContent.webview_label);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * loadImage pauses the bar until Picasso reports success or error, so a photo's 3000 ms
     * segment runs only once the image has shown or failed.
     */
    private void loadPhotoStory(ImageView imageView, SimpleExoPlayerView videoView, TextView textView, ProgressBar progressBar, BucketInnerContent bucketInnerContent) {
        loadImage(bucketInnerContent.photo.cover, imageView, progressBar);
        imageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bucketInnerContent.webview_label)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bucketInnerContent.webview_label);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner and pauses the bar before loading. For a null view or a blank url it shows
     * a toast and returns with the bar still paused; imageUrl itself must be non-null for trim.
     */
    private void loadImage(String imageUrl, final ImageView imageView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        pauseStoryProgress();
        if (imageView == null || TextUtils.isEmpty(imageUrl.trim())) {
            Toast.makeText(activity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        Picasso.get().load(imageUrl).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                resumeStoryProgress();
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
                resumeStoryProgress();
                Toast.makeText(activity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses "m:ss" into milliseconds, so "2:30" gives 150000. Non-numeric parts, or a value with
     * no colon, give 0.
     */
    private long formatDuration(String duration) {
        long tempDur = 0;
        // Null or empty input returns 0 without parsing; parts after the second are ignored, so
        // "1:02:03" gives 60000 + 2000 = 62000.
        if (duration != null && !duration.isEmpty()) {
            String[] parts = duration.split(":");
            try {
                String firstPart = parts[0];
                String secondPart = parts[1];
                tempDur = (Integer.parseInt(firstPart) * 60 * 1000) + (Integer.parseInt(secondPart) * 1000);
            } catch (Exception e) {
                Log.d(TAG, "Error occurred while parsing video duration");
            }
        }
        return tempDur;
    }

    /**
     * Full-screen dialog with a transparent window background so only the story layout shows; an
     * outside touch cancels it, which reaches the dismiss listener set in showStoryView.
     */
    @NotNull
    private Dialog initDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_story_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Dismisses any open story dialog, which also runs close through its dismiss listener, then
     * requests the story bucket's list. The progress overlay is dismissed on both outcomes: a 200
     * status with items opens the viewer, while an empty list, another status, a missing body or a
     * failure shows a toast. A missing bucket or id shows the generic error toast without a
     * request.
     */
    public void loadStoryData() {
        if (dialogStory != null) {
            dialogStory.dismiss();
            dialogStory = null;
        }
        if (storyBucket != null && storyBucket._id != null) {
            ProgressBarHelper.get(activity).showProgress();
            Call<MenuBucket> call = ApiClient.get().getStories("YOUR_ARTIST_ID", "android", "1.2.0", storyBucket._id, true);
            call.enqueue(new RestCallBack<MenuBucket>() {
                @Override
                public void onResponseSuccess(Response<MenuBucket> response) {
                    ProgressBarHelper.get(activity).dismissProgress();
                    if (response.body() != null) {
                        if (response.body().status_code == 200) {
                            if (response.body().data.list != null && response.body().data.list.size() > 0) {
                                StoryHandler.this.showStoryView(response.body().data.list);
                            } else {
                                Toast.makeText(activity.getApplicationContext(), R.string.txt_no_stories, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity.getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponseFailure(int errorCode, String errorMessage) {
                    ProgressBarHelper.get(activity).dismissProgress();
                    Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this.activity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops and releases the player, destroys the bar, dismisses the dialog if it is still showing
     * and resumes the home screen's player unless the activity is already destroyed.
     */
    public void close() {
        if (player != null) {
            player.stop();
            player.release();
            isPlayerInitialized = false;
        }
        if (storyProgView != null) {
            storyProgView.destroy();
        }
        if (dialogStory != null && dialogStory.isShowing()) {
            dialogStory.dismiss();
        }
        if (activity != null && !activity.isDestroyed()) {
            ((HomeScreen) activity).resumeCelebytePlayer();
        }
    }

    /**
     * Takes a one-based index as text, read once by the next showStoryView, so it must be set
     * before loadStoryData.
     */
    public void setStoryPosition(String storyPosition) {
        this.storyPosition = storyPosition;
    }
}
