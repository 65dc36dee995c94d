package com.elrebex.diary.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * An LRU cache whose size is counted in kilobytes: a Bitmap weighs its byte count / 1024 (at
 * least 1), any other value 1.
 */
public class LruCache2<K, V> extends LruCache<K, V>
{
    public LruCache2(int maxSizeKb)
    {
        super(maxSizeKb);
    }

    @Override
    protected int sizeOf(K key, V value)
    {
        if (value instanceof Bitmap)
        {
            return Math.max(1, ((Bitmap) value).getByteCount() / 1024);
        }
        return 1;
    }
}
