// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.trackselection.TrackSelection): the
// factory type the app passes on.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
