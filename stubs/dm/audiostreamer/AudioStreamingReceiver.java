// Stand-in for dm.audiostreamer's AudioStreamingReceiver (not served): the player notification's
// buttons, passed on to AudioStreamingManager.
package dm.audiostreamer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes each action to the shared manager; play/pause pauses when playing, else resumes the
 * current track.
 */
public class AudioStreamingReceiver extends BroadcastReceiver {

    static final String ACTION_PLAY_PAUSE = "dm.audiostreamer.PLAY_PAUSE";
    static final String ACTION_NEXT = "dm.audiostreamer.NEXT";
    static final String ACTION_PREVIOUS = "dm.audiostreamer.PREVIOUS";

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioStreamingManager manager = AudioStreamingManager.getInstance(context);
        String action = intent.getAction();
        if (ACTION_PLAY_PAUSE.equals(action)) {
            if (manager.isPlaying()) {
                manager.onPause();
            } else {
                manager.onPlay(manager.getCurrentAudio());
            }
        } else if (ACTION_NEXT.equals(action)) {
            manager.onSkipToNext();
        } else if (ACTION_PREVIOUS.equals(action)) {
            manager.onSkipToPrevious();
        }
    }
}
