/*
 * Paged template grid for one category. loadData asks the recycler to refresh, and page requests
 * come back through onResult, which loads that category's templates by type id, page size and
 * index. The layout is a vertical staggered grid with the subclass span count and gap handling
 * turned off.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.util.RecyclerStyles;

public class TemplatePager extends BaseMaterialPager implements ApiStatusListener  {
    public TemplatePager(Context context) {
        super(context);
    }

    @Override
    public void loadData() {
        recyclerView.refresh();
    }

    @Override
    public void refreshView() {
        // Edit mode is always passed as false here, unlike BlankTemplatePager, which passes the
        // adapter's edit mode.
        RecyclerStyles.applyTemplateStyle(recyclerView, false);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(getSpanCount2(),
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        return layoutManager;
    }

    @Override
    public void onResult(int pageSize, int pageIndex) {
        // Without a category, no page is requested.
        if (category == null) {
            return;
        }

        dataManager.loadTemplateMaterials(category.getTypeId(), pageSize, pageIndex);
    }

    @Override
    public String getKey() {
        return "template";
    }
}
