/*
 * Keeps decoded bitmaps in one shared LRU cache keyed by URL and fills a miss by decoding the file
 * whose local path PatternDownloader gives for that URL. The LruCache uses its default entry size
 * of one, so it holds at most 20 bitmaps and drops the least recently used first.
 */
package com.elrebex.diary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.elrebex.diary.manager.PatternDownloader;

public class BitmapCache {

    private static BitmapCache instance = new BitmapCache();

    //Bitmap的LRU缓存
    private LruCache<String, Bitmap> cache = new LruCache<>(20);

    private BitmapCache() {

    }

    public Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = cache.get(url);
        // A failed decode yields null, which putBitmap ignores, so the next call for the same URL
        // reads the file again.
        if (bitmap == null) {
            // 如果该Bitmap对象未缓存，则从本地获取
            bitmap = BitmapFactory.decodeFile(PatternDownloader.getInstance().getLocalPath(url));
            // 将Bitmap对象缓存起来
            putBitmap(url, bitmap);
        }
        return bitmap;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        cache.put(url, bitmap);
    }

    /**
     * The bitmap kept under the key, or null; unlike getBitmap nothing is read from disk.
     */
    public Bitmap get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        putBitmap(key, bitmap);
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cache.remove(key);
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    public void clear()  {
        cache.evictAll();
    }
}
