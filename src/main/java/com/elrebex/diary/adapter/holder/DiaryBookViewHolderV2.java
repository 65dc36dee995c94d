/*
 * Shows a diary book's title in one text view and uses that view's selected state to mark the
 * chosen item.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.diarybook.DiaryBookModelV2;

public class DiaryBookViewHolderV2 extends BaseViewHolder<DiaryBookModelV2>
{
    private static int resId = R.layout.item_diary_book_v2;

    @BindView(R.id.tv_diary_book_name)
    TextView mTvDiaryBookName;

    public DiaryBookViewHolderV2(View itemView)
    {
        super(itemView);
    }

    @Override
    public void setupView(DiaryBookModelV2 data, int position)
    {
        super.setupView(data, position);

        // Requires both data and its book model to be non-null; unlike the save-window holder,
        // this one has no empty-item branch.
        mTvDiaryBookName.setText(data.getDiaryBookModel().getDiaryBookTitle());
        mTvDiaryBookName.setSelected(mSelected);
    }
}
