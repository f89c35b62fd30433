// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.source.LoopingMediaSource): the same
// item repeated; as the stand-in player never reaches the end of an item, it plays like the item.
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource extends BaseMediaSource {

    public LoopingMediaSource(MediaSource childSource) {
    }
}
