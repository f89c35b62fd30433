// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.DefaultLoadControl): nothing is loaded.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl() {
    }
}
