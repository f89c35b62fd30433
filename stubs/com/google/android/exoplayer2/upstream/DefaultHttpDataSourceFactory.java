// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory):
// makes data sources that read nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, BandwidthMeter listener) {
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource();
    }
}
