package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.view.View;

import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.material.ShapeMaterialPager;
import com.elrebex.m_model.materialModel.ShapeModel;

/**
 * Cut-out shape row of the crop screen: the shape catalogue after an empty (no cut) shape.
 */
public class ShapeSelectorView {
    private final ShapeMaterialPager pager;

    public ShapeSelectorView(Context context) {
        pager = new ShapeMaterialPager(context);
        pager.reload();
    }

    public View getView() {
        return pager.getRootView();
    }

    public void setItemListener(ModelAdapter.OnItemEventListener2 listener) {
        pager.setAdapterListener(listener);
    }

    /**
     * Marks the shape in the row; null marks none.
     */
    public void selectShape(ShapeModel shape) {
        pager.selectShape(shape);
    }

    public void resetSelector() {
        pager.selectShape(null);
    }
}
