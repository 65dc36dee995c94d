/*
 * Shows one diary book as a full-height page. The constructor sizes the item to fill the space
 * left on screen. setupView hands the model to a DiaryBookView and fills the name and diary count,
 * and the play button opens the web view for the model stored by the last bind.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.DiaryBookView;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

public class DiaryBookDetailViewHolder extends BaseViewHolder<DiaryBookModel> {
    private static int resId = R.layout.item_diary_book_detail;

    @BindView(R.id.diary_book_view)
    DiaryBookView mDiaryBookView;
    @BindView(R.id.tv_diary_book_name)
    TextView mTvDiaryBookName;
    @BindView(R.id.tv_diary_num)
    TextView mTvDiaryNum;


    public DiaryBookDetailViewHolder(View itemView) {
        super(itemView);

        // Height is screen height minus status bar, navigation bar, title bar and a further 47 dp.
        // For example, 1920 − 60 − 0 − 144 − 141 (47 dp at 3x) gives 1575 px.
        int height = ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight()
                - ScreenUtil.getNavigationBarHeight(getContext())
                - getContext().getResources().getDimensionPixelSize(R.dimen.common_title_bar_height)
                - ScreenUtil.dpToPx(47);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // An item view that has no layout params yet gets new full-width ones; otherwise only the
        // height is replaced.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void setupView(DiaryBookModel diaryBookModel, int position) {
        super.setupView(diaryBookModel, position);
        mDiaryBookView.setDiaryBookModel(diaryBookModel);
        mTvDiaryBookName.setText(diaryBookModel.getDiaryBookTitle());
        mTvDiaryNum.setText(String.valueOf(diaryBookModel.getDiaryCount()));
    }

    @OnClick
    void clickPlay() {
        ActivityLauncher.openDiaryBookWeb(getContext(), (DiaryBookModel) mModel);
    }
}
