// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.source.ConcatenatingMediaSource): a
// playlist; each source is one window of the stand-in player.
package com.google.android.exoplayer2.source;

public final class ConcatenatingMediaSource extends BaseMediaSource {
    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    public int getSize() {
        return mediaSources.length;
    }
}
