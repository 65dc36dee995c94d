/*
 * Holder for a spacer row between diaries; it binds nothing beyond the base holder's setupView.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.DiaryBookDiarySpaceModel;

public class DiaryBookDiarySpaceViewHolder extends BaseViewHolder<DiaryBookDiarySpaceModel> {
    private static int resId = R.layout.item_diary_book_diary_space;

    public DiaryBookDiarySpaceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(DiaryBookDiarySpaceModel item, int position) {
        super.setupView(item, position);
    }
}
