// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.BandwidthMeter): a type the
// app passes on.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
