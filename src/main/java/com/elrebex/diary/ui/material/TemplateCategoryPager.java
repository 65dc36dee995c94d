/*
 * Template categories shown as tabs, each backed by a new TemplatePager. reload fetches the
 * template categories after the parent's reload.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;

public class TemplateCategoryPager extends MultipleCategoryMaterialPager {

    public TemplateCategoryPager(Context context) {
        super(context);
    }

    @Override
    protected BaseMaterialPager createPager() {
        return new TemplatePager(context);
    }

    @Override
    public void reload() {
        super.reload();
        categoryDataProvider.loadTemplateCategories();
    }
}
