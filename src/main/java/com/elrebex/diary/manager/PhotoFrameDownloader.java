/*
 * Singleton file cache for photo frames. download records the frame id, so getCacheDir points into
 * that frame's own subdirectory, then passes the thumbnail and SVG URLs to the base downloadAll.
 * The path getters and isDownloaded rebuild the same per-frame location from the model's id and
 * each URL's last segment.
 */
package com.elrebex.diary.manager;

import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_model.model.FrameModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoFrameDownloader extends BaseFileCache
{
    private static PhotoFrameDownloader instance;

    public static PhotoFrameDownloader getInstance()
    {
        if(instance == null)
        {
            instance = new PhotoFrameDownloader();
        }
        return instance;
    }

    /**
     * Set only by download and never reset, so after one download getCacheDir keeps naming that
     * frame's subdirectory; 0 selects the shared frame directory.
     */
    private long frameId;
    @Override
    public String getCacheDir()
    {
        if(frameId != 0)
        {
            return StoragePaths.getFrameDir() + frameId + StoragePaths.separator;
        }
        return StoragePaths.getFrameDir();
    }

    public void download(FrameModel frameModel, DownloadCallback.SimpleDownloadCallback downloadCallback)
    {
        this.frameId = frameModel.getPhotoFrameId();
        List<String> downloadUrls = new ArrayList<>();
        downloadUrls.add(frameModel.getThumbUrl());
        downloadUrls.add(frameModel.getSvgDownloadUrl());
        downloadAll(downloadUrls, downloadCallback);
    }

    /**
     * Everything after the last slash is the file name; for a URL ending in "/a/b.svg" and frame
     * id 7, the result is the frame directory + "7" + separator + "b.svg".
     */
    public String getSvgPath(FrameModel frameModel)
    {
        String mSvgName = frameModel.getSvgDownloadUrl().substring(frameModel.getSvgDownloadUrl().lastIndexOf("/") + 1,
                frameModel.getSvgDownloadUrl().length());
        return StoragePaths.getFrameDir() + frameModel.getPhotoFrameId() + StoragePaths.separator + mSvgName;
    }

    public String getThumbPath(FrameModel frameModel)
    {
        String mThumbName = frameModel.getThumbUrl().substring(frameModel.getThumbUrl().lastIndexOf("/") + 1,
                frameModel.getThumbUrl().length());
        return StoragePaths.getFrameDir() + frameModel.getPhotoFrameId() + StoragePaths.separator + mThumbName;
    }

    /**
     * True only when both the SVG and the thumbnail files exist.
     */
    public boolean isDownloaded(FrameModel frameModel)
    {
        File mSvgFile = new File(getSvgPath(frameModel));
        File mThumbFile = new File(getThumbPath(frameModel));
        return mSvgFile.exists() && mThumbFile.exists();
    }
}
