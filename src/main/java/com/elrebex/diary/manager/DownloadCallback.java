/*
 * Declares a nested callback class whose start, progress, completion and error hooks all do
 * nothing until a subclass overrides them.
 */
package com.elrebex.diary.manager;

public interface DownloadCallback
{
    class SimpleDownloadCallback
    {
        public void onStart()
        {

        }
        public void onProgress(float progress, long total, boolean done)
        {

        }
        public void onComplete()
        {

        }
        public void onError(String errorMsg)
        {

        }
    }
}
