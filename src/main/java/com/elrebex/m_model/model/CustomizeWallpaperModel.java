package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * The DIY (own photo) entry of the wallpaper list. It carries no data.
 */
public class CustomizeWallpaperModel implements IModel {

    @Override
    public int getModelType() {
        return ModelType.TYPE_CUSTOMIZE_WALLPAPER;
    }
}
