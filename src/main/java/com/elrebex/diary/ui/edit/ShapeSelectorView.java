package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.view.View;

import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.material.ShapeMaterialPager;
import com.elrebex.m_model.materialModel.ShapeModel;

/**
 * The crop screen's shape panel: a single row of shapes from a ShapeMaterialPager, headed by the
 * empty shape. The shapes are loaded when the panel is created; item events go to the listener.
 */
public class ShapeSelectorView {
    private final ShapeMaterialPager pager;

    public ShapeSelectorView(Context context) {
        pager = new ShapeMaterialPager(context);
        pager.refresh();
    }

    public View getView() {
        return pager.getRootView();
    }

    public void setItemListener(ModelAdapter.OnItemEventListener2 listener) {
        pager.setAdapterListener(listener);
    }

    /** Marks the given shape as selected; null clears the selection. */
    public void selectShape(ShapeModel shape) {
        pager.selectShape(shape);
    }

    /** Clears the selection and scrolls back to the first shape. */
    public void resetSelector() {
        pager.selectShape(null);
        pager.getRecyclerView().scrollToPosition(0);
    }
}
