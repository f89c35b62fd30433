// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.source.MediaSource): a media item the
// stand-in player "plays" without loading it.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
