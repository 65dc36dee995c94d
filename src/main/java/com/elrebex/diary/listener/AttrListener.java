package com.elrebex.diary.listener;

import com.elrebex.m_model.model.DiaryModel;

/**
 * Told the results of a diary's like and collect actions (and the loading state around them).
 */
public interface AttrListener
{
    void showLoading(String message);

    void hideLoading();

    void onMessage(String msg);

    void onTip(String msg);

    void onEmpty();

    void onDetach();

    void onLikeChanged(DiaryModel diaryModel, boolean isLike);

    void onCollectChanged(DiaryModel diaryModel, boolean isCollect);

    void updateLikeState(DiaryModel diaryModel, boolean isLike);

    void updateCollectionState(DiaryModel diaryModel, boolean isCollection);

    void updateLike(DiaryModel diaryModel, boolean isLike);

    void updateCollect(DiaryModel diaryModel, boolean isCollect);
}
