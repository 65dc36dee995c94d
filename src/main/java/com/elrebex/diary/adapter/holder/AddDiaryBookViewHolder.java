/*
 * Binds the add-diary-book row, a fixed layout whose holder adds nothing of its own; setupView
 * only forwards the model and position to the base class.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.diarybook.AddDiaryBookModel;

public class AddDiaryBookViewHolder extends BaseViewHolder<AddDiaryBookModel> {
    private static int resId = R.layout.item_add_diary_book;

    public AddDiaryBookViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(AddDiaryBookModel model, int position) {
        super.setupView(model, position);
    }
}
