/*
 * Runs the resend countdown on a verification-code button and sends code validation requests.
 * startCountdown and validateCode each keep their own Subscription and refuse to start while the
 * previous one is still subscribed, so repeated taps do not stack timers or requests. Both
 * subscriptions are also registered with addSubscription, and validation results go to
 * VerifyCodeView.
 */
package com.elrebex.diary.presenter;

import android.widget.TextView;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.view.VerifyCodeView;
import com.elrebex.m_common.util.PasswordEncryptor;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.ValidateCodeModel;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class VerifyCodePresenter extends RxPresenter
{
    private VerifyCodeView mView;
    /**
     * Both Subscription fields are checked with isUnsubscribed to block a second start while one
     * is running.
     */
    private Subscription mTimerSubscription;
    private Subscription mCheckSubscription;

    public VerifyCodePresenter(VerifyCodeView view)
    {
        mView = view;
    }

    public void startCountdown(final TextView textView)
    {
        if(mTimerSubscription != null && !mTimerSubscription.isUnsubscribed())
        {
            return;
        }

        // interval(0, 1 s) emits 0 at once and then one value per second. take(60) stops after 60
        // ticks, and map turns tick n into 60 - n, so the label runs from 60 down to 1 before
        // onCompleted restores it. observeOn runs the map and the subscriber on the main thread,
        // which the TextView updates need.
        mTimerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<Long, Long>()
                {
                    @Override
                    public Long call(Long aLong)
                    {
                        return 60 - aLong;
                    }
                })
                .subscribe(new Subscriber<Long>()
                {
                    @Override
                    public void onCompleted()
                    {
                        // Completion and error both restore the label and make the button
                        // clickable again.
                        textView.setClickable(true);
                        textView.setText("发送验证码");
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        textView.setClickable(true);
                        textView.setText("发送验证码");
                    }

                    @Override
                    public void onNext(Long aLong)
                    {
                        if(aLong != null)
                        {
                            String content = String.format("重新发送(%ss)", aLong);
                            textView.setText(content);
                        }
                        // The button is kept unclickable on every tick, even when the value is
                        // null.
                        textView.setClickable(false);
                    }
                });

        addSubscription(mTimerSubscription);
    }

    public void validateCode(String phone, String code)
    {
        if(mCheckSubscription != null && !mCheckSubscription.isUnsubscribed())
        {
            return;
        }

        // 手机号加盐加密
        String md5Password = PasswordEncryptor.encrypt(phone + "YOUR_SALT_HERE").toLowerCase();
        // The phone number plus a fixed suffix goes through PasswordEncryptor.encrypt and is
        // lowercased. The result is sent together with the plain phone number and the code.
        Observable<BaseResponse<ValidateCodeModel>> observable = DiaryApiClient.getInstance().fetchValidateCode(phone, md5Password, code);
        // onCompleted is left empty, so only onNext and onError reach the view.
        mCheckSubscription = observable.subscribe(new ApiSubscriber<BaseResponse<ValidateCodeModel>>() {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                mView.onValidateCodeFailed(e);
            }

            @Override
            public void onNext(BaseResponse<ValidateCodeModel> response)
            {
                // The response data is passed on without checks; failures arrive through onError,
                // which runs ApiSubscriber's handling before notifying the view.
                mView.onValidateCodeSent(response.getData());
            }
        });

        addSubscription(mCheckSubscription);
    }
}
