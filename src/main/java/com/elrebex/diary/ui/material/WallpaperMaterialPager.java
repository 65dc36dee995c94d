/*
 * Wallpaper grid that can put two built-in entries in front of the loaded wallpapers: a colour
 * wallpaper, then a customised wallpaper. With includeBuiltin set, the adapter is bound to the
 * private items list. onPageLoaded rebuilds that list as the two entries plus the loader's items,
 * and the pager never reports empty. Without it, the list stays empty and unbound, and the base
 * class behaviour applies.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;

import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.model.ColorWallpaperModel;
import com.elrebex.m_model.model.CustomizeWallpaperModel;
import com.elrebex.m_model.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class WallpaperMaterialPager extends KeyedMaterialPager {

    private List<IModel> items = new ArrayList<>();
    private boolean includeBuiltin;
    private ColorWallpaperModel colorWallpaper;
    private CustomizeWallpaperModel customWallpaper;

    public WallpaperMaterialPager(Context context) {
        this(context, false, false);
    }

    public WallpaperMaterialPager(Context context, boolean includeBuiltin, boolean compactEnabled) {
        super(context, compactEnabled);

        this.includeBuiltin = includeBuiltin;
        if (includeBuiltin) {
            // The adapter gets this same list object, so entries added to it here and in
            // onPageLoaded are the ones it shows.
            adapter.setItems(items);
            colorWallpaper = new ColorWallpaperModel();
            items.add(colorWallpaper);
            customWallpaper = new CustomizeWallpaperModel();
            items.add(customWallpaper);
        }
    }

    // region Public

    @Override
    public void onPageLoaded(int page, boolean byRefresh) {
        // 重建列表，纯色壁纸和自定义壁纸保持在最前
        if (includeBuiltin) {
            // The list is cleared first, so each built-in entry appears exactly once. For example,
            // five loaded wallpapers give a seven-item list.
            items.clear();
            items.add(colorWallpaper);
            items.add(customWallpaper);
            items.addAll(dataManager.getItems());
        }

        super.onPageLoaded(page, byRefresh);
    }

    // region RecyclerView

    @Override
    public void refreshView() {
        // Edit mode adds the compact padding decoration; otherwise the preset keyed by "wallpaper"
        // is applied.
        if (adapter.isEditMode()) {
            RecyclerStyles.addCompactPaddingDecoration(recyclerView);
        } else {
            RecyclerStyles.applyPreset(recyclerView, getKey());
        }
    }

    // endregion

    @Override
    public boolean isEmpty2() {
        if (includeBuiltin) {
            // In this mode both built-in entries are in the list, so it is treated as never empty.
            return false;
        }

        return super.isEmpty2();
    }

    // endregion

    // region Key

    @Override
    public String getKey() {
        return "wallpaper";
    }

    // endregion
}
