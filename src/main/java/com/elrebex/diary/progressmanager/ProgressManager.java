/*
 * Keeps one process-wide map from request URL to upload listeners, plus a network interceptor that
 * a client gets when its builder is passed through with(). For each request with a body whose full
 * URL string has listeners, the interceptor swaps the body for a ProgressRequestBody. That body
 * posts progress to those listeners through a main-looper handler. Other requests pass through
 * unchanged. All map access is synchronized on the map, so register and unregister can be called
 * from any thread.
 */
package com.elrebex.diary.progressmanager;

import android.os.Handler;
import android.os.Looper;

import com.elrebex.diary.progressmanager.body.ProgressRequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registry of upload progress listeners keyed by request URL. A client built from a builder passed
 * through with() reports the body of every request whose URL has listeners to them.
 */
public class ProgressManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ProgressManager instance;

    private final Map<String, List<UploadProgressListener>> uploadListeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(wrapRequestBody(chain.request()));
        }
    };

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }

    private ProgressManager() {
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(interceptor);
    }

    /**
     * Several listeners may share one URL; the same listener added twice is reported to twice.
     */
    public void register(String url, UploadProgressListener listener) {
        synchronized (uploadListeners) {
            List<UploadProgressListener> listeners = uploadListeners.get(url);
            if (listeners == null) {
                listeners = new ArrayList<>();
                uploadListeners.put(url, listeners);
            }
            listeners.add(listener);
        }
    }

    public void unregister(String url) {
        synchronized (uploadListeners) {
            // Drops every listener of the URL at once; there is no way to remove a single one.
            uploadListeners.remove(url);
        }
    }

    private Request wrapRequestBody(Request request) {
        if (request.body() == null) {
            return request;
        }
        UploadProgressListener[] listeners;
        synchronized (uploadListeners) {
            List<UploadProgressListener> list = uploadListeners.get(request.url().toString());
            if (list == null || list.isEmpty()) {
                return request;
            }
            // The listeners are copied under the lock so that later register or unregister calls
            // don't change the set this upload reports to.
            listeners = list.toArray(new UploadProgressListener[list.size()]);
        }
        return request.newBuilder()
                .method(request.method(), new ProgressRequestBody(handler, request.body(), listeners))
                .build();
    }
}
