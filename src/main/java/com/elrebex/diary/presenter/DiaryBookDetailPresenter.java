/*
 * Drives a diary-book detail screen by building one list that holds the book, its author when
 * present, a section title and then pages of comments, and it reports inserts and removals to the
 * host. setDiaryBook fixes the header and the inherited mode count of header rows, which
 * loadComments, canLoadMore and the all-loaded check rely on. Other methods fetch the book itself,
 * its attributes and a count shown as a like state, and each delivers its result straight to the
 * detail view. Posting comments is inherited from DiaryBookReplyPresenter.
 */
package com.elrebex.diary.presenter;

import android.animation.ValueAnimator;
import android.view.View;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.view.DiaryBookDetailView;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.TitleModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class DiaryBookDetailPresenter extends DiaryBookReplyPresenter
{
    /**
     * Adapter rows: the header rows first, then CommentModel entries in load order.
     */
    private List<IModel> items = new ArrayList<>();
    private DiaryBookModel diaryBook;
    private boolean allLoaded;
    /**
     * The same object passed to super, kept with its DiaryBookDetailView type so the detail
     * callbacks below can be called on it.
     */
    private DiaryBookDetailView view;

    public DiaryBookDetailPresenter(DiaryBookDetailView view)
    {
        super(view);
        this.view = view;
    }

    /**
     * Precondition: diaryBook is non-null, since it is dereferenced at once. All rows are cleared
     * first, so any loaded comments are dropped. The user row gets place 0 and follow status -1
     * before it is added, and mode ends as 3 with an author and 2 without.
     */
    public void setDiaryBook(DiaryBookModel diaryBook)
    {
        items.clear();
        this.diaryBook = diaryBook;
        this.diaryBook.setModelType(60);
        items.add(this.diaryBook);

        UserInfo user = this.diaryBook.getUser();
        if(user != null)
        {
            user.setUserInfoPlace(0);
            user.setFollowStatus(-1);
            items.add(user);
        }

        items.add(new TitleModel("全部评论"));
        //之后即为评论
        mode = items.size();
    }

    /**
     * Does nothing without a book or when its id is 0. The fetched count is passed to
     * updateLikeStatus as true only when it equals 1; a failure shows the load error.
     */
    public void dismissReport()
    {
        if(diaryBook == null || diaryBook.getDiaryBookId() == 0L)
        {
            return;
        }

        long diaryId = diaryBook.getDiaryBookId();

        addSubscription(DiaryApiClient.getInstance().fetchViewCount(diaryId).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResponse((BaseResponse<Integer>) o);
            }

            public void handleResponse(BaseResponse<Integer> response)
            {
                view.updateLikeStatus(response.getData() == 1);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                view.showLoadError();
            }
        }));
    }

    /**
     * Uses the same guard as above. There is no onError override, so a failure gets only
     * ApiSubscriber's default handling and the view is not called.
     */
    public void loadDiaryAttr()
    {
        if(diaryBook == null || diaryBook.getDiaryBookId() == 0L)
        {
            return;
        }

        long diaryBookId = diaryBook.getDiaryBookId();

        addSubscription(DiaryApiClient.getInstance().fetchDiaryAttr(diaryBookId).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResponse((BaseResponse<DiaryAttrModel>) o);
            }

            public void handleResponse(BaseResponse<DiaryAttrModel> response)
            {
                view.onDiaryAttrLoaded(response.getData());
            }
        }));
    }

    /**
     * The parameter shadows the view field, so the scale is applied to the given Android view:
     * from 1 to 1.3 and back to 1 over 1000 ms.
     */
    public void playScaleAnimation(final View view)
    {
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 1.3f, 1f);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        scaleAnimator.setDuration(1000);
        scaleAnimator.start();
    }

    /**
     * Appends each page without clearing, unlike the reply list. The header rows are subtracted
     * before the total is compared: mode 3 with 23 rows and a total of 25 gives 20 < 25, so more
     * remain. Failures end the page load, and an HTTP 353 status closes the host activity.
     */
    public void loadComments(long diaryBookId, final int page, final int size)
    {
        addSubscription(DiaryApiClient.getInstance().fetchHotComments(page, size, diaryBookId).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResponse((BaseResponse<List<CommentModel>>) o);
            }

            public void handleResponse(BaseResponse<List<CommentModel>> resp)
            {
                if(resp != null && resp.isSucceed())
                {
                    List<CommentModel> newComments = resp.getData();
                    if(newComments == null)
                    {
                        onError(new Throwable("response error"));
                        return;
                    }

                    int oldSize = items.size();
                    items.addAll(newComments);
                    int sumSize = items.size();
                    allLoaded = (sumSize - mode) >= resp.getTotalNum();

                    host.onCommentsInserted(page, oldSize, newComments.size(), allLoaded);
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
                if(e instanceof HttpException && ((HttpException)e).code() == 353)
                {
                    host.getActivity().finish();
                }
            }
        }));
    }

    /**
     * True only while no comment rows follow the header.
     */
    @Override
    public boolean canLoadMore()
    {
        return items.size() == mode;
    }

    public boolean isAllLoaded()
    {
        return allLoaded;
    }

    @Override
    public List<IModel> getModels()
    {
        return items;
    }

    /**
     * Matches CommentModel rows by discussId, removes the first hit and reports the model with its
     * former index; nothing happens if no row matches.
     */
    @Override
    protected void onCommentDeleted(long discussId)
    {
        IModel model = null;
        int position = -1;
        for(int i = 0, size = items.size(); i < size; i++)
        {
            IModel item = items.get(i);
            if(item instanceof CommentModel)
            {
                if(((CommentModel)item).getDiscussId() == discussId)
                {
                    model = item;
                    position = i;
                    break;
                }
            }
        }

        if(position >= 0)
        {
            items.remove(position);
            host.onCommentRemoved(model, position);
        }
    }

    @Override
    public void onSubmit(IModel targetComment, int toUserId, String content)
    {
        super.onSubmit(targetComment, toUserId, content);
    }

    /**
     * Returns the index in the adapter list, header rows included, of the first comment with this
     * discussId, or -1 if there is none.
     */
    public int indexOfComment(long id)
    {
        for(int i = 0, size = items.size(); i < size; i++)
        {
            IModel model = items.get(i);
            if(model instanceof CommentModel)
            {
                if(((CommentModel)model).getDiscussId() == id)
                {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * The loaded book is only handed to the view; items is left unchanged.
     */
    public void loadDiaryBook(long diaryBookId)
    {
        addSubscription(DiaryApiClient.getInstance().fetchDiaryBook(diaryBookId).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResponse((BaseResponse<DiaryBookModel>) o);
            }

            public void handleResponse(BaseResponse<DiaryBookModel> response)
            {
                view.onDiaryBookLoaded(response.getData());
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);

                // The view receives null on failure, so onDiaryBookLoaded must accept null.
                view.onDiaryBookLoaded(null);
            }
        }));
    }
}
