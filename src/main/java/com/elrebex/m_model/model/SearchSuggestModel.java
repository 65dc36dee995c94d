/*
 * Carries the HotTagModel entries shown together as one row. The list is stored as given, without
 * a copy, and stays null until setHotTagModels is called.
 */
package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

import java.util.List;

/**
 * The hot search tags row of the search page.
 */
public class SearchSuggestModel implements IModel {
    private List<HotTagModel> hotTagModels;

    public List<HotTagModel> getHotTagModels() {
        return hotTagModels;
    }

    public void setHotTagModels(List<HotTagModel> hotTagModels) {
        this.hotTagModels = hotTagModels;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_SEARCH_SUGGEST;
    }
}
