/*
 * Application base that records the first constructed instance in a static field. In onCreate it
 * also creates a Handler on the main looper, used for posting work to the main thread.
 */
package com.elrebex.m_common;

import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

public abstract class BaseApplication extends MultiDexApplication
{
    private static BaseApplication sInstance;
    private Thread mainThread;
    private Handler mainHandler;

    /**
     * Returns null until onCreate has run.
     */
    public Handler getMainHandler()
    {
        return mainHandler;
    }

    public BaseApplication()
    {
        // Only the first constructed instance is kept, and getInstance returns null before any
        // construction.
        if (null == sInstance)
        {
            sInstance = this;
        }
    }

    public static BaseApplication getInstance()
    {
        return sInstance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mainThread = Thread.currentThread();
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
