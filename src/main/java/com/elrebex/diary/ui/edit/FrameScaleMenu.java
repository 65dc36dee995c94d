package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.material.FrameMaterialPager;
import com.elrebex.m_model.model.IModel;

/**
 * Photo frame row of the crop screen: the frame catalogue (all frame types) after a "none" entry.
 * A tapped frame shows as selected and goes to the item listener.
 */
public class FrameScaleMenu {
    private FrameMaterialPager pager;
    private ModelAdapter.OnItemEventListener2 itemListener;

    public void setItemListener(ModelAdapter.OnItemEventListener2 listener) {
        itemListener = listener;
    }

    /**
     * Builds the row and starts loading the frames; the item listener is taken from here on.
     */
    public View createView(Context context) {
        pager = new FrameMaterialPager(context, null);
        pager.setAdapterListener(new ModelAdapter.OnItemEventListener2() {
            @Override
            public void onItemEventNotify(String eventName, View view, IModel model, int position) {
                if (TextUtils.equals(eventName, "click")) {
                    getAdapter().setSelectedPosition(position);
                }
                if (itemListener != null) {
                    itemListener.onItemEventNotify(eventName, view, model, position);
                }
            }
        });
        pager.reload();
        return pager.getRootView();
    }

    public View getRootView() {
        return pager.getRootView();
    }

    public void clearSelection() {
        getAdapter().setSelectedPosition(-1);
    }

    private ModelAdapter getAdapter() {
        return (ModelAdapter) pager.getRecyclerView().getAdapter();
    }
}
