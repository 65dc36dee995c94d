/*
 * Wraps three account calls for a registration screen and sends each result to its own view
 * callback. loadUserInfo reports the user through onRegisterSuccess and failures through
 * onRegisterError. cancelFollow calls initStatusBar on success and onBindError on failure.
 * followUser calls unsubscribe on success and onResetError on failure. Each subscription is
 * registered through addSubscription.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.view.RegisterView;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.UserInfo;

import okhttp3.ResponseBody;

import rx.Subscription;

public class UserRelationPresenter extends VerifyCodePresenter {
    private RegisterView view4;

    public UserRelationPresenter(RegisterView view) {
        super(view);
        this.view4 = view;
    }

    public void loadUserInfo(long userId, String uid, String token) {
        // Arguments go to the API as userId, uid, token. followUser passes token before uid, so
        // the two orders differ.
        Subscription subscription = DiaryApiClient.getInstance().fetchUserByThird(userId, uid, token)
                .subscribe(new ApiSubscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        view4.onRegisterSuccess(response.getData());
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // super.onError is not called here, unlike the other handlers, so only
                    // view4.onRegisterError sees the failure. onCompleted above is also left empty.
                    @Override
                    public void onError(Throwable e) {
                        view4.onRegisterError(e);
                    }
                });
        this.addSubscription(subscription);
    }

    public void cancelFollow(long userId, String uid) {
        Subscription subscription = DiaryApiClient.getInstance().fetchRawByLong(userId, uid)
                .subscribe(new ApiSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody response) {
                        view4.initStatusBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures reach both the inherited handler and onBindError.
                        view4.onBindError(e);
                    }
                });
        this.addSubscription(subscription);
    }

    public void followUser(long userId, String token, String uid) {
        Subscription subscription = DiaryApiClient.getInstance().fetchRawTriple(userId, token, uid)
                .subscribe(new ApiSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody response) {
                        view4.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in cancelFollow, the inherited handler runs before onResetError.
                        super.onError(e);
                        view4.onResetError(e);
                    }
                });
        this.addSubscription(subscription);
    }
}
