/*
 * Sends follow, unfollow and report requests for a user through DiaryApiClient, and turns each
 * reply into listener calls and toasts. Every subscription is handed to addSubscription from
 * RxPresenter. follow and unfollow record whether the user counted as followed before the request,
 * so that an error can pass that state back to the listener. On success they set the new state,
 * change the current user's cached follow count by one, and send ACTION_USER_INFO_CHANGED as a
 * local broadcast.
 */
package com.elrebex.diary.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elrebex.diary.DiaryApplication;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.listener.FollowListener;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.UserInfo;

import okhttp3.ResponseBody;
import rx.Observable;

public class FollowPresenter extends RxPresenter
{
    private FollowListener listener;

    public FollowPresenter(FollowListener listener)
    {
        this.listener = listener;
    }

    /**
     * 关注用户
     */
    public void follow(UserInfo userInfo)
    {
        if (userInfo == null)
        {
            return;
        }
        // A follow status of 1 or 2 counts as followed, and any other value counts as not
        // followed. The snapshot is taken before the request so that onError can report the state
        // from before it.
        final boolean isFollowOld = userInfo.getFollowStatus() == 1 || userInfo.getFollowStatus() == 2;
        Observable<BaseResponse<Integer>> observable = DiaryApiClient.getInstance().followUser(userInfo.getId());
        addSubscription(observable.subscribe(new ApiSubscriber<BaseResponse<Integer>>()
        {
            @Override
            public void onNext(BaseResponse<Integer> response)
            {
                listener.setIsFollow(userInfo, true);
                ToastUtil.showToast("关注成功");
                // The count is changed locally by one, for example 7 becomes 8, instead of being
                // fetched again. The broadcast below tells receivers that the cached user changed.
                int followNum = UserManager.getInstance().getCurrentUser().getFollowNum();
                UserManager.getInstance().getCurrentUser().setFollowNum(++followNum);
                // 更新用户信息
                Intent intent = new Intent("ACTION_USER_INFO_CHANGED");
                LocalBroadcastManager.getInstance(DiaryApplication.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                // Reports the state captured before the request, so a failed follow of a user with
                // status 0 reports false.
                listener.setIsFollow(userInfo, isFollowOld);
            }
        }));
    }

    /**
     * 取消关注用户
     */
    public void unfollow(UserInfo userInfo)
    {
        // This is the same snapshot as in follow: a status of 1 or 2 means currently followed.
        final boolean isFollowOld = userInfo.getFollowStatus() == 1 || userInfo.getFollowStatus() == 2;
        Observable<BaseResponse<Integer>> observable = DiaryApiClient.getInstance().unfollowUser(userInfo.getId());
        addSubscription(observable.subscribe(new ApiSubscriber<BaseResponse<Integer>>()
        {
            @Override
            public void onNext(BaseResponse<Integer> response)
            {
                listener.setIsFollow(userInfo, false);
                ToastUtil.showToast("取消关注成功");
                int followNum = UserManager.getInstance().getCurrentUser().getFollowNum();
                // Decrements the cached count locally, for example 8 becomes 7.
                UserManager.getInstance().getCurrentUser().setFollowNum(--followNum);
                // 更新用户信息
                Intent intent = new Intent("ACTION_USER_INFO_CHANGED");
                LocalBroadcastManager.getInstance(DiaryApplication.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                listener.setIsFollow(userInfo, isFollowOld);
            }
        }));
    }

    /**
     * 举报用户
     *
     * @param reported 被举报的用户
     */
    public void report(UserInfo reported, int reportTag, String reportContent)
    {
        // An id of 0 is treated as no user, so no request is sent.
        if (reported == null || reported.getId() == 0)
        {
            return;
        }
        // Null content is sent as an empty string.
        if (reportContent == null)
        {
            reportContent = "";
        }
        Observable<ResponseBody> responseBodyObservable = DiaryApiClient.getInstance().fetchRawWithTag(reported.getId(), reportTag, reportContent);
        // Only success is handled here; failures go to ApiSubscriber's own onError.
        addSubscription(responseBodyObservable.subscribe(new ApiSubscriber<ResponseBody>()
        {
            @Override
            public void onNext(ResponseBody responseBody)
            {
                onReported(responseBody);
            }

            public void onReported(ResponseBody responseBody)
            {
                ToastUtil.showToast("举报成功");
            }
        }));
    }
}
