// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.source.TrackGroupArray): with nothing
// decoded there are no tracks, so the stand-in player reports the empty array.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    private TrackGroupArray() {
    }
}
