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
    View getRootView();

    void release();

    boolean isEmpty2();

    void setAdapterListener(ModelAdapter.OnItemEventListener2 listener);

    void setEventListener(MaterialEventListener eventListener);

    void onRefreshStart();

    void onLoadMore();

    void reload();

    void onEventNotify(String event, List<Long> ids, int key);
}
