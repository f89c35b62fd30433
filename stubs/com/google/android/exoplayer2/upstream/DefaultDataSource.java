// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.DefaultDataSource): made by
// DefaultDataSourceFactory; reads nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultDataSource implements DataSource {
    DefaultDataSource() {
    }
}
