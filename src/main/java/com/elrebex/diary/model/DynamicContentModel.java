package com.elrebex.diary.model;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.IModel;

/**
 * The text row of a user share's detail page.
 */
public class DynamicContentModel implements IModel {
    public String content;

    @Override
    public int getModelType() {
        return ModelType.TYPE_DYNAMIC_CONTENT;
    }
}
