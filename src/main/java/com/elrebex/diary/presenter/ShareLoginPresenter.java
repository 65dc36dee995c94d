/*
 * Links and unlinks third-party accounts for the account-binding screen. Linking asks the Umeng
 * share SDK for the user's platform info, turns it into a token, sends the token's ids to the
 * server and reports the platform as bound. Unlinking sends the platform's name and reports it as
 * unbound. Server response bodies are not read, so any delivered response counts as success, and
 * errors reach the view through onBindError. The SDK's callbacks are bridged into RxJava, so each
 * flow runs as one subscription that unsubscribe can clear.
 */
package com.elrebex.diary.presenter;

import android.app.Activity;
import android.content.Context;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.share.ShareSdkHelper;
import com.elrebex.diary.view.AccountBindView;
import com.elrebex.diary.user.Token;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.BindMessageModel;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.ResponseBody;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ShareLoginPresenter extends RxPresenter
{
    private Context context;
    private UMShareAPI shareApi;

    private AccountBindView view;

    /**
     * context must be an Activity when loginWithPlatform is used, since it is cast there. The
     * config makes the SDK authorize before returning user info.
     */
    public ShareLoginPresenter(Context context, AccountBindView view)
    {
        this.context = context;
        this.shareApi = UMShareAPI.get(context);
        this.view = view;

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        shareApi.setShareConfig(config);
    }

    /**
     * Platform info comes first; flatMap starts the server call only after it arrives.
     */
    public void loginWithPlatform(SHARE_MEDIA platform)
    {
        Observable<Map<String, String>> observable = fetchPlatformInfo((Activity) context, shareApi, platform);
        addSubscription(observable.flatMap(new Func1<Map<String, String>, Observable<ResponseBody>>()
        {
            @Override
            public Observable<ResponseBody> call(Map<String, String> info)
            {
                // A null map is reported to the view right away.
                if(info == null)
                {
                    view.onBindError(new Throwable("第三方数据错误"));
                    return null;
                }

                //解析第三方信息
                Token token = LoginHelper.parseThirdPartyToken(info, platform);
                String phone = "";
                // Only the two WeChat platforms send the token's uid as the phone argument; all
                // others send an empty string.
                if(platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE)
                {
                    //微信取uid
                    phone = token.getUid();
                }

                return DiaryApiClient.getInstance().fetchRawByPhone(token.getOpenId(), phone, token.getSource());
            }
        }).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResult((ResponseBody) o);
            }

            // Does not call super.onError; it prints the trace and reports the error to the view
            // itself.
            @Override
            public void onError(Throwable e)
            {
                e.printStackTrace();
                view.onBindError(e);
            }

            public void handleResult(ResponseBody body)
            {
                view.onBindResult(platform, true);
            }

            @Override
            public void onCompleted()
            {
            }
        }));
    }

    /**
     * Wraps the callback-style getPlatformInfo in an Observable that emits the user-info map once.
     * A cancel becomes an error, so the subscriber reports it through onBindError like any other
     * failure.
     */
    private Observable<Map<String, String>> fetchPlatformInfo(final Activity activity, final UMShareAPI api, final SHARE_MEDIA platform)
    {
        // No backpressure buffering is requested, since at most one value is emitted.
        return Observable.create(new Action1<Emitter<Map<String, String>>>()
        {
            @Override
            public void call(Emitter<Map<String, String>> emitter)
            {
                // Each SDK outcome ends the stream: success emits the map, which may be null and
                // is checked in loginWithPlatform, while error and cancel emit an error.
                api.getPlatformInfo(activity, platform, new UMAuthListener()
                {
                    @Override
                    public void onStart(SHARE_MEDIA share_media)
                    {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map)
                    {
                        emitter.onNext(map);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable)
                    {
                        emitter.onError(throwable);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i)
                    {
                        emitter.onError(new Throwable("取消操作"));
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * 加载绑定信息
     */
    public void loadBindMessage()
    {
        // Has no error override, so on failure the view's bind status is not updated.
        addSubscription(DiaryApiClient.getInstance().fetchBindMessage().subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResponse((BaseResponse<BindMessageModel>) o);
            }

            public void handleResponse(BaseResponse<BindMessageModel> response)
            {
                view.updateBindStatus(response.getData());
            }
        }));
    }

    /**
     * 解除绑定
     */
    public void unbindPlatform(final SHARE_MEDIA platform)
    {
        // The platform name from ShareSdkHelper is the only argument of the unbind request.
        String url = ShareSdkHelper.getPlatformName(platform);
        addSubscription(DiaryApiClient.getInstance().fetchRawByToken(url).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {
                handleResult((ResponseBody) o);
            }

            public void handleResult(ResponseBody body)
            {
                view.onBindResult(platform, false);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                view.onBindError(e);
            }
        }));
    }
}
