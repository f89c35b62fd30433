// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2.upstream.cache.SimpleCache): nothing is
// loaded, so nothing is cached and no file is written.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }
}
