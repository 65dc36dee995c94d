/*
 * Singleton file cache whose only specialization is storing its files in the paint directory from
 * StoragePaths.
 */
package com.elrebex.diary.manager;

import com.elrebex.m_common.util.StoragePaths;

public class PatternDownloader extends BaseFileCache
{
    private static PatternDownloader instance;

    public static PatternDownloader getInstance()
    {
        if(instance == null)
        {
            instance = new PatternDownloader();
        }
        return instance;
    }

    @Override
    public String getCacheDir()
    {
        return StoragePaths.getPaintDir();
    }
}
