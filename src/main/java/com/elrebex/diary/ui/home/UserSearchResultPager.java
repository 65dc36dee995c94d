/*
 * Search page for users. It runs user searches with the current keyword and lays the results out
 * in a single vertical list instead of the base grid. A click opens the user's home screen. The
 * footer is hidden when the first page comes back empty or a load fails.
 */
package com.elrebex.diary.ui.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.UserInfo;

public class UserSearchResultPager extends SearchResultPager {

    public UserSearchResultPager(Context context) {
        super(context);
    }

    @Override
    public void onResult(int page, int num) {
        presenter.searchUser(page, num, keyword);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public void onPageLoaded(int firstPage, int lastPage, int totalPage, boolean isTotal) {
        super.onPageLoaded(firstPage, lastPage, totalPage, isTotal);
        // firstPage 1 with totalPage 0 is treated as an empty first result, so the footer is
        // hidden; any other outcome shows it.
        if (firstPage == 1 && totalPage == 0) {
            footerView.setVisibility(View.INVISIBLE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageLoadFailed(int currentPage) {
        super.onPageLoadFailed(currentPage);
        // Repeats the base method's visibility changes and also hides the footer.
        mRvSearchDiary.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.GONE);
        footerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemEventNotify(String eventType, View v, IModel model, int position) {
        // Only "click" events on UserInfo models open the user's home screen; everything else is
        // ignored.
        if (model instanceof UserInfo) {
            if (TextUtils.equals(eventType, "click")) {
                UserInfo userInfo = (UserInfo) model;
                ActivityLauncher.startUserHomeActivityForUser(context, userInfo);
            }
        }
    }
}
