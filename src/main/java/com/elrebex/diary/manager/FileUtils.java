package com.elrebex.diary.manager;

import android.content.Context;

import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_common.util.StoragePaths;

import java.io.File;
import java.util.Locale;

/**
 * The settings screen's cache: everything the app keeps under its storage root (image cache,
 * downloaded materials, upload packages, logs...), all of which can be fetched or built again.
 */
public class FileUtils
{
    /**
     * The total size of the files under the directory, as text such as "0B", "512KB", "12.3MB".
     */
    public static String readFileText(File dir)
    {
        return formatSize(sizeOf(dir));
    }

    /**
     * Deletes every file under the storage root, keeping the directories (and the ".nomedia"
     * marker) so the paths the app writes to stay valid, and empties the in-memory bitmap cache.
     */
    public static void clearCache(Context context)
    {
        deleteFiles(new File(StoragePaths.getRootDir()));
        BitmapCache.getInstance().clear();
    }

    private static long sizeOf(File file)
    {
        if (file == null || !file.exists())
        {
            return 0;
        }
        if (file.isFile())
        {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteFiles(File dir)
    {
        File[] children = dir.listFiles();
        if (children == null)
        {
            return;
        }
        for (File child : children)
        {
            if (child.isDirectory())
            {
                deleteFiles(child);
            }
            else if (!".nomedia".equals(child.getName()))
            {
                child.delete();
            }
        }
    }

    private static String formatSize(long bytes)
    {
        if (bytes < 1024)
        {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024)
        {
            return String.format(Locale.US, "%.0fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024)
        {
            return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
