// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.cache.CacheDataSource): reads
// nothing.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource implements DataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    /** Passed as null by the app. */
    public interface EventListener {
    }

    /**
     * Every argument is ignored, so nothing is read through the cache or upstream.
     */
    public CacheDataSource(SimpleCache cache, DataSource upstream, DataSource cacheReadDataSource,
                           CacheDataSink cacheWriteDataSink, int flags, EventListener eventListener) {
    }
}
