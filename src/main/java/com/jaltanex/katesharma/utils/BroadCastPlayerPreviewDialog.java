/*
 * Plays a list of audio items from a content list in a full-screen dialog and keeps its controls
 * in step with the streaming manager. onCreate turns each BucketInnerContent into a MediaMetaData,
 * hands the whole list to the AudioStreamingManager instance and starts the item at the given
 * position. The dialog subscribes as the manager's callback in onStart and unsubscribes in onStop.
 * Between those two calls, state, position and track-change callbacks drive the play button,
 * buffering spinner, slider and time labels. Clicks and slider moves go back to the manager, and
 * currentAudio holds the item the labels describe.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.commonclasses.WaveHelper;
import com.jaltanex.katesharma.models.BucketInnerContent;
import com.jaltanex.katesharma.widget.PlayPauseView;
import com.jaltanex.katesharma.widget.Slider;
import com.gelitenight.waveview.library.WaveView;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.CurrentSessionCallback;
import dm.audiostreamer.Logger;
import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;
import java.util.List;

public class BroadCastPlayerPreviewDialog  extends Dialog implements
        View.OnClickListener, Slider.OnValueChangedListener, CurrentSessionCallback {
    private PlayPauseView btn_play;
    private ImageView btn_forward, btn_backward;
    private TextView text_songName, text_songAlb;
    private TextView time_progress_slide, time_total_slide;
    private Slider audioPg;
    private String authToken;
    private ImageView iv_back_album;
    private AudioStreamingManager streamingManager;
    /**
     * currentAudio is the item the screen describes; showMediaInfo, checkAlreadyPlaying and
     * setPGTime each overwrite it, the last with whatever the manager reports as current.
     * selectedSong is only the start item.
     */
    private MediaMetaData currentAudio, selectedSong;
    private ImageView image_songAlbumArt;
    private ProgressBar pgPlayPause, pgCenterCircle;
    private RelativeLayout pgPlayPauseLayout;
    private final String TAG = BroadCastPlayerPreviewDialog.class.getSimpleName();
    /**
     * Built once in onCreate in the same order as contentList, so startIndex picks the matching
     * entry; this same list object is given to the streaming manager.
     */
    private List<MediaMetaData> listOfSongs = new ArrayList<>();
    private ArrayList<BucketInnerContent> contents;
    private WaveHelper mWaveHelper;
    /**
     * Border color and width applied to the wave view in intializeView.
     */
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 10;
    List<BucketInnerContent> contentList;
    /**
     * Index into contentList of the item to play first; it must be below the list size, since
     * listOfSongs.get(startIndex) throws otherwise, including on an empty list.
     */
    int startIndex;
    MediaMetaData mediaItem;
    private Context mContext;


    /**
     * Only stores its arguments; views, the playlist and the streaming manager are set up in
     * onCreate.
     */
    public BroadCastPlayerPreviewDialog(@NonNull Context context, List<BucketInnerContent> contentList, int position) {
        super(context);
        this.mContext = context;
        this.contentList = contentList;
        this.startIndex = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(0, 0);
        setContentView(R.layout.broadcast_channel);
        // A transparent window background plus a MATCH_PARENT layout lets the inflated layout fill
        // the screen with its own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        intializeView();
        authToken = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        selectedSong = new MediaMetaData();
        // Each content entry maps to one MediaMetaData: name fills both mediaName and mediaTitle,
        // caption fills both mediaAlbum and mediaArtist, and duration, cover URL, audio URL and
        // the locked flag are copied across. An entry named "Intro" with caption "Ep 1" later
        // shows "Ep 1" as the main title, because loadSongDetails puts mediaAlbum in
        // text_songName. An entry whose audio is null throws here.
        if (contentList.size() > 0) {
            for (int i = 0; i < contentList.size(); i++) {
                mediaItem = new MediaMetaData();
                mediaItem.mediaId = (contentList.get(i)._id);
                mediaItem.mediaName = (contentList.get(i).name);
                mediaItem.mediaAlbum = (contentList.get(i).caption);
                mediaItem.mediaDuration = (contentList.get(i).duration);
                mediaItem.mediaArtist = (contentList.get(i).caption);
                mediaItem.mediaTitle = (contentList.get(i).name);
                mediaItem.mediaArt = (contentList.get(i).audio.cover);
                mediaItem.mediaUrl = (contentList.get(i).audio.url);
                mediaItem.islocked = contentList.get(i).locked;
                listOfSongs.add(mediaItem);
            }
        }
        selectedSong = listOfSongs.get(startIndex);
        // Order matters: playSong does nothing while streamingManager is null, so the manager must
        // be configured first; checkAlreadyPlaying then asks the manager whether it is playing.
        configAudioStreamer();
        playSong(selectedSong);
        checkAlreadyPlaying();
        // Skip buttons need a second item, so a single-item list hides them.
        if (listOfSongs.size() > 1) {
            btn_backward.setVisibility(View.VISIBLE);
            btn_forward.setVisibility(View.VISIBLE);
        } else {
            btn_backward.setVisibility(View.GONE);
            btn_forward.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up every view, routes the four buttons to onClick, starts the wave animation, and
     * leaves the play button hidden and the slider empty until playback callbacks arrive.
     */
    private void intializeView() {

        btn_play = findViewById(R.id.btn_play);
        iv_back_album = findViewById(R.id.iv_back_album);
        image_songAlbumArt = findViewById(R.id.image_songAlbumArt);
        audioPg = findViewById(R.id.audio_progress_control);
        time_progress_slide = findViewById(R.id.slidepanel_time_progress);
        time_total_slide = findViewById(R.id.slidepanel_time_total);
        text_songName = findViewById(R.id.text_songName);
        text_songAlb = findViewById(R.id.text_songAlb);
        btn_backward = findViewById(R.id.btn_backward);
        btn_forward = findViewById(R.id.btn_forward);
        pgCenterCircle = findViewById(R.id.pgCenterCircle);
        pgPlayPause = findViewById(R.id.pgPlayPause);
        btn_play.setOnClickListener(this);
        btn_backward.setOnClickListener(this);
        btn_forward.setOnClickListener(this);
        iv_back_album.setOnClickListener(this);

        WaveView mWaveView = findViewById(R.id.wave);
        mWaveView.setBorder(mBorderWidth, mBorderColor);
        mWaveHelper = new WaveHelper(mWaveView);
        mWaveView.setShapeType(WaveView.ShapeType.SQUARE);
        mWaveView.setWaveColor(
                getContext().getColor(R.color.colorPrimaryDark),
                getContext().getColor(R.color.colorPrimaryDark));
        mBorderColor = Color.parseColor("#44FFFFFF");
        mWaveView.setBorder(mBorderWidth, mBorderColor);
        // The wave animates from the start; playPauseEvent cancels it on pause and restarts it on
        // play.
        mWaveHelper.start();
        // Registering a listener makes the spinner clickable, so taps on it are taken here and do
        // nothing.
        pgPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Stays hidden until updatePlaybackState reports playing, paused or stopped; while
        // buffering, the spinner shows in its place.
        btn_play.setVisibility(View.GONE);
        // Max stays 0 until showMediaInfo sets it from the item's duration.
        audioPg.setMax(0);
        audioPg.setOnValueChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // The play button toggles only once an item is known. The skip buttons move within the
        // list given to the manager in configAudioStreamer, and the back arrow closes the dialog.
        switch (v.getId()) {
            case R.id.btn_play:
                if (currentAudio != null) {
                    playPauseEvent(v);
                }
                break;
            case R.id.btn_backward:
                streamingManager.onSkipToPrevious();
                break;
            case R.id.btn_forward:
                streamingManager.onSkipToNext();
                break;
            case R.id.iv_back_album:
                this.dismiss();
                break;
        }

    }

    @Override
    public void onValueChanged(int value) {
        streamingManager.onSeekTo(value);
        streamingManager.scheduleSeekBarUpdate();
    }

    /**
     * Toggles on the manager's own playing flag, not on the button's look. v is always btn_play
     * here, because only that case in onClick calls this, so the cast holds.
     */
    private void playPauseEvent(View v) {
        if (streamingManager.isPlaying()) {
            streamingManager.onPause();
            ((PlayPauseView) v).Pause();
            mWaveHelper.cancel();

        } else {
            // Resuming passes currentAudio, the item the labels show.
            streamingManager.onPlay(currentAudio);
            ((PlayPauseView) v).Play();
            mWaveHelper.start();

        }

    }

    /**
     * Starts an item and refreshes the labels at once rather than waiting for a callback; a null
     * manager makes it a no-op.
     */
    private void playSong(MediaMetaData selectedSong) {
        if (streamingManager != null) {
            streamingManager.onPlay(selectedSong);
            showMediaInfo(selectedSong);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePlaybackState(int state) {
        Logger.e("updatePlaybackState: ", "" + state);
        switch (state) {
            case PlaybackStateCompat.STATE_BUFFERING:
                pgPlayPause.setVisibility(View.VISIBLE);
                btn_play.setVisibility(View.GONE);
                if (currentAudio != null) {
                    currentAudio.setPlayState(PlaybackStateCompat.STATE_NONE);
                }
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                pgPlayPause.setVisibility(View.INVISIBLE);
                btn_play.setVisibility(View.VISIBLE);
                btn_play.Play();
                if (currentAudio != null) {
                    currentAudio.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                }

                break;
            case PlaybackStateCompat.STATE_STOPPED:
                btn_play.setVisibility(View.VISIBLE);
                btn_play.Pause();
                pgPlayPause.setVisibility(View.INVISIBLE);
                audioPg.setValue(0);
                if (currentAudio != null) {
                    currentAudio.setPlayState(PlaybackStateCompat.STATE_NONE);
                }
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                pgPlayPause.setVisibility(View.INVISIBLE);
                btn_play.setVisibility(View.VISIBLE);
                btn_play.Pause();
                if (currentAudio != null) {
                    currentAudio.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                }

                break;

            case PlaybackStateCompat.STATE_NONE:
                currentAudio.setPlayState(PlaybackStateCompat.STATE_NONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void playSongComplete() {
        time_total_slide.setText("00.00");
        time_progress_slide.setText("00.00");
        audioPg.setValue(0);

    }

    @Override
    public void currentSeekBarPosition(int progress) {
        audioPg.setValue(progress);
        setPGTime(progress);

    }

    @Override
    public void playCurrent(int indexP, MediaMetaData currentAudio) {
        showMediaInfo(currentAudio);

    }

    @Override
    public void playNext(int indexP, MediaMetaData currentAudio) {

        showMediaInfo(currentAudio);

    }

    @Override
    public void playPrevious(int indexP, MediaMetaData currentAudio) {
        showMediaInfo(currentAudio);

    }

    @Override
    protected void onStop() {
        try {
            if (streamingManager != null) {
                streamingManager.unSubscribeCallBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * When the manager reports playing, the screen switches to the manager's own current item and
     * copies mLastPlaybackState onto it; otherwise the info shown by playSong stays.
     */
    private void checkAlreadyPlaying() {
        if (streamingManager.isPlaying()) {
            currentAudio = streamingManager.getCurrentAudio();
            if (currentAudio != null) {
                currentAudio.setPlayState(streamingManager.mLastPlaybackState);

                showMediaInfo(currentAudio);

            }
        }

    }

    /**
     * Resets the slider and sets its max to the duration in milliseconds: a duration of "215"
     * gives 215 * 1000 = 215000. A non-numeric duration makes Integer.valueOf throw
     * NumberFormatException, which is not caught here. setPGTime(0) then shows zero elapsed time.
     */
    private void showMediaInfo(MediaMetaData item) {
        currentAudio = item;
        audioPg.setValue(0);
        audioPg.setMin(0);
        audioPg.setMax(Integer.valueOf(item.getMediaDuration()) * 1000);
        setPGTime(0);
        setMaxTime();
        loadSongDetails(item);

    }

    /**
     * Shows progress in milliseconds as elapsed time: 75000 ms becomes 75 s, and formatElapsedTime
     * gives "01:15". It first replaces currentAudio with the manager's current item. If that item
     * is null, or progress equals the duration value, the label shows "00.00". A non-numeric
     * duration is caught and leaves the label unchanged.
     */
    private void setPGTime(int progress) {
        try {
            String elapsedTime = "00.00";

            currentAudio = streamingManager.getCurrentAudio();
            if (currentAudio != null && (progress != Long.parseLong(currentAudio.getMediaDuration()))) {
                elapsedTime =
                        DateUtils.formatElapsedTime(progress / 1000);
                Long durationMins = (long) (Long.parseLong(currentAudio.getMediaDuration()));
                long progressper = durationMins != 0 ? ((progress / 1000) * 100 / durationMins) : 0;
            }

            time_progress_slide.setText(elapsedTime);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats the duration, taken as seconds, for the total label: "215" gives "03:35". A
     * non-numeric duration leaves the label as it was.
     */
    private void setMaxTime() {
        try {

            String elapsedTime =
                    DateUtils.formatElapsedTime(Long.parseLong(currentAudio.getMediaDuration()));
            time_total_slide.setText(elapsedTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives the instance from getInstance the whole list with multiple-item playback enabled, so
     * the skip buttons have items to move through. It also enables the player notification and
     * passes it the PendingIntent built below.
     */
    private void configAudioStreamer() {
        streamingManager = AudioStreamingManager.getInstance(mContext);
        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(listOfSongs);
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
    }

    /**
     * Targets the class of the context the dialog was built with. The current time as the action
     * makes each Intent differ under filterEquals, so FLAG_UPDATE_CURRENT with request code 0
     * yields a separate PendingIntent on each call rather than updating an earlier one. NEW_TASK |
     * SINGLE_TOP reuses an instance already on top.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent intent = new Intent(mContext, mContext.getClass());
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The main title label gets mediaAlbum (the caption) and the second label gets mediaName; the
     * center spinner is passed along with the art image to ImageUtils.loadImage2.
     */
    private void loadSongDetails(MediaMetaData data) {
        text_songName.setText(data.mediaAlbum);
        text_songAlb.setText(data.mediaName);
        ImageUtils.loadImage2(image_songAlbumArt, data.mediaArt, pgCenterCircle);
    }


}
