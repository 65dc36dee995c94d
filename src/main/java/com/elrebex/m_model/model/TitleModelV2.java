/*
 * Holds only a title string, fixed at construction, with no styling fields. It reports
 * TYPE_TITLE_V2, so it gets its own row view.
 */
package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * A plain section title row (search results).
 */
public class TitleModelV2 implements IModel {
    private String title;

    public TitleModelV2(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_TITLE_V2;
    }
}
