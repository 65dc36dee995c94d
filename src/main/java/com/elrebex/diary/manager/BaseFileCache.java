/*
 * Base for file caches that download URLs into a directory chosen by the subclass, naming each
 * local file after the last segment of its URL. A file already on disk counts as cached, so
 * download and downloadAll only start network calls for missing files. Both relay progress and
 * results to a SimpleDownloadCallback and record each call in pendingRequests so that cancelAll
 * can stop them. The two download methods and cancelAll are synchronized on the instance, which
 * guards that list.
 */
package com.elrebex.diary.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.api.DownloadResponseBody;
import com.elrebex.diary.util.LruCache2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public abstract class BaseFileCache implements DownloadCallback {
    /**
     * Grows with every started download and is emptied only by cancelAll.
     */
    protected List<Call<ResponseBody>> pendingRequests = new ArrayList<Call<ResponseBody>>();
    private LruCache2<String, Bitmap> memoryCache;

    public BaseFileCache() {
        // Heap limit in kilobytes; for a 256 MB limit this is 262144, which gives a cache capacity
        // of 32768.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // 取出内存缓存的1/8
        int cacheSize = maxMemory / 8;
        memoryCache = new LruCache2<String, Bitmap>(cacheSize) {
        };

        // getCacheDir runs here inside the base constructor, before subclass field initializers,
        // so it must not depend on them.
        ensureDirectory();
    }

    public void ensureDirectory() {
        String dir = getCacheDir();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        return getCacheDir() + filename;
    }

    public synchronized void download(final String url, final SimpleDownloadCallback callback) {
        // Repeated here so that a directory deleted since construction is recreated before
        // anything is written.
        ensureDirectory();

        if (TextUtils.isEmpty(url)) {
            // An empty URL is answered with onStart only, never onComplete or onError.
            if (callback != null) {
                callback.onStart();
            }
            return;
        }
        final String path = getLocalPath(url);
        File file = new File(path);
        // An existing file is treated as a finished download without checking its content.
        if (file.exists()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        Call<ResponseBody> call = DiaryApiClient.getInstance().startDownload(url, new DownloadResponseBody(path) {


            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onProgress(float progress, long total, boolean done) {
                if (callback != null) {
                    callback.onProgress(progress, total, done);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    // On failure the callback gets onStart before onError.
                    callback.onStart();
                    callback.onError(error);
                }
            }
        });
        pendingRequests.add(call);
    }

    /**
     * 批量下载
     */
    public synchronized void downloadAll(List<String> urls, final SimpleDownloadCallback callback) {
        ensureDirectory();

        if (urls == null || urls.isEmpty()) {
            return;
        }

        // Maps each distinct URL to 1 when its file is present or the URL is empty, and to 0
        // otherwise; duplicate URLs collapse into one entry.
        final Map<String, Integer> counts = new HashMap<>();

        for (String url : urls) {
            // 已存在或无效的地址视为已完成
            counts.put(url, TextUtils.isEmpty(url) || new File(getLocalPath(url)).exists() ? 1 : 0);
        }

        int pendingCount = 0;
        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);

            if (TextUtils.isEmpty(url)) {
                continue;
            }

            File file = new File(getLocalPath(url));
            if (!file.exists()) {
                Call<ResponseBody> call = DiaryApiClient.getInstance().startDownload(url, new DownloadResponseBody(getLocalPath(url)) {

                    @Override
                    public void onError(String error) {
                        if (callback != null) {
                            callback.onStart();
                            callback.onError(error);
                        }
                        // The entry was already 0; a failed URL keeps the sum below counts.size(),
                        // so the batch never reaches onComplete.
                        counts.put(url, 0);
                    }

                    @Override
                    public void onProgress(float progress, long total, boolean done) {
                        if (callback != null) {
                            callback.onProgress(progress, total, done);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        counts.put(url, 1);
                        int current = 0;
                        // Sums the flags; the total equals counts.size() only at the last key and
                        // only when every entry is 1. Example: with three URLs, one cached and two
                        // downloading, the first success sums to 2 and only the second success
                        // reaches 3 and calls onComplete.
                        for (String key : counts.keySet()) {
                            current += counts.get(key);
                            if (current == counts.size() && callback != null) {
                                callback.onComplete();
                            }
                        }
                    }
                });
                pendingRequests.add(call);

                pendingCount += 1;
            }
        }

        // Nothing needed downloading, so completion is reported at once; a null or empty list
        // returned earlier without any callback.
        if (pendingCount == 0) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * 当前文件是否已下载
     */
    public boolean isDownloaded(String url) {
        // Null or empty URLs are never considered downloaded.
        if (url == null || "".equals(url)) {
            return false;
        }

        File file = new File(getLocalPath(url));

        return file.exists();
    }

    public synchronized void cancelAll() {
        for (Call<ResponseBody> call : pendingRequests) {
            if (call == null) {
                continue;
            }

            call.cancel();
        }
        // Cancelled calls are dropped so the list starts empty for later downloads.
        pendingRequests.clear();
    }

    /**
     * Directory path used by ensureDirectory and as the prefix in getLocalPath.
     */
    public abstract String getCacheDir();
}
