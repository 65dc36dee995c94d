/*
 * Handles login by account id and password, by phone and code, or through a third-party platform,
 * and also shows the last login type. Each login path calls onLoginStart when subscribed,
 * onLoginSuccess with the returned data and onLoginFailed on any error. The platform path first
 * checks that the platform app is installed. It then wraps the SDK's user-info callback in an
 * Observable, parses a token from the returned map and exchanges it for a login with this device's
 * id. The constructor's context must be an Activity, since the platform calls cast it.
 */
package com.elrebex.diary.presenter;

import android.app.Activity;
import android.content.Context;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.share.ShareSdkHelper;
import com.elrebex.diary.user.Token;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.diary.view.LoginView;
import com.elrebex.m_common.util.DeviceInfo;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.LoginRecordModel;
import com.elrebex.m_model.model.LoginUserInfo;
import com.elrebex.m_model.model.UserInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ShareLoginPresenter2 extends VerifyCodePresenter {
    private LoginView view2;

    /**
     * Obtained once from the context and configured in the constructor before any platform call.
     */
    private UMShareAPI shareApi;
    private Context context;

    public ShareLoginPresenter2(Context context, LoginView view) {
        super(view);

        this.view2 = view;

        shareApi = UMShareAPI.get(context);
        this.context = context;

        UMShareConfig config = new UMShareConfig();
        // The config is applied to the API object before any login call uses it.
        config.isNeedAuthOnGetUserInfo(true);
        shareApi.setShareConfig(config);
    }

    public void loginWithUserId(long userId, String userPassword) {
        // doOnSubscribe runs before the request is sent, so the view can show its loading state
        // first.
        addSubscription(DiaryApiClient.getInstance().fetchUserInfoByKey(userId, userPassword, "android")
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view2.onLoginStart();
                    }
                })
                .subscribe(new ApiSubscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        view2.onLoginSuccess(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view2.onLoginFailed(e);
                    }
                }));
    }

    /**
     * Same flow as loginWithUserId, using a phone number and a code instead.
     */
    public void loginWithPhone(String phone, String code) {
        addSubscription(DiaryApiClient.getInstance().fetchUserInfoByPhone(phone, code, "android")
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view2.onLoginStart();
                    }
                })
                .subscribe(new ApiSubscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        view2.onLoginSuccess(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view2.onLoginFailed(e);
                    }
                }));
    }

    public void loginWithPlatform(final SHARE_MEDIA platform) {
        // Both checks return early with a toast, so no request is made and no view callback runs
        // when the app is missing.
        if (platform == SHARE_MEDIA.WEIXIN && !shareApi.isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showToast("请先安装微信");
            return;
        }

        if (platform == SHARE_MEDIA.QQ && !shareApi.isInstall((Activity) context, SHARE_MEDIA.QQ)) {
            ToastUtil.showToast("请先安装QQ");
            return;
        }

        // onLoginStart fires when the chain is subscribed, before the platform info arrives.
        addSubscription(this.fetchPlatformInfo((Activity) context, shareApi, platform)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view2.onLoginStart();
                    }
                })
                .flatMap(new Func1<Map<String, String>, Observable<BaseResponse<LoginUserInfo>>>() {
                    @Override
                    public Observable<BaseResponse<LoginUserInfo>> call(Map<String, String> values) {
                        if (null == values) {
                            view2.onLoginFailed(new Throwable("数据出错"));
                            return null;
                        }
                        // The raw map is turned into openId, uid and token for this platform. The
                        // server also receives the platform's name from ShareSdkHelper and the
                        // device id.
                        Token token = LoginHelper.parseThirdPartyToken(values, platform);
                        String deviceId = DeviceInfo.getDeviceId2();
                        return DiaryApiClient.getInstance()
                                .login(token.getOpenId(),
                                        token.getUid(),
                                        ShareSdkHelper.getPlatformName(platform),
                                        token.getToken(),
                                        deviceId);
                    }
                })
                .subscribe(new ApiSubscriber<BaseResponse<LoginUserInfo>>() {
                    @Override
                    public void onNext(BaseResponse<LoginUserInfo> response) {
                        view2.onLoginSuccess(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view2.onLoginFailed(e);
                    }
                }));
    }

    /**
     * Wraps the SDK listener in an Observable. onComplete emits the info map. Errors and
     * cancellation both become errors, so view2.onLoginFailed sees a cancel as well.
     */
    private Observable<Map<String, String>> fetchPlatformInfo(final Activity activity,
                                                              final UMShareAPI api, final SHARE_MEDIA platform) {
        return Observable.create(new Action1<Emitter<Map<String, String>>>() {
            @Override
            public void call(Emitter<Map<String, String>> emitter) {
                // Each subscription starts a new getPlatformInfo call, since create runs this for
                // every subscriber. Backpressure mode NONE is enough because at most one map is
                // emitted.
                emitPlatformInfo(emitter);
            }

            private void emitPlatformInfo(final Emitter<Map<String, String>> emitter) {
                api.getPlatformInfo(activity, platform, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                        emitter.onNext(data);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, int action, Throwable t) {
                        emitter.onError(t);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media, int action) {
                        emitter.onError(new Throwable("取消操作"));
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    public void loadLoginRecords() {
        Subscription subscription = DiaryApiClient.getInstance().fetchLoginRecords()
                .subscribe(new ApiSubscriber<BaseResponse<List<LoginRecordModel>>>() {
                    @Override
                    public void onNext(BaseResponse<List<LoginRecordModel>> response) {
                        // Only the first record is shown; an empty list leaves the view unchanged.
                        if (response.getData().size() > 0) {
                            view2.showLastLoginType(response.getData().get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(subscription);
    }
}
