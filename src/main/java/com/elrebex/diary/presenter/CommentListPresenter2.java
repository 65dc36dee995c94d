/*
 * Keeps one list that starts with an original comment and a thin gray spacer, followed by the
 * pages of replies to that comment, and feeds it to the host view. setComment must run first: it
 * fills the two header rows and sets the inherited mode count to 2, and loadReplies returns
 * without a request while no comment is set. Each reply page is appended in place and the host is
 * told which index range changed. A page-1 load first strips earlier replies, so a refresh does
 * not duplicate them. Subclasses change only which request fetches the replies.
 */
package com.elrebex.diary.presenter;

import android.graphics.Color;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.comment.CommentPresenter;
import com.elrebex.diary.view.CommentDetailView;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.TitleModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class CommentListPresenter2 extends CommentPresenter
{
    /**
     * The comment whose replies are listed; null until setComment gets a non-null value.
     */
    protected CommentModel comment;
    /**
     * Rows handed to the adapter through getModels: the header rows first, then ReplyCommentModel
     * items in load order.
     */
    protected List<IModel> comments = new ArrayList<>();

    public CommentListPresenter2(CommentDetailView view)
    {
        super(view);
    }

    public void loadReplies(final int page, final int pageSize)
    {
        if(comment == null)
        {
            return;
        }

        addSubscription(requestReplies(page, pageSize).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResponse((BaseResponse<List<ReplyCommentModel>>) o);
            }

            public void handleResponse(BaseResponse<List<ReplyCommentModel>> response)
            {
                if(response != null && response.isSucceed())
                {
                    List<ReplyCommentModel> replyComments = response.getData();
                    // A success flag without data is handled like a failed response.
                    if(replyComments == null)
                    {
                        onError(new Throwable("response error"));
                        return;
                    }

                    // Walks backward so that removing index i never shifts the rows still to be
                    // visited; the header rows are not ReplyCommentModel, so they stay.
                    if(page == 1)
                    {
                        //删除原先位置评论区的内容
                        for(int i = comments.size() - 1; i >= 0; i--)
                        {
                            IModel model = comments.get(i);
                            if(model instanceof ReplyCommentModel)
                            {
                                comments.remove(i);
                            }
                        }
                    }

                    //添加前的条目数
                    int oldSize = comments.size();
                    //直接添加到List中
                    comments.addAll(replyComments);
                    //所有条目数
                    int sumSize = comments.size();
                    //是否已全部加载
                    boolean isAllLoaded = (sumSize - mode) >= response.getTotalNum();

                    // The header rows are subtracted before comparing with the server total: with
                    // mode 2, 12 rows and a total of 10, 10 >= 10 means everything is loaded.
                    // oldSize is the index of the first new reply.
                    host.onCommentsInserted(page, oldSize, replyComments.size(), isAllLoaded);
                }
                else
                {
                    onError(new Throwable("response error"));
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                host.onPageLoadDone(page);
                // Any failure also tells the host that this page finished loading; an HTTP 353
                // status additionally closes the host activity.
                if(e instanceof HttpException && ((HttpException)e).code() == 353)
                {
                    host.getActivity().finish();
                }
            }
        }));
    }

    /**
     * Precondition: comment is non-null, which loadReplies checks before calling this. Subclasses
     * override it to change the endpoint.
     */
    protected rx.Observable<BaseResponse<List<ReplyCommentModel>>> requestReplies(final int page, final int pageSize)
    {
        return DiaryApiClient.getInstance().fetchReplies(page, pageSize, comment.getDiaryId(), comment.getDiscussId());
    }

    public void setComment(CommentModel comment)
    {
        this.comment = comment;
        if(this.comment == null)
        {
            return;
        }
        // Appends without clearing, so each further non-null call adds another header pair.
        comments.add(comment);

        TitleModel titleModel = new TitleModel(" ");
        titleModel.setHeight(ScreenUtil.dpToPx(8.0F));
        titleModel.setBackgroundColor(Color.parseColor("#f0f0f0"));
        comments.add(titleModel);
        //前两项为原评论和分隔条
        mode = 2;
    }

    /**
     * Only ReplyCommentModel rows are matched, so the original comment at the top is never removed
     * here. The first match is removed, and the host gets the model and its former index.
     */
    @Override
    protected void onCommentDeleted(long discussId)
    {
        IModel model = null;
        int position = -1;
        for(int i = 0, size = comments.size(); i < size; i++)
        {
            IModel item = comments.get(i);
            if(item instanceof ReplyCommentModel)
            {
                if(((ReplyCommentModel)item).getDiscussId() == discussId)
                {
                    model = item;
                    position = i;
                    break;
                }
            }
        }

        if(position >= 0)
        {
            comments.remove(position);
            host.onCommentRemoved(model, position);
        }
    }

    /**
     * Returns the live list rather than a copy, so the index ranges sent to the host match what
     * the adapter reads.
     */
    @Override
    public List<IModel> getModels()
    {
        return comments;
    }
}
