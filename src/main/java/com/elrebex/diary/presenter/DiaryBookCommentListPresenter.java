/*
 * Lists replies under a diary-book comment, fetching them by diary-book id through
 * fetchRepliesPage instead of the parent's diary-id request. It also posts comments against the
 * diary-book id taken from whatever model is being replied to.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.view.CommentDetailView;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.List;

public class DiaryBookCommentListPresenter extends CommentListPresenter2
{
    public DiaryBookCommentListPresenter(CommentDetailView view)
    {
        super(view);
    }

    @Override
    protected rx.Observable<BaseResponse<List<ReplyCommentModel>>> requestReplies(final int page, final int pageSize)
    {
        return DiaryApiClient.getInstance().fetchRepliesPage(page, pageSize, comment.getDiaryBookId(), comment.getDiscussId());
    }

    /**
     * The id is read from whichever of the three model types the target is; any other type,
     * including null, leaves it at 0 when the request is made.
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
