/*
 * Holder for a do-it-yourself wallpaper list item; it adds no binding of its own, so the base
 * holder's setupView alone handles the model and position.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.CustomizeWallpaperModel;

public class CustomizeWallpaperViewHolder extends BaseViewHolder<CustomizeWallpaperModel> {
    /**
     * Layout resource paired with this holder type.
     */
    private static int resId = R.layout.item_diy_wallpaper;

    public CustomizeWallpaperViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(CustomizeWallpaperModel item, int position) {
        super.setupView(item, position);
    }
}
