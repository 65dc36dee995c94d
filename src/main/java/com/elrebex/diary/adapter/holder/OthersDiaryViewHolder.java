/*
 * Row for another user's diary. It reuses everything FollowOrOthersDiaryViewHolder binds and then
 * writes the formatted publish time into the inherited mTvDate.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_model.model.DiaryModelV2;

public class OthersDiaryViewHolder extends FollowOrOthersDiaryViewHolder {
    private static int resId = R.layout.item_others_diary_list;

    public OthersDiaryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(DiaryModelV2 diaryModelV2, int position) {
        super.setupView(diaryModelV2, position);

        // 计算时间
        String timeString = DateUtil.formatDatetime(diaryModelV2.getPublishDatetime());
        // This runs after super.setupView, so if the parent also writes mTvDate, this publish time
        // is what stays.
        mTvDate.setText(timeString);
    }
}
