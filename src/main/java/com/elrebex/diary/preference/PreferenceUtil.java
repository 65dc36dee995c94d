package com.elrebex.diary.preference;

import com.elrebex.diary.cache.SharedPrefs;

/**
 * Reads and writes the same store as {@link SharedPrefs}, so a key such as
 * PREF_TIME_LAST_REFRESH_FOLLOW_DIARY_LIST is shared by both.
 */
public class PreferenceUtil
{
    public static void putInt(String key, int value)
    {
        SharedPrefs.putInt(key, value);
    }

    public static int getInt(String key, int defValue)
    {
        return SharedPrefs.getInt(key, defValue);
    }

    public static void putLong(String key, long value)
    {
        SharedPrefs.putLong(key, value);
    }

    public static long getLong(String key, long defValue)
    {
        return SharedPrefs.getLong(key, defValue);
    }
}
