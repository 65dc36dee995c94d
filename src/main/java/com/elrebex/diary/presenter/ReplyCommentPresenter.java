/*
 * Serves the reply list under one comment and posts replies to it. Replies are fetched page by
 * page with the inherited comment's share and discuss ids, so that comment must be set before
 * paging starts.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.model.DynamicModel;
import com.elrebex.diary.view.CommentDetailView;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;

import java.util.List;

import rx.Observable;

/**
 * 评论详情
 */
public class ReplyCommentPresenter extends CommentListPresenter2 {
    public ReplyCommentPresenter(CommentDetailView view) {
        super(view);
    }

    @Override
    protected Observable<BaseResponse<List<ReplyCommentModel>>> requestReplies(int page, int pageSize) {
        return DiaryApiClient.getInstance().fetchRepliesByTime(page, pageSize, this.comment.getUserShareId(), this.comment.getDiscussId());
    }

    @Override
    public void postComment(IModel replyTarget, String content, long shareId, Long discussId, int userType) {
        long userShareId = 0;
        if (replyTarget instanceof CommentModel) {
            CommentModel commentModel = (CommentModel) replyTarget;
            userShareId = commentModel.getUserShareId();
        } else if (replyTarget instanceof ReplyCommentModel) {
            ReplyCommentModel replyCommentModel = (ReplyCommentModel) replyTarget;
            userShareId = replyCommentModel.getUserShareId();
        } else if (replyTarget instanceof DynamicModel) {
            DynamicModel dynamicModel = (DynamicModel) replyTarget;
            userShareId = dynamicModel.userShareId;
        }

        this.requestReplyComment(replyTarget, userShareId, content, shareId, discussId, userType);
    }
}
