package com.elrebex.diary.listener;

import com.elrebex.m_model.model.DiaryModel;

/**
 * Told the results of a diary's like and collect actions (and the loading state around them).
 */
public interface AttrListener
{
    void showLoading(String message);

    void dismissLoading();

    void onLikeChanged(DiaryModel diaryModel, boolean isLike);

    void onCollectChanged(DiaryModel diaryModel, boolean isCollect);
}
