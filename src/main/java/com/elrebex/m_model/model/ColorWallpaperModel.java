package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * The plain-color entry at the head of the wallpaper list. It carries no data.
 */
public class ColorWallpaperModel implements IModel {

    @Override
    public int getModelType() {
        return ModelType.TYPE_COLOR_WALLPAPER;
    }
}
