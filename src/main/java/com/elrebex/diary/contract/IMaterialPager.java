package com.elrebex.diary.contract;

import android.view.View;

import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.material.MaterialEventListener;

import java.util.List;

/**
 * A list pager of materials as its host drives it.
 */
public interface IMaterialPager
{
    void loadData();

    View getPagerView();

    boolean isDataEmpty();

    void onLoadMore();

    void onPageRefresh();

    void setItemEventListener(ModelAdapter.OnItemEventListener2 listener);

    void setPageListener(MaterialEventListener pageListener);

    void onEventIds(String type, List<Long> idList, int index);
}
