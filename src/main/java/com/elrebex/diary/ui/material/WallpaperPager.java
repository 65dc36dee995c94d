/*
 * Paged wallpaper grid for one wallpaper type. loadData asks the recycler to refresh, and onResult
 * loads that type's wallpapers by type id, page size and index. When there is no category,
 * onResult does nothing.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;

public class WallpaperPager extends BaseMaterialPager {

    public WallpaperPager(Context context) {
        super(context);
    }

    @Override
    public void loadData() {
        recyclerView.refresh();
    }

    @Override
    public void onResult(int pageSize, int pageIndex) {
        if (category == null) {
            return;
        }

        dataManager.loadWallpaperMaterials(category.getTypeId(), pageSize, pageIndex);
    }

    @Override
    public String getKey() {
        return "wallpaper";
    }
}
