package com.elrebex.diary.view;

import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

/**
 * The detail screen of a diary book: the book, its author, its like and comment counts and its
 * comments.
 */
public interface DiaryBookDetailView extends CommentDetailView
{
    /** The book loaded by id; null when the request failed. */
    void onDiaryBookLoaded(DiaryBookModel diaryBook);

    /** Like, comment and follow state of the book. */
    void onDiaryAttrLoaded(DiaryAttrModel diaryAttrModel);

    /** The server's answer to a like: whether the book is now liked. */
    void updateLikeStatus(boolean like);

    /** The like request failed. */
    void showLoadError();
}
