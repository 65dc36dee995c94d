package com.elrebex.diary.progressmanager;

import com.elrebex.diary.progressmanager.body.ProgressInfo;

/**
 * Receives the upload progress of the requests sent to the URL it is registered for with
 * ProgressManager. Both methods are called on the main thread.
 */
public interface UploadProgressListener {
    void onUploadProgress(ProgressInfo progressInfo);

    void onUploadError(long id, Exception e);
}
