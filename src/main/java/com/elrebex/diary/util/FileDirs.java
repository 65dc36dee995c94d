/*
 * Builds directory and file path strings for diary drafts and auto-saves under the app's internal
 * files directory, and two paths under the external storage root. Draft paths are split per user
 * id; auto-save paths are not. getDraftDir and getAutoSaveDir create the work folder and its
 * image/ subfolder when missing, so the file-path helpers built on them also touch the filesystem.
 */
package com.elrebex.diary.util;

import com.elrebex.diary.DiaryApplication;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.util.StoragePaths;

import java.io.File;

public class FileDirs {
    public static String SEPARATOR = "/";
    public static String DRAFT_DIR = "draft";
    public static String AUTO_SAVE_DIR = "autoSave";

    public static String getDraftRootDir() {
        long userId = UserManager.getInstance().getUserId();
        // A user id of 0 or below maps to the shared "unknown" folder. The result ends with a
        // separator so a name can be appended directly.
        String userIdFlag = (userId > 0) ? String.valueOf(userId) : "unknown";
        return DiaryApplication.getInstance().getFilesDir() + SEPARATOR + DRAFT_DIR + SEPARATOR + userIdFlag + SEPARATOR;
    }

    public static String getDraftDir(String name) {
        String workDir = getDraftRootDir() + name + SEPARATOR;
        File dir = new File(workDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Every draft work folder gets an image/ subfolder, created even if the work folder
        // already existed.
        File imageDir = new File(workDir + "image/");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        return workDir;
    }

    /**
     * Points under external storage rather than internal files, and creates no folders.
     */
    public static String getExternalDir() {
        return StoragePaths.getRootDir() + StoragePaths.draftDirName + SEPARATOR;
    }

    public static String getAutoSaveRootDir() {
        return DiaryApplication.getInstance().getFilesDir() +  SEPARATOR + AUTO_SAVE_DIR + SEPARATOR;
    }

    public static String getAutoSaveDir(String name) {
        String workDir = getAutoSaveRootDir() + name + SEPARATOR;
        // 创建工作目录
        File dir = new File(workDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File imageDir = new File(workDir + "image/");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        return workDir;
    }

    /**
     * Asking for this path creates the auto-save folders through getAutoSaveDir; the JSON file
     * itself is not created here.
     */
    public static String getDiaryModelFile(String name) {
        return getAutoSaveDir(name) + "diary_model.json";
    }

    public static String getDataFile(String name) {
        return getAutoSaveDir(name) + "data.json";
    }

    public static String getExternalDataDir() {
        return StoragePaths.getRootDir() + StoragePaths.autoSaveDirName +  SEPARATOR;
    }

    /**
     * Same result and side effects as getAutoSaveDir.
     */
    public static String getAutoSavePath(String name) {
        return FileDirs.getAutoSaveDir(name);
    }
}
