// Stand-in for dm.audiostreamer's CurrentSessionCallback (not served): what AudioStreamingManager
// reports to the screen that subscribed. States are android.media.session.PlaybackState values
// (the same numbers as PlaybackStateCompat); positions are in milliseconds.
package dm.audiostreamer;

public interface CurrentSessionCallback {

    void updatePlaybackState(int state);

    void playSongComplete();

    void currentSeekBarPosition(int progress);

    void playCurrent(int indexP, MediaMetaData currentAudio);

    void playNext(int indexP, MediaMetaData currentAudio);

    void playPrevious(int indexP, MediaMetaData currentAudio);
}
