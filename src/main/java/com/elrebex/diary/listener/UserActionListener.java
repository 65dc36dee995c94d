package com.elrebex.diary.listener;

import com.elrebex.diary.ui.diarybook.DiaryBookDiaryPager;
import com.elrebex.diary.view.ShareView;

/**
 * A user's page (home, diary books): follow state, page selection, counts and loading of its
 * lists.
 */
public interface UserActionListener extends FollowListener, ShareView
{
    void onFollowStateChanged(int position, boolean isFollowed);

    void onDataCountChanged(int count);

    void onPageSelected(int position);

    void refreshAddBookItem(int addBookItemVisibility, boolean hasLocalBook);

    void onLoading(String tip);

    void onLoadComplete();

    void onLoadError(int errorCode);

    void onLoadFailed(int errorCode);

    void onPageLoaded(int count, boolean inited);

    void onLoadSuccess(int count, boolean inited);

    DiaryBookDiaryPager createPresenter();
}
