/*
 * Recommended diary-book card showing the book via DiaryBookView, its title, the author's name and
 * round avatar, and the like count. When the book has no user, the name is blanked and the avatar
 * is reset to the logged-out image, so a recycled card never shows the previous author.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.DiaryBookView;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

public class RecommendDiaryBookViewHolder extends BaseViewHolder<DiaryBookModel> {
    private static int resId = R.layout.item_recommend_diary_book;

    @BindView(R.id.diary_book_view)
    DiaryBookView mDiaryBookView;
    @BindView(R.id.iv_user_img)
    ImageView mIvUserImg;
    @BindView(R.id.tv_diary_book_name)
    TextView mTvDiaryBookName;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_like_num)
    TextView mTvLikeNum;

    public RecommendDiaryBookViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(DiaryBookModel diaryBookModel, int position) {
        super.setupView(diaryBookModel, position);

        mDiaryBookView.setDiaryBookModel(diaryBookModel);
        mTvDiaryBookName.setText(diaryBookModel.getDiaryBookTitle());

        UserInfo user = diaryBookModel.getUser();
        if(user != null) {
            mTvUserName.setText(user.getName());
            // The same logged-out image is used as placeholder and error, so a missing or failed
            // avatar looks like no user at all.
            GlideHelper.withContext(getContext()).load(user.getUserSmallImg())
                    .placeholder(R.drawable.mypage_picture_logo_logged_out)
                    .error(R.drawable.mypage_picture_logo_logged_out)
                    .circleCrop().into(mIvUserImg);
        } else {
            mTvUserName.setText("");
            // The Glide request is cleared before setImageResource, so a still-running load for
            // the previous author cannot overwrite the placeholder.
            GlideHelper.withContext(getContext()).clear(mIvUserImg);
            mIvUserImg.setImageResource(R.drawable.mypage_picture_logo_logged_out);
        }

        // The count is turned into a String first, because an int passed straight to setText would
        // be read as a string resource id.
        mTvLikeNum.setText(String.valueOf(diaryBookModel.getLikeNum()));
    }
}
