/*
 * Row with two tap areas, one for a color wallpaper and one for a custom wallpaper. Each tap goes
 * to the adapter as an item event named for its area, carrying the tapped container, the model and
 * the adapter position.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.ColorWallpaperModel;

public class ColorWallpaperViewHolder extends BaseViewHolder<ColorWallpaperModel> {
    private static int resId = R.layout.item_color_wallpaper;

    @BindView(R.id.color_wallpaper_container)
    View mColorContainer;

    @BindView(R.id.custom_wallpaper_container)
    View mCustomContainer;

    public ColorWallpaperViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(itemView);
    }

    @Override
    public void setupView(ColorWallpaperModel bookModel, int position) {
        super.setupView(bookModel, position);
    }

    /**
     * Replaces the base setupItemClick with an empty body, so none of the base class's item-level
     * click setup runs for this row.
     */
    @Override
    protected void setupItemClick() {

    }

    @OnClick
    void clickColorWallpaper() {
        getAdapter().notifyItemEvent("color_wallpaper", mColorContainer, mModel, getAdapterPosition());
    }

    @OnClick
    void clickCustomWallpaper() {
        getAdapter().notifyItemEvent("custom_wallpaper", mCustomContainer, mModel, getAdapterPosition());
    }
}
