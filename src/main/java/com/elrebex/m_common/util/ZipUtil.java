/*
 * Writes zip archives from a single file or a directory tree. zip and zipContents both delete any
 * existing target, open a ZipOutputStream over a CRC32-checked file stream, and pass the source
 * through addToZip. addToZip sends directories to addDirectory and files to addFile, and
 * addDirectory recurses by calling addToZip on each child with the directory's name appended to
 * the entry path. The two entry points differ only in whether a source directory's own name
 * becomes the top folder inside the archive.
 */
package com.elrebex.m_common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil
{
    /**
     * 打包一个文件目录或单个文件
     *
     * @param src 源文件
     * @param dst 生成的压缩文件
     * @param highCompression 高压缩
     */
    public static void zip(String src, String dst, boolean highCompression) throws IOException
    {
        File srcFile = new File(src);
        if (!srcFile.exists())
        {
            // A missing source returns without creating or deleting the destination.
            return;
        }

        File dstFile = new File(dst);
        if (dstFile.exists())
        {
            FileUtil.deleteFile(dstFile.getAbsolutePath());
        }

        FileOutputStream out = new FileOutputStream(dstFile);
        CheckedOutputStream cos = new CheckedOutputStream(out, new CRC32());
        ZipOutputStream zipOut = new ZipOutputStream(cos);
        if (highCompression)
        {
            zipOut.setLevel(Deflater.BEST_COMPRESSION);
        }
        try
        {
            // The entry path starts empty, so a directory "d" holding "a.txt" becomes the entry
            // "d/a.txt".
            addToZip(srcFile, zipOut, "");
        }
        finally
        {
            zipOut.close();
        }
    }

    /**
     * 打包一个文件目录内容或单个文件
     *
     * @param src 源文件
     * @param dst 生成的压缩文件
     * @param highCompression 高压缩
     */
    public static void zipContents(String src, String dst, boolean highCompression) throws IOException
    {
        File srcFile = new File(src);
        if (!srcFile.exists())
        {
            return;
        }

        File dstFile = new File(dst);
        if (dstFile.exists())
        {
            FileUtil.deleteFile(dstFile.getAbsolutePath());
        }

        FileOutputStream out = new FileOutputStream(dstFile);
        CheckedOutputStream cos = new CheckedOutputStream(out, new CRC32());
        ZipOutputStream zipOut = new ZipOutputStream(cos);
        if (highCompression)
        {
            zipOut.setLevel(Deflater.BEST_COMPRESSION);
        }

        try
        {
            if (srcFile.isDirectory())
            {
                File[] files = srcFile.listFiles();
                // Children start at the archive root, so the same "d" with "a.txt" gives the entry
                // "a.txt". A single-file source gives the same result as zip.
                for (File f : files) {
                    addToZip(f, zipOut, "");
                }
            }
            else
            {
                addToZip(srcFile, zipOut, "");
            }

            zipOut.flush();
        }
        finally
        {
            zipOut.close();
        }
    }

    private static void addToZip(File srcFile, ZipOutputStream zipOut, String relativePath) throws IOException
    {
        if (srcFile.isDirectory())
        {
            addDirectory(srcFile, zipOut, relativePath);
        }
        else
        {
            addFile(srcFile, zipOut, relativePath);
        }
    }

    private static void addDirectory(File srcDir, ZipOutputStream zipOut, String relativePath) throws IOException
    {
        if (!srcDir.exists())
        {
            return;
        }

        File[] files = srcDir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            // Only files become entries, so an empty directory adds nothing and is absent from the
            // archive.
            addToZip(files[i], zipOut, relativePath + srcDir.getName() + "/");
        }
    }

    private static void addFile(File srcFile, ZipOutputStream zipOut, String relativePath)
            throws IOException
    {
        if (!srcFile.exists())
        {
            return;
        }
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                srcFile));
        // Entry names are joined with "/", as the zip format expects, whatever the platform
        // separator is.
        ZipEntry entry = new ZipEntry(relativePath + srcFile.getName());
        zipOut.putNextEntry(entry);
        // Copies in 128 KiB chunks until read returns -1. The entry is completed by the next
        // putNextEntry or by closing the stream.
        byte[] buf = new byte[1024 * 128];
        int len;
        while ((len = in.read(buf, 0, 1024 * 128)) != -1)
        {
            zipOut.write(buf, 0, len);
        }
        in.close();
    }
}
