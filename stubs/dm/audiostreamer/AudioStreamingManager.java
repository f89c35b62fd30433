// Stand-in for dm.audiostreamer's AudioStreamingManager (not served): plays the tracks of a list
// through android.media.MediaPlayer and reports state, position and track changes to the
// subscribed CurrentSessionCallback on the main looper. With the player notification on,
// AudioStreamingService shows the current track while one is loaded.
package dm.audiostreamer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one MediaPlayer at a time in a process-wide singleton. Each load releases the old player,
 * builds a new one, prepares it asynchronously and starts it once prepared. Every listener first
 * checks that its player is still the current one, so late events from a released player are
 * dropped. Each state change goes through report, which records mLastPlaybackState, starts or
 * stops the notification service and posts the callback to the main handler; track-change
 * callbacks are posted the same way. While playing, one runnable reports the position and reposts
 * itself every second; pause, stop, load, completion and failure remove it. When a track ends with
 * playMultiple on, a known index and a following item, it skips on; otherwise it releases the
 * player and reports STOPPED.
 */
public class AudioStreamingManager {

    private static final long SEEK_BAR_UPDATE_MS = 1000;

    private static AudioStreamingManager instance;

    /** The last state reported (a PlaybackState value). */
    public int mLastPlaybackState = PlaybackState.STATE_NONE;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaMetaData> mediaList = new ArrayList<>();
    private CurrentSessionCallback callback;
    private MediaPlayer player;
    private boolean prepared;
    private MediaMetaData currentAudio;
    private int currentIndex = -1;
    private boolean playMultiple;
    private boolean showPlayerNotification;
    private PendingIntent pendingIntentAct;

    private final Runnable seekBarUpdate = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                final int position = player.getCurrentPosition();
                if (callback != null) {
                    callback.currentSeekBarPosition(position);
                }
                handler.postDelayed(this, SEEK_BAR_UPDATE_MS);
            }
        }
    };

    private AudioStreamingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioStreamingManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioStreamingManager(context);
        }
        return instance;
    }

    /** When on, the next track of the list starts when one ends. */
    public void setPlayMultiple(boolean playMultiple) {
        this.playMultiple = playMultiple;
    }

    /** The list that skip next/previous and playMultiple move through. */
    public void setMediaList(List<MediaMetaData> list) {
        mediaList.clear();
        mediaList.addAll(list);
        currentIndex = mediaList.indexOf(currentAudio);
    }

    public void setShowPlayerNotification(boolean show) {
        this.showPlayerNotification = show;
        updateNotification();
    }

    /** Opened when the player notification is tapped. */
    public void setPendingIntentAct(PendingIntent pendingIntent) {
        this.pendingIntentAct = pendingIntent;
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        this.callback = callback;
    }

    public void unSubscribeCallBack() {
        this.callback = null;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public MediaMetaData getCurrentAudio() {
        return currentAudio;
    }

    /** Resumes the current track when it is given again, else loads and plays the given one. */
    public void onPlay(MediaMetaData media) {
        if (media == null) {
            return;
        }
        if (media == currentAudio && player != null) {
            if (prepared && !player.isPlaying()) {
                player.start();
                report(PlaybackState.STATE_PLAYING);
                scheduleSeekBarUpdate();
            }
            return;
        }
        load(media);
        final int index = currentIndex;
        final MediaMetaData track = media;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.playCurrent(index, track);
                }
            }
        });
    }

    public void onPause() {
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(seekBarUpdate);
            report(PlaybackState.STATE_PAUSED);
        }
    }

    /** Stops and releases the player; the track stays current. */
    public void onStop() {
        handler.removeCallbacks(seekBarUpdate);
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
            report(PlaybackState.STATE_STOPPED);
        }
    }

    /** position in milliseconds. */
    public void onSeekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    public void onSkipToNext() {
        if (currentIndex + 1 < mediaList.size()) {
            skipTo(currentIndex + 1, true);
        }
    }

    public void onSkipToPrevious() {
        if (currentIndex > 0) {
            skipTo(currentIndex - 1, false);
        }
    }

    /** Reports the position to the callback now and every second while playing. */
    public void scheduleSeekBarUpdate() {
        handler.removeCallbacks(seekBarUpdate);
        if (isPlaying()) {
            handler.post(seekBarUpdate);
        }
    }

    PendingIntent getPendingIntentAct() {
        return pendingIntentAct;
    }

    private void skipTo(final int index, final boolean next) {
        final MediaMetaData track = mediaList.get(index);
        load(track);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (next) {
                    callback.playNext(index, track);
                } else {
                    callback.playPrevious(index, track);
                }
            }
        });
    }

    private void load(MediaMetaData media) {
        handler.removeCallbacks(seekBarUpdate);
        if (player != null) {
            player.release();
        }
        currentAudio = media;
        currentIndex = mediaList.indexOf(media);
        prepared = false;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                prepared = true;
                mp.start();
                report(PlaybackState.STATE_PLAYING);
                scheduleSeekBarUpdate();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == player) {
                    completed();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    Logger.e("AudioStreamingManager", "playback error " + what + "/" + extra);
                    failed();
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(media.mediaUrl);
            mediaPlayer.prepareAsync();
            report(PlaybackState.STATE_BUFFERING);
        } catch (Exception e) {
            Logger.e("AudioStreamingManager", "cannot play " + media.mediaUrl + ": " + e);
            failed();
        }
    }

    private void completed() {
        handler.removeCallbacks(seekBarUpdate);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.playSongComplete();
                }
            }
        });
        if (playMultiple && currentIndex >= 0 && currentIndex + 1 < mediaList.size()) {
            skipTo(currentIndex + 1, true);
        } else {
            player.release();
            player = null;
            prepared = false;
            report(PlaybackState.STATE_STOPPED);
        }
    }

    private void failed() {
        handler.removeCallbacks(seekBarUpdate);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        report(PlaybackState.STATE_ERROR);
    }

    private void report(final int state) {
        mLastPlaybackState = state;
        updateNotification();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.updatePlaybackState(state);
                }
            }
        });
    }

    /** The notification shows while a track is loaded and the caller wants it. */
    private void updateNotification() {
        Intent service = new Intent(context, AudioStreamingService.class);
        if (showPlayerNotification && player != null) {
            context.startService(service);
        } else {
            context.stopService(service);
        }
    }
}
