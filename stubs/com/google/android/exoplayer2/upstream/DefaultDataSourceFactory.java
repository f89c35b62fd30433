// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.DefaultDataSourceFactory):
// makes data sources that read nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * Both constructors ignore every argument, unlike ExoPlayer's.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
    }

    public DefaultDataSourceFactory(Context context, BandwidthMeter listener, DataSource.Factory baseDataSourceFactory) {
    }

    @Override
    public DefaultDataSource createDataSource() {
        // Each call gives a new source that reads nothing.
        return new DefaultDataSource();
    }
}
