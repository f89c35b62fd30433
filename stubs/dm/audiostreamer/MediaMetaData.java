// Stand-in for dm.audiostreamer's MediaMetaData (not served): one track of the play list and its
// last play state.
package dm.audiostreamer;

public class MediaMetaData {

    public String mediaId;
    public String mediaUrl;
    public String mediaTitle;
    public String mediaArtist;
    public String mediaAlbum;
    public String mediaName;
    public String mediaArt;
    /** Length in seconds, as text. */
    public String mediaDuration;
    public String islocked;

    private int playState;

    public String getMediaDuration() {
        return mediaDuration;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
