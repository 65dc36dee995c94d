/*
 * Shows one diary book as an item in a save-window list: its cover view, its title and a check
 * mark on the selected item. setupView first calls the base setup, then reads the inherited
 * mSelected flag. It either blanks the row when the wrapper holds no book, or fills every view
 * from the book model.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.SaveWindowDiaryBookView;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModelV3;

public class DiaryBookViewHolderSaveWindow extends BaseViewHolder<DiaryBookModelV3>
{
    private static int resId = R.layout.item_diary_book_save_window;

    @BindView(R.id.diary_book_view)
    SaveWindowDiaryBookView mDiaryBookView;
    @BindView(R.id.tv_diary_book_name)
    TextView mTvDiaryBookName;
    @BindView(R.id.iv_check)
    ImageView mIvCheck;

    public DiaryBookViewHolderSaveWindow(View itemView)
    {
        super(itemView);
    }

    @Override
    public void setupView(DiaryBookModelV3 data, int position)
    {
        super.setupView(data, position);

        DiaryBookModel diaryBookModel = data.getDiaryBookModel();
        // With no book model, clear what the views showed for the previous item.
        if(diaryBookModel == null)
        {
            mTvDiaryBookName.setText("");
            mIvCheck.setVisibility(View.INVISIBLE);
            mDiaryBookView.setVisibility(View.INVISIBLE);
            return;
        }
        // Views are reused between items, so visibility is restored here after the empty branch
        // may have hidden it for an earlier item.
        mDiaryBookView.setVisibility(View.VISIBLE);
        mDiaryBookView.setDrawCountText(data.isDrawCountText());
        mTvDiaryBookName.setText(diaryBookModel.getDiaryBookTitle());
        // The check mark is hidden with INVISIBLE rather than GONE, so the row layout does not
        // shift between selected and unselected items.
        mIvCheck.setVisibility(mSelected ? View.VISIBLE : View.INVISIBLE);

        mDiaryBookView.setDiaryBookModel(diaryBookModel);
    }
}
