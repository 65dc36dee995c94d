/*
 * Diary list row that takes all of its binding from SimpleDiaryViewHolder; its setupView only
 * forwards to the parent, and resId names the row layout.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.DiaryModel;

public class DiaryListViewHolder extends SimpleDiaryViewHolder
{
    private static int resId = R.layout.item_diary_list;

    public DiaryListViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void setupView(DiaryModel diaryModel, int position)
    {
        super.setupView(diaryModel, position);
    }
}
