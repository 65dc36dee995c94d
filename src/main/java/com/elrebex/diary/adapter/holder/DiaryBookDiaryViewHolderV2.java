/*
 * Compact variant of the diary row. It shows a thumbnail from the draft folder or the small-thumb
 * URL, a title with a fixed fallback, an HH:mm time and a day indicator, all inside a
 * SlideButtonLayout. Slide button taps, outside taps and the start of a drag are reported to the
 * adapter as click, edit and dragging events. The layout's state is written back into the model,
 * so a rebound row with status 1 is closed.
 */
package com.elrebex.diary.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.diarybook.DiaryBookDiaryIndicator;
import com.elrebex.diary.ui.slidebutton.SlideButtonLayout;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ChineseDateUtil;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.UserInfo;

import java.io.File;
import java.util.Calendar;

public class DiaryBookDiaryViewHolderV2 extends BaseViewHolder<DiaryBookDiaryModel> {

    private static int resId = R.layout.item_diary_book_diary_v2;

    @BindView(R.id.iv_diary_thumb)
    ImageView mIvDiaryThumb;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_diary_time)
    TextView mTvDiaryTime;
    @BindView(R.id.diary_indicator)
    DiaryBookDiaryIndicator mDiaryIndicator;
    @BindView(R.id.slide_button_layout)
    SlideButtonLayout mSlideButtonLayout;
    @BindView(R.id.container)
    View mContainer;

    public DiaryBookDiaryViewHolderV2(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(final DiaryBookDiaryModel model, int position) {
        super.setupView(model, position);

        // 根据restoreType加载日记的缩略图
        if (model.restoreType == 1) {
            // Drafts load cover.jpg, or cover.png when the jpg is missing, from the draft folder
            // of the diary UUID; other rows use the small-thumb URL.
            String filePath = FileDirs.getDraftDir(model.getDiaryUuid()) + "/cover.jpg";
            File file = new File(filePath);
            if (!file.exists()) {
                filePath = FileDirs.getDraftDir(model.getDiaryUuid()) + "/cover.png";
                file = new File(filePath);
            }
            GlideHelper.withContext(getContext())
                    .load(file)
                    .into(mIvDiaryThumb);
        } else {
            GlideHelper.withContext(getContext())
                    .load(model.getSmallThumbUrl())
                    .into(mIvDiaryThumb);
        }

        if (TextUtils.isEmpty(model.getDiaryTitle())){
            // Untitled diaries show a fixed fallback label instead of a date.
            mTvTitle.setText("未命名");
        } else {
            mTvTitle.setText(model.getDiaryTitle());
        }

        // Drafts, and diaries with no publish time, show the creation time with two-digit hours
        // and minutes, such as 08:30.
        String dateTime = model.getPublishDatetime();
        if (TextUtils.isEmpty(dateTime) || model.restoreType == 1) {
            dateTime = model.getCreateDatetime();
        }
        mTvDiaryTime.setText("");
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                Calendar diaryCal = ChineseDateUtil.parseDateTime(dateTime);
                int hour = diaryCal.get(Calendar.HOUR_OF_DAY);
                int minute = diaryCal.get(Calendar.MINUTE);
                String timeStr = ChineseDateUtil.padTwoDigits(hour) + ":" + ChineseDateUtil.padTwoDigits(minute);
                mTvDiaryTime.setText(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mDiaryIndicator.setRadius(ScreenUtil.dpToPx(model.isFirstDiaryOfDay() ? 4.5f : 3f));

        // 当天最后一篇日记不留底部间距
        int paddingBottom = model.isLastDiaryOfDay() ? 0 : ScreenUtil.dpToPx(14);
        // Set on every bind, so a recycled container never keeps padding from its previous diary.
        mContainer.setPadding(0, 0, 0, paddingBottom);

        // 侧滑按钮事件回调
        mSlideButtonLayout.setOnSlideButtonListener(new SlideButtonLayout.OnSlideButtonListener() {
            @Override
            public void onSlideClick(View view) {
                getAdapter().notifyItemEvent("click", view, mModel, getAdapterPosition());
            }

            @Override
            public void onOutsideClick(View view) {
                getAdapter().notifyItemEvent("edit", view, mModel, getAdapterPosition());
            }

            @Override
            public void onStateChanged(int state) {
                // Dragging is reported only when the stored status is 0 and the new state is 2.
                // The new state is then stored, so later changes do not report it again.
                if (model.getStatus() == 0 && state == 2) {
                    getAdapter().notifyItemEvent("dragging", mSlideButtonLayout, mModel, getAdapterPosition());
                }
                model.setStatus(state);
            }
        });
        int diaryType = model.getDiaryBookType();
        UserInfo user = model.getUser();
        // Sliding is off for book types 2 and 3 and for diaries of other users.
        boolean disableSlide = diaryType == 3
                || diaryType == 2
                || !UserManager.getInstance().isCurrentUser(user);
        mSlideButtonLayout.setDisableSlide(disableSlide);
        // A stored status of 1 closes the layout on bind.
        if (model.getStatus() == 1) {
            mSlideButtonLayout.close();
        }
    }

}
