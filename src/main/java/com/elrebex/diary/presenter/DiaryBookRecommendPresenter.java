/*
 * Runs three diary-book recommendation actions from a share screen, each the same way. It skips a
 * null book, shows a loading message, makes one request by book id, and on a response shows a
 * toast, hides the loading message and writes a new recommendStatus on the given model. The
 * response body is not inspected, so any delivered response counts as success. On failure only the
 * loading message is hidden and the status is left as it was. The model is changed in place, so
 * callers holding the same object see the new status.
 */
package com.elrebex.diary.presenter;

import android.app.Activity;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.view.ShareView;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

public class DiaryBookRecommendPresenter extends SharePresenter
{
    public DiaryBookRecommendPresenter(Activity activity, ShareView view)
    {
        super(activity, view);
    }

    /**
     * A delivered response sets recommendStatus to 2.
     */
    public void submitToRecommend(DiaryBookModel diaryBook)
    {
        if(diaryBook == null)
        {
            return;
        }
        long diaryBookId = diaryBook.getDiaryBookId();

        mView.showLoading("投稿中...");
        addSubscription(DiaryApiClient.getInstance().fetchLikeCount(diaryBookId).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResponse((BaseResponse<Integer>) o);
            }

            public void handleResponse(BaseResponse<Integer> response)
            {
                ToastUtil.showToast("操作成功");
                mView.dismissLoading();

                diaryBook.recommendStatus = 2;
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                mView.dismissLoading();
            }
        }));
    }

    /**
     * A delivered response sets recommendStatus to 3.
     */
    public void withdrawRecommend(DiaryBookModel diaryBook)
    {
        if(diaryBook == null)
        {
            return;
        }
        long diaryBookId = diaryBook.getDiaryBookId();

        mView.showLoading("操作中...");
        addSubscription(DiaryApiClient.getInstance().fetchCommentCount(diaryBookId).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResponse((BaseResponse<Integer>) o);
            }

            public void handleResponse(BaseResponse<Integer> response)
            {
                ToastUtil.showToast("操作成功");
                mView.dismissLoading();

                diaryBook.recommendStatus = 3;
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                mView.dismissLoading();
            }
        }));
    }

    /**
     * Ends with recommendStatus 3, the same value withdrawRecommend writes.
     */
    public void cancelRecommendation(DiaryBookModel diaryBook)
    {
        if(diaryBook == null)
        {
            return;
        }
        long diaryBookId = diaryBook.getDiaryBookId();

        mView.showLoading("操作中...");
        addSubscription(DiaryApiClient.getInstance().fetchShareCount(diaryBookId).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResponse((BaseResponse<Integer>) o);
            }

            public void handleResponse(BaseResponse<Integer> response)
            {
                ToastUtil.showToast("操作成功");
                mView.dismissLoading();

                diaryBook.recommendStatus = 3;
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                mView.dismissLoading();
            }
        }));
    }
}
