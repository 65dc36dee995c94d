/*
 * Shows the day and month of one date row in a diary book. The model's date string is parsed to a
 * Calendar. The day goes out padded to two digits and the month as text from ChineseDateUtil.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.util.ChineseDateUtil;
import com.elrebex.m_model.model.DiaryBookDiaryDateModel;

import java.util.Calendar;

public class DiaryBookDiaryDateViewHolder extends BaseViewHolder<DiaryBookDiaryDateModel>{
    private static int resId = R.layout.item_diary_book_diary_date;

    private TextView mTvDay;
    private TextView mTvMonth;

    public DiaryBookDiaryDateViewHolder(View itemView) {
        super(itemView);
        mTvDay = itemView.findViewById(R.id.tv_day);
        mTvMonth = itemView.findViewById(R.id.tv_month);
    }

    @Override
    public void setupView(DiaryBookDiaryDateModel dateModel, int position) {
        super.setupView(dateModel, position);
        try {
            Calendar calendar = ChineseDateUtil.parseDate(dateModel.getDate());
            mTvDay.setText(ChineseDateUtil.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
            // Calendar months count from 0, so 1 is added and a January date passes 1.
            mTvMonth.setText(ChineseDateUtil.toChineseMonthText(calendar.get(Calendar.MONTH) + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
