package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * A hot search tag (JSON key "tagName").
 */
public class HotTagModel implements IModel {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_HOT_TAG;
    }
}
