// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.Timeline): the app only names the type in
// listener signatures.
package com.google.android.exoplayer2;

public final class Timeline {
    Timeline() {
    }
}
