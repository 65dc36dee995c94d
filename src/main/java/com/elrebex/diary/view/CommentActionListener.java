package com.elrebex.diary.view;

import android.app.Activity;
import android.view.View;

import com.elrebex.diary.listener.AttrListener;
import com.elrebex.diary.listener.FollowListener;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;

/**
 * A diary detail screen: the diary and its counts, its comments page by page, likes, collects and
 * follows, and sharing.
 */
public interface CommentActionListener extends AttrListener, FollowListener, ShareView
{
    DiaryModel getDiaryModel();

    DiaryModel getCurrentDiary();

    View getContainerView();

    Activity unsubscribe();

    void onDiaryLoaded(DiaryModel diaryModel);

    void onLoadError(int errorCode);

    void onDiaryAttrLoaded(DiaryAttrModel attrModel);

    void updateCounts(DiaryAttrModel attrModel);

    void updateCollectState(DiaryModel diaryModel, boolean isCollected);

    void onInteractionChanged(int collectNum, int followNum, int likeNum, boolean diaryIsLike);

    void onCommentsInserted(int page, int index, int size, boolean canLoadMore);

    void onPageLoadDone(int page);

    void onCommentPosted(String comment, IModel destModel);

    void onCommentRemoved(IModel model, int adapterPosition);

    void jumpToCommentList(String commentId, IModel model);

    void jumpToCommentListAt(IModel model, int position);

    void showProgress(String msg);

    void hideProgress();
}
