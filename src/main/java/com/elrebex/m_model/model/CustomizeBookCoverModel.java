package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * The customize-cover entry of the diary book cover list. It carries no data.
 */
public class CustomizeBookCoverModel implements IModel {

    @Override
    public int getModelType() {
        return ModelType.TYPE_CUSTOMIZE_BOOK_COVER;
    }
}
