/*
 * Wallpaper types shown as tabs, each backed by a new WallpaperPager. reload fetches the wallpaper
 * types after the parent's reload.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;

public class WallpaperCategoryPager extends MultipleCategoryMaterialPager {

    public WallpaperCategoryPager(Context context) {
        super(context);
    }

    @Override
    protected BaseMaterialPager createPager() {
        return new WallpaperPager(context);
    }

    @Override
    public void reload() {
        super.reload();
        categoryDataProvider.loadWallpaperTypes();
    }
}
