package com.elrebex.diary.view;

import android.app.Activity;
import android.view.View;

import com.elrebex.m_model.model.IModel;

/**
 * A screen that shows comments page by page and takes new comments and replies through
 * CommentPresenter.
 */
public interface CommentDetailView
{
    /** The screen's activity. */
    Activity getActivity();

    /** The view scrolled while a reply is typed. */
    View getContainerView();

    void onCommentsInserted(int page, int index, int size, boolean allLoaded);

    void onPageLoadDone(int page);

    void onCommentPosted(String comment, IModel destModel);

    void onCommentRemoved(IModel model, int adapterPosition);

    void showProgress(String msg);

    void hideProgress();
}
