/*
 * Wraps the application's default SharedPreferences in static typed readers and writers, and
 * fetches the store on each call instead of holding it. Every write uses apply, so it returns
 * before the value reaches disk, while a later read from the same store already sees the new
 * value.
 */
package com.elrebex.diary.cache;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrebex.m_common.BaseApplication;

/**
 * The app's settings and one-time flags, kept in the default SharedPreferences of the application
 * context. The getX2 readers read the same store as getX, so a value put with putX is read back by
 * either.
 */
public class SharedPrefs
{
    private static SharedPreferences prefs()
    {
        // The context comes from BaseApplication.getInstance(), so no caller has to pass one.
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }

    public static void putBoolean(String key, boolean value)
    {
        // apply commits in the background, so a crash right after this call can lose the value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue)
    {
        // Reading a key that was written with another type throws ClassCastException instead of
        // returning the default.
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean2(String key, boolean defValue)
    {
        // Delegates with no change, so it behaves exactly like getBoolean.
        return getBoolean(key, defValue);
    }

    public static void putInt(String key, int value)
    {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue)
    {
        return prefs().getInt(key, defValue);
    }

    public static int getInt2(String key, int defValue)
    {
        return getInt(key, defValue);
    }

    public static void putLong(String key, long value)
    {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue)
    {
        return prefs().getLong(key, defValue);
    }

    public static long getLong2(String key, long defValue)
    {
        return getLong(key, defValue);
    }

    public static void putString(String key, String value)
    {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue)
    {
        return prefs().getString(key, defValue);
    }

    public static String getString2(String key, String defValue)
    {
        return getString(key, defValue);
    }

    public static void remove(String key)
    {
        // Once removed, every getter returns the default it is given for this key.
        prefs().edit().remove(key).apply();
    }
}
