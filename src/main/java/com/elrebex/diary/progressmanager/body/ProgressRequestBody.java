/*
 * Counts the bytes a wrapped request body writes and posts each step to every listener on the
 * given handler. writeTo wraps the sink in a forwarding sink that adds each write's byteCount to a
 * running ProgressInfo and reports a snapshot copy. It marks that copy finished once a known
 * length is reached. For an unknown or zero length, a single finished report follows the flush
 * instead. A failure while writing posts onUploadError to each listener and is rethrown.
 */
package com.elrebex.diary.progressmanager.body;

import android.os.Handler;

import com.elrebex.diary.progressmanager.UploadProgressListener;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the bytes written to the listeners, on the given handler's
 * thread.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final UploadProgressListener[] listeners;
    private final Handler handler;
    /**
     * Seeded from the clock and shared by all bodies, so each body gets its own id and listeners
     * can tell concurrent uploads apart.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());
    private final long id = NEXT_ID.getAndIncrement();

    public ProgressRequestBody(Handler handler, RequestBody delegate, UploadProgressListener[] listeners) {
        this.handler = handler;
        this.delegate = delegate;
        this.listeners = listeners;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final ProgressInfo info = new ProgressInfo(id);
        try {
            // contentLength may throw; -1 then marks the length as unknown, which keeps getPercent
            // at 0 and turns off the in-stream finish.
            info.setContentLength(delegate.contentLength());
        } catch (IOException e) {
            info.setContentLength(-1);
        }

        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                info.setCurrentBytes(info.getCurrentBytes() + byteCount);
                boolean finish = info.getContentLength() > 0 && info.getCurrentBytes() >= info.getContentLength();
                if (finish) {
                    info.setFinish(true);
                }
                // A copy is posted because info keeps changing on this writing thread while the
                // handler's thread reads earlier reports.
                report(copyOf(info, finish));
            }
        });

        try {
            delegate.writeTo(countingSink);
            // Flushing pushes the buffered bytes through the counting sink, so the last write is
            // counted before the length check below.
            countingSink.flush();
            if (info.getContentLength() <= 0) {
                info.setFinish(true);
                report(copyOf(info, true));
            }
        } catch (final IOException | RuntimeException e) {
            for (final UploadProgressListener listener : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadError(id, e);
                    }
                });
            }
            throw e;
        }
    }

    private ProgressInfo copyOf(ProgressInfo info, boolean finish) {
        ProgressInfo copy = new ProgressInfo(id);
        copy.setContentLength(info.getContentLength());
        copy.setCurrentBytes(info.getCurrentBytes());
        copy.setFinish(finish);
        return copy;
    }

    private void report(final ProgressInfo info) {
        for (final UploadProgressListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUploadProgress(info);
                }
            });
        }
    }
}
