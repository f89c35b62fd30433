/*
 * Builds ExoPlayer data sources that serve media from a disk cache and fetch from the network on a
 * miss. The constructor prepares one upstream factory with a shared bandwidth meter. Each
 * createDataSource call wraps a fresh upstream source around a single process-wide SimpleCache,
 * which is created lazily on the first call. The cache size limit is taken from whichever instance
 * creates the cache first; later instances' maxCacheSize has no effect.
 */
package com.jaltanex.katesharma;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class CacheDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final long maxFileSize, maxCacheSize;
    private final DefaultDataSourceFactory defaultDatasourceFactory;
    /**
     * Static, so every factory instance writes to the same "media" folder through one cache
     * object.
     */
    private static SimpleCache sharedCache;

    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        super();
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        String userAgent = Util.getUserAgent(this.context, this.context.getString(R.string.app_name));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        defaultDatasourceFactory = new DefaultDataSourceFactory(this.context,
                bandwidthMeter,
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        SimpleCache simpleCache;
        // Holding the class lock stops two threads from each building a cache over the same
        // folder.
        synchronized (CacheDataSourceFactory.class) {
            if (sharedCache == null) {
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
                sharedCache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
            }
            simpleCache = sharedCache;
        }
        // The sink splits cached data into files of at most maxFileSize bytes, so with 5 MB a 12
        // MB stream becomes three files. The flags make reads wait on locked cache spans and go
        // upstream when the cache fails.
        return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
