package com.elrebex.m_common.util;

/**
 * App-wide constants.
 */
public class AppUtil
{
    /**
     * The authority of the FileProvider declared in the manifest.
     */
    public static String getAuthority()
    {
        return "com.elrebex.diary.fileprovider";
    }
}
