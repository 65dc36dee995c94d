package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * A jacket that can be chosen for a printed book.
 */
public class PrintBookJacketModel implements IModel {
    public String bookJacketName;
    public String largeImg;

    @Override
    public int getModelType() {
        return ModelType.TYPE_PRINT_BOOK_JACKET;
    }
}
