package com.elrebex.m_model.model.diarybook;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.IModel;

/**
 * The "add a diary book" entry at the end of a diary book list. (The save window has its own
 * entry with a different view, DiarySavePopupWindow.AddDiaryBookModel.)
 */
public class AddDiaryBookModel implements IModel {

    @Override
    public int getModelType() {
        return ModelType.TYPE_ADD_DIARY_BOOK;
    }
}
