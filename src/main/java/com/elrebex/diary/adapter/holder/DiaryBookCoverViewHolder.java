/*
 * Binds one selectable diary book cover. The cover model goes to a BookCoverView, a check mark
 * shows when the base holder's selected flag is set, and a VIP badge shows when the model asks for
 * VIP.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.BookCoverView;
import com.elrebex.m_model.model.DiaryBookCoverModel;

public class DiaryBookCoverViewHolder extends BaseViewHolder<DiaryBookCoverModel> {
    private static int resId = R.layout.item_diary_book_cover;

    @BindView(R.id.iv_vip)
    ImageView mIvVip;
    @BindView(R.id.iv_selected)
    ImageView mIvSelected;
    @BindView(R.id.diary_book_view)
    BookCoverView mDiaryBookView;

    public DiaryBookCoverViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(DiaryBookCoverModel coverModel, int position) {
        super.setupView(coverModel, position);
        mIvSelected.setVisibility(mSelected ? View.VISIBLE : View.GONE);
        mDiaryBookView.setDiaryBookCoverModel(coverModel);
        // Only needVip equal to 1 counts as VIP; 0 or any other value hides the badge.
        boolean isVip = coverModel.getNeedVip() == 1;
        mIvVip.setVisibility(isVip? View.VISIBLE : View.GONE);
    }
}
