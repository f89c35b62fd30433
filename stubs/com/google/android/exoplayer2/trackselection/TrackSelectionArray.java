// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.trackselection.TrackSelectionArray):
// the stand-in player reports an empty one.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public TrackSelectionArray(TrackSelection... trackSelections) {
    }
}
