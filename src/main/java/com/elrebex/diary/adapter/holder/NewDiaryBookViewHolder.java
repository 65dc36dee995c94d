/*
 * Shows one diary book as a book view with its title and a public or private badge. setupView
 * feeds the model to the DiaryBookView. It shows the settings icon only for the current user's
 * books outside edit mode. Book and settings-icon taps are relayed to the adapter as named item
 * events. In guide mode the badge is hidden.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.DiaryBookView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

public class NewDiaryBookViewHolder extends BaseViewHolder<DiaryBookModel> {
    public static int resId = R.layout.item_diary_book_new;

    @BindView(R.id.diary_book_view)
    DiaryBookView mDiaryBookView;
    @BindView(R.id.tv_diary_book_name)
    TextView mTvDiaryBookName;
    @BindView(R.id.iv_diary_book_type)
    ImageView mIvDiaryBookType;

    public NewDiaryBookViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(DiaryBookModel diaryBookModel, int position) {
        super.setupView(diaryBookModel, position);

        mDiaryBookView.setDiaryBookModel(diaryBookModel);
        mTvDiaryBookName.setText(diaryBookModel.getDiaryBookTitle());

        boolean needSettingIcon = UserManager.getInstance().isCurrentUser(diaryBookModel.getUser());
        // For example, the user's own book in edit mode gives true && !true, which is false, so
        // the icon is hidden.
        mDiaryBookView.setNeedSettingIcon(needSettingIcon && !mEditMode);

        // A new listener replaces the earlier one on each bind. It reads mModel and
        // getAdapterPosition at tap time, so it reports the book and position bound then.
        mDiaryBookView.setListener(new DiaryBookView.DiaryBookListener() {
            @Override
            public void onSettingIconClick(DiaryBookView view) {
                NewDiaryBookViewHolder.this.getAdapter().notifyItemEvent("diary_book_setting", mDiaryBookView, mModel, getAdapterPosition());
            }

            @Override
            public void onBookClick(DiaryBookView view) {
                NewDiaryBookViewHolder.this.getAdapter().notifyItemEvent("click", mDiaryBookView, mModel, getAdapterPosition());
            }
        });

        // Returns early, so the type badge logic below is skipped in guide mode.
        if (mGuideMode) {
            mIvDiaryBookType.setVisibility(View.GONE);
            return;
        }

        // Type 1 shows the private icon, type 0 the public icon, and any other value hides the
        // badge.
        if (diaryBookModel.getDiaryBookType() == 1) {
            mIvDiaryBookType.setImageResource(R.drawable.ic_diary_book_private_selector);
            mIvDiaryBookType.setVisibility(View.VISIBLE);
        } else if (diaryBookModel.getDiaryBookType() == 0) {
            mIvDiaryBookType.setImageResource(R.drawable.ic_diary_book_public_selector);
            mIvDiaryBookType.setVisibility(View.VISIBLE);
        } else {
            mIvDiaryBookType.setVisibility(View.GONE);
        }
    }
}
