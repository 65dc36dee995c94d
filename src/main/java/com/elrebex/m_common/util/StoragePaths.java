/*
 * Builds the app's file system paths as strings, with each directory path ending in "/" so that
 * names can be appended directly. Every path hangs off getRootDir, which is checked on each call.
 * It is a folder named after the package on external storage when that is mounted, and otherwise a
 * private app directory, so the same getter can return different roots as the mount state changes.
 * init must run first, to set the real package name and create the fixed directory tree. The
 * diary, work and dynamic getters create their own folders on demand, while the other getters only
 * build strings.
 */
package com.elrebex.m_common.util;

import android.content.Context;
import android.os.Environment;

import com.elrebex.m_common.BaseApplication;

import java.io.File;
import java.util.UUID;

public class StoragePaths {
    public static String cacheDirName = "Cache";
    public static String userDirName = "User";
    public static String diaryDirName = "Diary";
    public static String imageDirName = "image";
    public static String paintDirName = "Paint";
    public static String wallpaperDirName = "Wallpaper";
    public static String typefaceDirName = "Typeface";
    public static String stickyDirName = "Sticky";
    public static String photoDirName = "Photo";
    public static String snapshotDirName = "Snapshot";
    public static String imageCacheDirName = "ImageCache";
    public static String separator = "/";
    public static String apkSuffix = ".apk";
    public static String draftDirName = "Draft";
    public static String autoSaveDirName = "AutoSave";
    public static String webImageDirName = "webimage";
    public static String logDirName = "Log";
    public static String materialDirName = "Material";
    public static String bgmDirName = "BGM";
    /**
     * Used only until init replaces it, and both root variants are named after it.
     */
    private static String appPackage = "com.elrebex.diary";
    /**
     * Unlike the other names, this one carries its own trailing separator, so callers append it
     * without adding one.
     */
    public static String svgDirName = "SVG" + StoragePaths.separator;
    public static String frameDirName = "Frame";
    public static String shapeDirName = "Shape";
    public static String crashDirName = "Crash";

    public static void init(Context context) {
        appPackage = context.getPackageName();
        // mkdirs also creates missing parents, so the Material folder appears through its
        // subfolders. Its boolean result is not checked.
        new File(getRootDir()).mkdirs();
        new File(getCacheDir()).mkdirs();
        new File(getUserDir()).mkdirs();
        new File(getImageCacheDir()).mkdirs();
        new File(getLogDir()).mkdirs();
        new File(getCrashDir()).mkdirs();
        new File(getPaintDir()).mkdirs();
        new File(getTypefaceDir()).mkdirs();
        new File(getStickyDir()).mkdirs();
        new File(getWallpaperDir()).mkdirs();
        new File(getFrameDir()).mkdirs();
        new File(getShapeDir()).mkdirs();

        // The root path ends in a separator, so this creates a ".nomedia" marker inside the root
        // folder, which tells media scanners to skip it.
        createNoMediaFile(getRootDir());
    }

    private static void createNoMediaFile(String dirPath) {
        // dirPath must already end with a separator, or the marker is created beside the folder
        // instead of inside it.
        File file = new File(dirPath + ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static String getTypefaceDir() {
        return getMaterialDir() + typefaceDirName + separator;
    }

    public static String getStickyDir() {
        return getMaterialDir() + stickyDirName + separator;
    }

    public static String getFrameDir() {
        return getMaterialDir() + frameDirName + separator;
    }

    public static String getShapeDir() {
        return getMaterialDir() + shapeDirName + separator;
    }

    /**
     * 获得日记根目录
     */
    public static String getDiaryDir() {
        String diaryDirPath = getRootDir() + diaryDirName + separator;
        File file = new File(diaryDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return diaryDirPath;
    }

    public static String getWallpaperDir() {
        return getMaterialDir() + wallpaperDirName + separator;
    }

    public static String getCacheDir() {
        return getRootDir() + cacheDirName + separator;
    }

    public static String getUserDir() {
        return getRootDir() + userDirName + separator;
    }

    public static String getRootDir() {
        // Evaluated on every call rather than cached, so paths built at different times can point
        // to different roots.
        if (isExternalStorageMounted()) {
            return getExternalRootDir();
        } else {
            return getInternalRootDir();
        }
    }

    public static String getExternalRootDir() {
        // External storage at /storage/emulated/0 and package "p" give "/storage/emulated/0/p/".
        return Environment.getExternalStorageDirectory().getAbsolutePath() + separator + appPackage + separator;
    }

    public static String getInternalRootDir() {
        // Context.getDir creates the private directory when it is missing, so this root exists as
        // soon as it is returned.
        return BaseApplication.getInstance().getDir(appPackage, Context.MODE_PRIVATE).getAbsolutePath() + separator;
    }

    /**
     * 新建图片的相对路径
     *
     * @param isPng
     */
    public static String newImagePath(boolean isPng) {
        // Returns a relative path only, for example "image/<uuid>.png", which callers join to a
        // base directory.
        return imageDirName + separator + UUID.randomUUID().toString() + (isPng ? ".png" : ".jpg");
    }

    public static String getLogDir() {
        return getRootDir() + separator + logDirName + separator;
    }

    public static String getCrashDir() {
        return getRootDir() + separator + crashDirName + separator;
    }

    public static String getMaterialDir() {
        return getRootDir() + materialDirName + separator;
    }

    public static String getImageCacheDir() {
        return getRootDir() + imageCacheDirName + separator;
    }

    public static String getPaintDir() {
        return getMaterialDir() + paintDirName + separator;
    }

    /**
     * 用户缓存的信息图片路径
     */
    public static String getUserImagePath() {
        return getUserDir() + "userImg" + ".jpg";
    }

    /**
     * 日记目录下的压缩包路径
     */
    public static String getZipPath(String name) {
        return getDiaryDir() + name + ".zip";
    }

    /**
     * 日记目录下的工作目录
     */
    public static String getWorkDir(String name) {
        // Each name gets its own folder under the diary directory, created on first request.
        // getZipPath uses the same name for the archive beside it.
        String workDir = getDiaryDir() + name + separator;
        File file = new File(workDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return workDir;
    }

    public static String getBgmDir() {
        return getRootDir() + bgmDirName + separator;
    }

    /**
     * 获取封面图片路径
     */
    public static String getCoverPath() {
        return getRootDir() + "cover.jpg";
    }

    public static String getAlbumDir() {
        // Points to a named album folder in the shared Pictures directory. The path has no
        // trailing separator, so getAlbumFilePath adds one.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + separator + "青柠手帐";
    }

    public static String getAlbumFilePath(String fileName) {
        return getAlbumDir() + separator + fileName + ".jpg";
    }

    /**
     * 获取动态资源路径
     */
    public static String getDynamicDir(String productId) {
        // productId is placed into the path as given. The folder is created here, while
        // getDynamicZipPath only builds the sibling "<productId>.zip" path.
        String path = getRootDir() + "Dynamic/" + productId + separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 获取动态资源压缩包路径
     */
    public static String getDynamicZipPath(String productId) {
        return getRootDir() + "Dynamic/" + productId + ".zip";
    }
}
