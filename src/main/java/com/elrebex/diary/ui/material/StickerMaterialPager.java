/*
 * Hosts one PaintMaterialPager per paint type, each in mode 2, so it loads through
 * loadPaintMaterials and shows the loaded items with no extra entries. reload also asks the
 * category loader for paint types, and forceRefresh drops every child pager through releaseAll.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;

import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.material.data.PaintMaterialLoader;

public class StickerMaterialPager extends MultipleCategoryMaterialPager {
    public StickerMaterialPager(Context context) {
        super(context);
    }

    @Override
    protected BaseMaterialPager createPager() {
        PaintMaterialPager pager = new PaintMaterialPager(context);
        pager.setMode(2);
        return pager;
    }

    @Override
    public void reload() {
        super.reload();
        ((PaintMaterialLoader)categoryDataProvider).loadPaintTypes();
    }

    @Override
    public PagedMaterialLoader createDataProvider() {
        return new PaintMaterialLoader(this);
    }

    @Override
    public void forceRefresh() {
        releaseAll();
    }

    @Override
    public void refreshAll(boolean force) {
        super.refreshAll(force);
    }
}
