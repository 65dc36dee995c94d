/*
 * Category-level typeface pager: its provider loads the typeface category list on reload, and each
 * category page is a TypefaceStorePager.
 */
package com.elrebex.diary.ui.material.typeface;

import android.content.Context;

import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.material.data.TypefaceMaterialLoader;
import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.diary.ui.material.MultipleCategoryMaterialPager;

public class TypefaceCategoryPager extends MultipleCategoryMaterialPager {
    public TypefaceCategoryPager(Context context) {
        super(context);
    }

    @Override
    public PagedMaterialLoader createDataProvider() {
        return new TypefaceMaterialLoader(this);
    }

    @Override
    public void reload() {
        // The base reload runs first, then the provider made by createDataProvider is asked for
        // the category list.
        super.reload();
        ((TypefaceMaterialLoader)categoryDataProvider).loadTypefaceCategories();
    }

    @Override
    protected BaseMaterialPager createPager() {
        return new TypefaceStorePager(context);
    }
}
