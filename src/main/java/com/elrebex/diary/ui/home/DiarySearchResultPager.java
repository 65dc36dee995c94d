/*
 * Search results page for diaries. It reuses the base pager's list, presenter and loading flow,
 * gives the list the template style, asks the presenter for diary matches of the current keyword
 * page by page, and opens a diary's detail screen when one is clicked.
 */
package com.elrebex.diary.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.manager.DiaryDetailNavigator;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;

public class DiarySearchResultPager extends SearchResultPager {

    public DiarySearchResultPager(Context context) {
        super(context);
        RecyclerStyles.applyTemplateStyle(mRvSearchDiary, false);
    }

    @Override
    public void onResult(int page, int num) {
        presenter.searchDiary(page, num, keyword);
    }

    @Override
    public void onItemEventNotify(String eventType, View v, IModel model, int position) {
        if (model instanceof DiaryModel) {
            // Only "click" events on diary models open the detail screen; other event types and
            // other models are ignored.
            if (TextUtils.equals(eventType, "click")) {
                DiaryModel diaryModel = (DiaryModel) model;
                DiaryDetailNavigator.getInstance().openDetail(context, diaryModel);
            }
        }
    }
}
