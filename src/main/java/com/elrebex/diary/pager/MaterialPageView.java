package com.elrebex.diary.pager;

import android.view.View;

import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.material.MaterialEventListener;

import java.util.List;

/**
 * A page of the material screens and panels (one material type or category): its view, its
 * listeners, showing and hiding, loading, and the material events it reacts to.
 */
public interface MaterialPageView
{
    View getView();

    View getRootView();

    void release();

    void destroy();

    boolean isEmpty();

    boolean isEmpty2();

    boolean shouldShowGuide();

    void onShow();

    void onHide();

    void onSelected();

    void onPageSelected();

    void refresh();

    void onRefreshStart();

    void onLoadMore();

    void setItemEventListener(ModelAdapter.OnItemEventListener2 itemEventListener);

    void setAdapterListener(ModelAdapter.OnItemEventListener2 listener);

    void setOnItemEventListener(ModelAdapter.OnItemEventListener2 listener);

    void setStatusListener(MaterialEventListener statusListener);

    void setEventListener(MaterialEventListener eventListener);

    void setMaterialEventListener(MaterialEventListener eventListener);

    void onEventNotify(String event, List<Long> ids, int key);

    void onEventIds(String event, List<Long> ids, int key);

    void onDataLoaded(String type, List<Long> ids, int result);

    void updateMaterials(String type, List<Long> ids, int action);
}
