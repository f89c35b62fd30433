// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.source.MediaSourceEventListener): the
// app passes null for it.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
