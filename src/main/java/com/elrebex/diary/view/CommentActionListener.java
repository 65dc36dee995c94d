package com.elrebex.diary.view;

import com.elrebex.diary.listener.AttrListener;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.DiaryModel;

/**
 * A diary detail screen: the diary and its counts, its comments page by page, likes, collects
 * and sharing.
 */
public interface CommentActionListener extends AttrListener, ShareView, CommentDetailView
{
    DiaryModel getDiaryModel();

    void onDiaryLoaded(DiaryModel diaryModel);

    void onDiaryAttrLoaded(DiaryAttrModel attrModel);
}
