// Stand-in for AndroidVideoCache (com.danikula.videocache.CacheListener): told how much of a URL's
// file is cached (percentsAvailable 100 = complete).
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
