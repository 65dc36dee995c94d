package com.elrebex.m_common.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and directory helpers on paths.
 */
public class FileUtil
{
    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left at the path.
     */
    public static boolean deleteFile(String path)
    {
        if (path == null)
        {
            return false;
        }
        return delete(new File(path));
    }

    public static boolean deleteDir(String path)
    {
        return deleteFile(path);
    }

    private static boolean delete(File file)
    {
        if (!file.exists())
        {
            return true;
        }
        if (file.isDirectory())
        {
            File[] children = file.listFiles();
            if (children != null)
            {
                for (File child : children)
                {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies one file, creating the destination's directory. False when the source is missing or
     * the copy fails.
     */
    public static boolean copyFile(String srcPath, String dstPath)
    {
        try
        {
            File src = new File(srcPath);
            if (!src.isFile())
            {
                return false;
            }
            copy(src, new File(dstPath));
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a directory tree into dstDir (created as needed).
     */
    public static void copyDir(String srcDir, String dstDir) throws IOException
    {
        copyFiltered(srcDir, dstDir, null);
    }

    /**
     * Copies the files and directories of srcDir that the filter accepts (all when it is null) into
     * dstDir, recursing into accepted directories. False when srcDir is not a directory.
     */
    public static boolean copyFiltered(String srcDir, String dstDir, FileFilter filter) throws IOException
    {
        File src = new File(srcDir);
        if (!src.isDirectory())
        {
            return false;
        }
        copyTree(src, new File(dstDir), filter);
        return true;
    }

    private static void copyTree(File srcDir, File dstDir, FileFilter filter) throws IOException
    {
        if (!dstDir.exists() && !dstDir.mkdirs())
        {
            throw new IOException("Cannot create " + dstDir);
        }
        File[] children = srcDir.listFiles(filter);
        if (children == null)
        {
            return;
        }
        for (File child : children)
        {
            File target = new File(dstDir, child.getName());
            if (child.isDirectory())
            {
                copyTree(child, target, filter);
            }
            else
            {
                copy(child, target);
            }
        }
    }

    private static void copy(File src, File dst) throws IOException
    {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists())
        {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try
        {
            OutputStream out = new FileOutputStream(dst);
            try
            {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Moves the contents of srcDir into dstDir (merging with what is there) and removes srcDir.
     * True when srcDir is gone afterwards; a missing srcDir counts as moved.
     */
    public static boolean moveDirectory(String srcDir, String dstDir) throws IOException
    {
        File src = new File(srcDir);
        if (!src.exists())
        {
            return true;
        }
        File dst = new File(dstDir);
        if (src.getCanonicalPath().equals(dst.getCanonicalPath()))
        {
            return true;
        }
        copyTree(src, dst, null);
        return delete(src);
    }
}
