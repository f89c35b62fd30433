// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.DataSource): the types the app
// implements and passes on; the stand-in player reads no data.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
