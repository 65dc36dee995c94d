package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * A blank page between the diaries of a diary book. It carries no data.
 */
public class DiaryBookDiarySpaceModel implements IModel {

    @Override
    public int getModelType() {
        return ModelType.TYPE_DIARY_BOOK_DIARY_SPACE;
    }
}
