/*
 * Wraps one past search string, fixed at construction, and returns TYPE_SEARCH_HISTORY so that the
 * list shows it as a history row.
 */
package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * One entry of the search history.
 */
public class SearchHistoryModel implements IModel {
    private String historyText;

    public SearchHistoryModel(String historyText) {
        this.historyText = historyText;
    }

    public String getHistoryText() {
        return historyText;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_SEARCH_HISTORY;
    }
}
