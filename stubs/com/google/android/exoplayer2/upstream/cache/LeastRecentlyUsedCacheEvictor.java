// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor):
// nothing is cached, so nothing is evicted.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor {
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
