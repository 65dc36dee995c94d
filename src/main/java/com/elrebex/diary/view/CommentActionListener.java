package com.elrebex.diary.view;

import android.app.Activity;
import android.view.View;

import com.elrebex.diary.listener.AttrListener;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;

/**
 * A diary detail screen: the diary and its counts, its comments page by page, likes, collects
 * and sharing.
 */
public interface CommentActionListener extends AttrListener, ShareView, CommentDetailView
{
    DiaryModel getDiaryModel();

    View getContainerView();

    Activity unsubscribe();

    void onDiaryLoaded(DiaryModel diaryModel);

    void onDiaryAttrLoaded(DiaryAttrModel attrModel);

    void onCommentsInserted(int page, int index, int size, boolean canLoadMore);

    void onPageLoadDone(int page);

    void onCommentPosted(String comment, IModel destModel);

    void onCommentRemoved(IModel model, int adapterPosition);

    void showProgress(String msg);

    void hideProgress();
}
