/*
 * Carries one wallpaper category as a CategoryModel. Its id, name, status and icon fields are
 * plain get/set pairs. The overrides expose the id and name through the generic getTypeId and
 * getTypeName, so shared category code can read them without knowing this subclass.
 */
package com.elrebex.m_model.materialModel;

import com.elrebex.m_model.model.CategoryModel;

/**
 * 墙纸分类
 */

public class WallpaperTypeModel extends CategoryModel
{
    private long wallpaperTypeId;
    private String wallpaperTypeName;
    private int wallpaperTypeStatus;
    private String wallpaperTypeIcon;

    public void setWallpaperTypeId(long wallpaperTypeId)
    {
        this.wallpaperTypeId = wallpaperTypeId;
    }

    public long getWallpaperTypeId()
    {
        return wallpaperTypeId;
    }

    public void setWallpaperTypeName(String wallpaperTypeName)
    {
        this.wallpaperTypeName = wallpaperTypeName;
    }

    public String getWallpaperTypeName()
    {
        return wallpaperTypeName;
    }

    public void setWallpaperTypeStatus(int wallpaperTypeStatus)
    {
        this.wallpaperTypeStatus = wallpaperTypeStatus;
    }

    public int getWallpaperTypeStatus()
    {
        return wallpaperTypeStatus;
    }

    public void setWallpaperTypeIcon(String wallpaperTypeIcon)
    {
        this.wallpaperTypeIcon = wallpaperTypeIcon;
    }

    public String getWallpaperTypeIcon()
    {
        return wallpaperTypeIcon;
    }

    @Override
    public String getTypeName()
    {
        return getWallpaperTypeName();
    }

    @Override
    public long getTypeId()
    {
        return getWallpaperTypeId();
    }

    /**
     * Fixed code 5, unlike the 0 from the typeface category model. Status and icon are not reached
     * through any override.
     */
    @Override
    public int getModelType()
    {
        return 5;
    }
}
