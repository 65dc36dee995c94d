/*
 * Posts comments and replies for a diary book. Whatever the reply targets (a diary-book comment, a
 * reply to one, or the book itself), its diary-book id is pulled out and passed with the content
 * to the inherited requestEditComment.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.comment.CommentPresenter;
import com.elrebex.diary.view.CommentDetailView;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

public class DiaryBookReplyPresenter extends CommentPresenter
{
    public DiaryBookReplyPresenter(CommentDetailView view)
    {
        super(view);
    }

    /**
     * Targets of any other type, or null, send id 0.
     */
    @Override
    public void postComment(IModel targetComment, String content, long imgId, Long toUserId, int type)
    {
        //目标日记本id
        long diaryBookId = 0;
        if(targetComment instanceof CommentModel)
        {
            diaryBookId = ((CommentModel)targetComment).getDiaryBookId();
        }
        else if(targetComment instanceof ReplyCommentModel)
        {
            diaryBookId = ((ReplyCommentModel)targetComment).getDiaryBookId();
        }
        else if(targetComment instanceof DiaryBookModel)
        {
            diaryBookId = ((DiaryBookModel)targetComment).getDiaryBookId();
        }

        requestEditComment(targetComment, diaryBookId, content, imgId, toUserId, type);
    }
}
