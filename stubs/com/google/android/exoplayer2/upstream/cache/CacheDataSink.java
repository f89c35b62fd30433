// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.cache.CacheDataSink): writes
// nothing.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSink {
    public CacheDataSink(SimpleCache cache, long maxCacheFileSize) {
    }
}
