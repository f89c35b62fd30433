// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.source.BaseMediaSource): base of the
// stand-in sources.
package com.google.android.exoplayer2.source;

public abstract class BaseMediaSource implements MediaSource {
}
