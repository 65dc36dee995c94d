package com.elrebex.m_model.model.diarybook;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.IModel;

/**
 * A diary book shown in the book selection lists (its own view type).
 */
public class DiaryBookModelV2 implements IModel {
    private DiaryBookModel diaryBookModel;

    public DiaryBookModelV2(DiaryBookModel diaryBookModel) {
        this.diaryBookModel = diaryBookModel;
    }

    public DiaryBookModel getDiaryBookModel() {
        return diaryBookModel;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_DIARY_BOOK_V2;
    }
}
