// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection):
// only its factory is made by the app; there are no tracks to select from.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
