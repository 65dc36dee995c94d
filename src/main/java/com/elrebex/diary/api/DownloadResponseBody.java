/*
 * Downloads a file through Retrofit and reports its stages through overridable hooks. A Handler on
 * the main looper calls those hooks, whatever thread posted the message. Used as a Callback,
 * onResponse copies the body to filePath and posts progress and success or an error, then end;
 * onFailure posts error and end. Used as a ResponseBody wrapping the body passed to
 * setResponseBody, source() posts start and then posts progress on each read. The messages carry
 * no data; the hooks read the shared fields when each message is handled.
 */
package com.elrebex.diary.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elrebex.m_common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadResponseBody extends ResponseBody implements Callback<ResponseBody>{

    private ResponseBody responseBody;
    private BufferedSource source;
    private Call<ResponseBody> call;
    private String filePath;

    private final int MSG_START = 0;
    private final int MSG_SUCCESS = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_PROGRESS = 3;
    private final int MSG_END = 4;

    /**
     * The posting thread writes these fields and handleMessage reads them later, so a hook sees
     * the latest value, not the one current when the message was sent.
     */
    private float progress;
    private long totalLength;
    private boolean saved;
    private String errorMessage;

    /**
     * Messages are handled in the order sent: on success the hooks run progress, success, end, and
     * on any failure they run error, end.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    LogUtil.info("ApiDownload", "start");
                    onStart();
                    break;
                case MSG_SUCCESS:
                    LogUtil.info("ApiDownload", "success");
                    onSuccess();
                    break;
                case MSG_ERROR:
                    LogUtil.error("ApiDownload", errorMessage);
                    onError(errorMessage);
                    break;
                case MSG_PROGRESS:
                    LogUtil.info("ApiDownload", "progress=" + progress + ",length=" + totalLength);
                    onProgress(progress, totalLength, saved);
                    break;
                case MSG_END:
                    LogUtil.info("ApiDownload", "end");
                    onEnd();
                    break;
                default:
            }
        }
    };

    public DownloadResponseBody(String path) {
        filePath = path;
    }

    public void setResponseBody(ResponseBody body) {
        responseBody = body;
    }

    /**
     * contentType and contentLength delegate to the wrapped body, so setResponseBody must be
     * called before them.
     */
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        this.call = call;
        if (response.isSuccessful()) {
            // The whole body is written synchronously before any message is posted. saved is set
            // to true so the final progress call marks a finished file write.
            if(writeResponseToDisk(response.body())) {
                saved = true;
                handler.sendEmptyMessage(MSG_PROGRESS);
                handler.sendEmptyMessage(MSG_SUCCESS);
            } else {
                errorMessage = "保存失败";
                handler.sendEmptyMessage(MSG_ERROR);
            }
        } else {  // 请求失败
            errorMessage = "下载失败";
            handler.sendEmptyMessage(MSG_ERROR);
        }
        // End is posted on every path, after either success or error.
        handler.sendEmptyMessage(MSG_END);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        // 网络错误
        errorMessage = ApiError.getErrorMessage(t);
        handler.sendEmptyMessage(MSG_ERROR);
        handler.sendEmptyMessage(MSG_END);
    }

    /**
     * 将响应的当前的数据包写入磁盘
     */
    private boolean writeResponseToDisk(ResponseBody body){
        try {
            // Missing parent directories are created. A mkdirs failure is only logged; opening the
            // output stream then throws, and the inner catch handles it.
            final File videoFile = new File(filePath);

            final File parentFile = videoFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                boolean res = parentFile.mkdirs();
                if (res) {
                    Log.d("ApiDownload", "writeResponseBodyToDisk: 创建文件夹成功： " + parentFile.getName());
                } else {
                    Log.d("ApiDownload", "writeResponseBodyToDisk: 创建文件夹失败： " + parentFile.getName());
                }
            }

            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(videoFile);

                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;

            } catch (IOException e) {
                e.printStackTrace();
                // A partly written file would count as downloaded, since callers only check exists().
                videoFile.delete();
                return false;
            } finally {
                // If close throws here, that IOException replaces a pending return true and
                // reaches the outer catch, so the method returns false.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once, and only that first call posts MSG_START. If wrapping
        // throws, source stays null, an error is posted and null is returned, so the next call
        // tries again.
        if (source == null) {
            try {
                handler.sendEmptyMessage(MSG_START);
                source = Okio.buffer(wrapSource(responseBody.source()));
            } catch (Exception e) {
                // 响应错误
                errorMessage = ApiError.getErrorMessage(e);
                handler.sendEmptyMessage(MSG_ERROR);
            }
        }
        return source;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0l;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // At end of stream super.read returns -1, which adds nothing to the count but
                // still posts a progress message.
                long bytes = super.read(sink, byteCount);
                bytesRead += (bytes != -1 ? bytes : 0);
                // Fraction of the declared length read so far; for example, 1024 of 4096 bytes
                // gives 0.25.
                progress = bytesRead * 1.0f / responseBody.contentLength();
                totalLength = responseBody.contentLength();
                saved = false;
                handler.sendEmptyMessage(MSG_PROGRESS);
                return bytes;
            }
        };
    }

    /**
     * Hooks do nothing by default; subclasses override the ones they need, and each one runs on
     * the main thread.
     */
    public void onSuccess() {

    }

    public void onProgress(float progress, long length, boolean saved) {

    }

    public void onError(String errorMessage) {

    }

    public void onStart() {

    }

    public void onEnd() {

    }
}
