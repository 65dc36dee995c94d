/*
 * Gives search-history models to ModelAdapter and forwards tag clicks, search clicks and deletions
 * to one optional listener. Each forward does nothing while no listener is set.
 */
package com.elrebex.diary.adapter;

import com.elrebex.diary.ui.base.FlowLayout;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.SearchHistoryModel;

import java.util.List;

public class SearchHistoryAdapter extends ModelAdapter {
    /**
     * Replaced by setListener; null turns every forward into a no-op.
     */
    private OnSearchHistoryListener listener;

    public SearchHistoryAdapter(List<IModel> list) {
        super(list);
    }

    public void setListener(OnSearchHistoryListener listener) {
        this.listener = listener;
    }

    public void onTagClick(FlowLayout.TagView tagView) {
        if (listener != null) {
            listener.onTagClick(tagView);
        }
    }

    public void onSearchClick(SearchHistoryModel searchHistory) {
        if (listener != null) {
            listener.onSearchClick(searchHistory);
        }
    }

    public void onSearchDelete(SearchHistoryModel searchHistory) {
        if (listener != null) {
            listener.onSearchDelete(searchHistory);
        }
    }

    /**
     * Receives the three events the adapter forwards, with the model or tag view passed through
     * unchanged.
     */
    public interface OnSearchHistoryListener {
        void onSearchClick(SearchHistoryModel searchHistory);

        void onSearchDelete(SearchHistoryModel searchHistory);

        void onTagClick(FlowLayout.TagView tagView);
    }
}
