/*
 * Groups the locally held diary materials into four lists (sticker groups, paints, typefaces and
 * wallpapers) with get/set pairs and no other logic. It is marked Serializable, and Java
 * serialization also needs each list and element type to be serializable.
 */
package com.elrebex.m_model.model;

import com.elrebex.m_model.materialModel.PaintMaterialModel;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

import java.io.Serializable;
import java.util.List;

/**
 * 本地日记素材
 */
public class DiaryMaterialModel implements Serializable
{
    //所有贴纸
    List<StickyGroupModel> stickyGroupList;
    //所有画笔
    List<PaintMaterialModel> paintList;
    //所有字体
    List<TypefaceMaterialModel> typefaceList;
    //所有墙纸
    List<WallpaperMaterialModel> wallpaperList;

    /**
     * The fields are package-private with no initial value, so each getter returns null until its
     * setter runs. Getters and setters pass the list reference itself, so changes made through a
     * returned list change this model.
     */
    public List<PaintMaterialModel> getPaintList()
    {
        return paintList;
    }

    public void setPaintList(List<PaintMaterialModel> paintList)
    {
        this.paintList = paintList;
    }

    public List<StickyGroupModel> getStickyGroupList()
    {
        return stickyGroupList;
    }

    public void setStickyGroupList(List<StickyGroupModel> stickyGroupList)
    {
        this.stickyGroupList = stickyGroupList;
    }

    public List<TypefaceMaterialModel> getTypefaceList()
    {
        return typefaceList;
    }

    public void setTypefaceList(List<TypefaceMaterialModel> typefaceList)
    {
        this.typefaceList = typefaceList;
    }

    public List<WallpaperMaterialModel> getWallpaperList()
    {
        return wallpaperList;
    }

    public void setWallpaperList(List<WallpaperMaterialModel> wallpaperList)
    {
        this.wallpaperList = wallpaperList;
    }
}
