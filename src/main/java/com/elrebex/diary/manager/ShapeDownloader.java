/*
 * Singleton file cache for shape SVGs in the shape directory; it checks for and parses the file at
 * the local path the base class gives for each model's SVG download URL.
 */
package com.elrebex.diary.manager;

import com.elrebex.diary.util.SvgParser;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.model.SVG;

import java.io.File;

public class ShapeDownloader extends BaseFileCache
{
    private static ShapeDownloader instance;

    public static ShapeDownloader getInstance()
    {
        if(instance == null)
        {
            instance = new ShapeDownloader();
        }
        return instance;
    }

    @Override
    public String getCacheDir()
    {
        return StoragePaths.getShapeDir();
    }

    public boolean isDownloaded(ShapeModel shapeModel)
    {
        File mSvgFile = new File(getLocalPath(shapeModel.getSvgDownloadUrl()));
        return mSvgFile.exists();
    }

    /**
     * Parses straight from disk with no existence check, so callers should check isDownloaded
     * first.
     */
    public SVG loadShape(ShapeModel shapeModel)
    {
        SVG svg = SvgParser.parseSvgFile(new File(getLocalPath(shapeModel.getSvgDownloadUrl())));
        return svg;
    }
}
