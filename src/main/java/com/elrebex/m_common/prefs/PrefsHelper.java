/*
 * Static string read and write helpers over the application's default SharedPreferences, fetched
 * through BaseApplication.getInstance() on every call.
 */
package com.elrebex.m_common.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrebex.m_common.BaseApplication;

public class PrefsHelper {

    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }

    public static boolean saveString(String key, String value) {
        SharedPreferences sharedPreferences = getDefaultPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns whether the change was
        // saved to storage.
        return editor.commit();
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sharedPreferences = getDefaultPreferences();
        // Returns defValue when nothing is stored under key.
        String temp = sharedPreferences.getString(key, defValue);
        return temp;
    }
}
