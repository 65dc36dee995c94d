package com.elrebex.diary.view;

import com.elrebex.m_model.model.DiaryAttrModel;

/**
 * The detail screen of a dynamic (a shared diary): its photos, counts, like and comments.
 */
public interface DynamicDetailView extends CommentDetailView
{
    /** The dynamic is loaded: the list and the comments load start. */
    void initStatusBar();

    void onDiaryAttrLoaded(DiaryAttrModel attrModel);

    void onLikeChanged(boolean isLike);
}
