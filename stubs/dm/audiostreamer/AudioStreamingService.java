// Stand-in for dm.audiostreamer's AudioStreamingService (not served): shows the player
// notification for AudioStreamingManager's current track, with previous, play/pause and next
// buttons (handled by AudioStreamingReceiver); tapping it opens the manager's pending intent.
package dm.audiostreamer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Rebuilds the whole notification under one fixed id on each start command, reading the manager
 * singleton; with no current track it stops itself instead. Button intents are broadcasts whose
 * request code is the action's hash, so each button keeps its own intent. Destroying the service
 * cancels the notification.
 */
public class AudioStreamingService extends Service {

    private static final String CHANNEL_ID = "audio_streamer";
    private static final int NOTIFICATION_ID = 7301;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AudioStreamingManager manager = AudioStreamingManager.getInstance(this);
        MediaMetaData track = manager.getCurrentAudio();
        if (track == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Audio player", NotificationManager.IMPORTANCE_LOW));
        }
        boolean playing = manager.isPlaying();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(track.mediaTitle)
                .setContentText(track.mediaArtist)
                .setOnlyAlertOnce(true)
                .setOngoing(playing)
                .setContentIntent(manager.getPendingIntentAct())
                .addAction(android.R.drawable.ic_media_previous, "Previous", action(AudioStreamingReceiver.ACTION_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", action(AudioStreamingReceiver.ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_media_next, "Next", action(AudioStreamingReceiver.ACTION_NEXT));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    private PendingIntent action(String action) {
        Intent intent = new Intent(this, AudioStreamingReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(this, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
