/*
 * Lists shapes in a one-span strip, with an "empty" shape entry placed first, and marks one shape
 * as selected by its id. Each onPageLoaded first inserts a new empty ShapeModel at index 0 of the
 * loader's items, then lets the base class handle the page. selectShape clears the current
 * selection, then selects the first item whose shape id matches.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.model.IModel;

public class ShapeMaterialPager extends BaseMaterialPager {
    public ShapeMaterialPager(Context context) {
        super(context);
        hideLoading();
        RecyclerStyles.addHorizontalMarginDecoration(recyclerView);
    }

    private void init() {
        // 添加空的镂空型
        ShapeModel shapeMaterialModel = new ShapeModel();
        shapeMaterialModel.setEmpty(true);
        // The empty shape goes into the loader's own list at index 0, so it comes before every
        // loaded shape.
        dataManager.getItems().add(0, shapeMaterialModel);
    }

    @Override
    public void onPageLoaded(int page, boolean refresh) {
        init();
        super.onPageLoaded(page, refresh);
    }

    @Override
    protected void loadData() {
        dataManager.loadShapes();
    }

    public void selectShape(ShapeModel shapeModel) {
        // Setting -1 first clears any earlier selection, so a null shape or an unmatched id leaves
        // nothing selected.
        adapter.setSelectedPosition(-1);
        if (shapeModel == null) {
            return;
        }

        // Items that are not ShapeModel are skipped. The loop stops at the first id match.
        for (int i = 0; i < this.getItems().size(); i++) {
            IModel model = this.getItems().get(i);
            if (model instanceof ShapeModel) {
                ShapeModel tempShapeModel = (ShapeModel) model;
                if (tempShapeModel.getShapeId() == shapeModel.getShapeId()) {
                    adapter.setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    @Override
    protected int getSpanCount2() {
        return 1;
    }

    @Override
    protected int getColumnSpan() {
        return StaggeredGridLayoutManager.HORIZONTAL;
    }
}
