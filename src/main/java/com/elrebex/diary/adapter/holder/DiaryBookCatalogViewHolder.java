/*
 * Binds one catalog row of a diary book. The title text comes from the cover flag, the end-page
 * flag or the wrapped diary's title, and the index is shown with a leading zero below ten. Both
 * text views follow the selected state held by the base holder, and the empty setupItemClick keeps
 * item clicks switched off.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.DiaryBookCatalogModel;

public class DiaryBookCatalogViewHolder extends BaseViewHolder<DiaryBookCatalogModel> {
    private static int resId = R.layout.item_diary_book_catalog;

    @BindView(R.id.tv_diary_title)
    TextView mTvDiaryTitle;
    @BindView(R.id.tv_diary_index)
    TextView mTvDiaryIndex;

    public DiaryBookCatalogViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(DiaryBookCatalogModel diaryBookCatalogModel, int position) {
        super.setupView(diaryBookCatalogModel, position);
        // Cover is checked before end page, so a model flagged as both shows the cover label; only
        // other rows read the wrapped diary model's title.
        if (diaryBookCatalogModel.isCover()) {
            mTvDiaryTitle.setText("封面");
        } else if (diaryBookCatalogModel.isEndPage()) {
            mTvDiaryTitle.setText("末页");
        } else {
            mTvDiaryTitle.setText(diaryBookCatalogModel.getDiaryModel().getDiaryTitle());
        }

        // Index 7 becomes "07" and 12 stays "12"; a negative index such as -1 also takes the
        // padded branch and shows "0-1".
        if (diaryBookCatalogModel.getIndex() < 10) {
            mTvDiaryIndex.setText(String.format("0%s", diaryBookCatalogModel.getIndex()));
        } else {
            mTvDiaryIndex.setText(String.valueOf(diaryBookCatalogModel.getIndex()));
        }

        // 设置选中状态
        mTvDiaryTitle.setSelected(mSelected);
        mTvDiaryIndex.setSelected(mSelected);
    }

    /**
     * Empty override, so catalog rows get no item click listener.
     */
    @Override
    protected void setupItemClick() {

    }
}
