package com.elrebex.m_model.model.diarybook;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.IModel;

/**
 * A diary book shown in the save and print windows (its own view type); drawCountText says
 * whether the diary count is drawn on the cover.
 */
public class DiaryBookModelV3 implements IModel {
    private DiaryBookModel diaryBookModel;
    private boolean drawCountText;

    public DiaryBookModelV3(DiaryBookModel diaryBookModel) {
        this.diaryBookModel = diaryBookModel;
    }

    public DiaryBookModel getDiaryBookModel() {
        return diaryBookModel;
    }

    public boolean isDrawCountText() {
        return drawCountText;
    }

    public void setDrawCountText(boolean drawCountText) {
        this.drawCountText = drawCountText;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_DIARY_BOOK_V3;
    }
}
