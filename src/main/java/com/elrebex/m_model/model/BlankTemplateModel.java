package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;

/**
 * The blank template at the head of the template list; its thumbnail is the user's default
 * wallpaper once loaded (null until then).
 */
public class BlankTemplateModel implements IModel {
    private WallpaperMaterialModel wallpaperMaterialModel;

    public WallpaperMaterialModel getWallpaperMaterialModel() {
        return wallpaperMaterialModel;
    }

    public void setWallpaperMaterialModel(WallpaperMaterialModel wallpaperMaterialModel) {
        this.wallpaperMaterialModel = wallpaperMaterialModel;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_BLANK_TEMPLATE;
    }
}
