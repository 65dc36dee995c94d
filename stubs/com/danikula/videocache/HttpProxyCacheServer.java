// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), written from the
// app's calls. No local proxy: getProxyUrl answers the cached file (file://) once it is complete;
// otherwise it starts downloading the URL with OkHttp into the cache directory (named by
// Md5FileNameGenerator, written to a ".download" file and renamed when complete) and answers the
// original URL, so the player streams it meanwhile. Registered CacheListeners hear the progress on
// the main thread.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        startDownload(url);
        return url;
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            if (!list.contains(cacheListener)) {
                list.add(cacheListener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(cacheListener);
            }
        }
    }

    private File getCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void startDownload(final String url) {
        synchronized (downloading) {
            if (!downloading.add(url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                }
            }
        });
    }

    private void download(String url) throws IOException {
        File target = getCacheFile(url);
        File partial = new File(target.getPath() + ".download");
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download failed: " + response.code() + " " + url);
            }
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            notifyListeners(partial, url, percent);
                        }
                    }
                }
            }
            if (total > 0 && done < total) {
                partial.delete();
                throw new IOException("Download incomplete: " + url);
            }
        }
        if (!partial.renameTo(target)) {
            partial.delete();
            throw new IOException("Could not move the cached file into place: " + target);
        }
        notifyListeners(target, url, 100);
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<CacheListener> copy;
                synchronized (listeners) {
                    List<CacheListener> list = listeners.get(url);
                    copy = list == null ? new ArrayList<CacheListener>() : new ArrayList<>(list);
                }
                for (CacheListener listener : copy) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    public static final class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
