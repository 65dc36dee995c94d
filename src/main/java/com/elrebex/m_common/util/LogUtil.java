package com.elrebex.m_common.util;

import android.util.Log;

/**
 * Logging that can be switched off as a whole (the application switches it off at start).
 */
public class LogUtil
{
    private static final String TAG = "Diary";

    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled)
    {
        logEnabled = enabled;
    }

    public static void log(String msg)
    {
        debug(msg);
    }

    public static void debug(String msg)
    {
        d(TAG, msg);
    }

    public static void d(String tag, String msg)
    {
        if (logEnabled)
        {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg)
    {
        if (logEnabled)
        {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg)
    {
        error(TAG, msg);
    }

    public static void error(String msg)
    {
        error(TAG, msg);
    }

    public static void error(String tag, String msg)
    {
        if (logEnabled)
        {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs a message holding JSON, pretty-printed when it parses.
     */
    public static void json(String msg)
    {
        if (!logEnabled || msg == null)
        {
            return;
        }
        String text = msg;
        try
        {
            String trimmed = msg.trim();
            if (trimmed.startsWith("{"))
            {
                text = new org.json.JSONObject(trimmed).toString(2);
            }
            else if (trimmed.startsWith("["))
            {
                text = new org.json.JSONArray(trimmed).toString(2);
            }
        }
        catch (org.json.JSONException e)
        {
            // not JSON on its own: logged as it is
        }
        Log.d(TAG, text);
    }
}
