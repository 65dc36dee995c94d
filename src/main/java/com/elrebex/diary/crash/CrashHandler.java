/*
 * Once register is called, this singleton becomes the process-wide default handler and keeps
 * whatever handler was installed before it. On a crash, writeLog runs on the crashing thread
 * before control passes to that earlier handler.
 */
package com.elrebex.diary.crash;

import com.elrebex.m_common.util.DeviceInfo;
import com.elrebex.m_common.util.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception, with the app and device versions, to a file in the Crash
 * directory, then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Created eagerly, so getInstance always returns the same object and register can recognise it
     * by identity.
     */
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler()
    {
    }

    public static CrashHandler getInstance()
    {
        return instance;
    }

    public void register()
    {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Registering twice would otherwise store this object as its own previous handler, and
        // uncaughtException would then call itself without end.
        if (current == this)
        {
            return;
        }
        previousHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        writeLog(thread, throwable);
        // With no earlier handler, the exception is only written to the file.
        if (previousHandler != null)
        {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private void writeLog(Thread thread, Throwable throwable)
    {
        // File names have one-second resolution, and FileWriter truncates, so two crashes in the
        // same second leave only the later report.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        File dir = new File(StoragePaths.getCrashDir());
        dir.mkdirs();
        PrintWriter writer = null;
        try
        {
            writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".txt")));
            writer.println("time: " + time);
            writer.println("app: " + DeviceInfo.getAppVersionName() + " (" + DeviceInfo.getAppVersionCode() + ")");
            writer.println("device: " + DeviceInfo.getDeviceModel() + ", Android " + DeviceInfo.getOsVersion());
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        }
        catch (Exception e)
        {
            // Any failure while logging is swallowed here, so the earlier handler still receives
            // the crash.
            e.printStackTrace();
        }
        finally
        {
            if (writer != null)
            {
                writer.close();
            }
        }
    }
}
