/*
 * Singleton file cache rooted in the general cache directory from StoragePaths; the private
 * constructor leaves getInstance as the only way to get it.
 */
package com.elrebex.diary.manager;

import com.elrebex.m_common.util.StoragePaths;

public class ThemeDownloader extends BaseFileCache
{
    private static ThemeDownloader instance;

    public static ThemeDownloader getInstance()
    {
        if(instance == null)
        {
            instance = new ThemeDownloader();
        }
        return instance;
    }

    private ThemeDownloader()
    {

    }

    @Override
    public String getCacheDir()
    {
        return StoragePaths.getCacheDir();
    }
}
