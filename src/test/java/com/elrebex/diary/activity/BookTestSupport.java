package com.elrebex.diary.activity;

import static org.junit.Assert.assertTrue;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.ValidateCodeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import rx.Observable;
import stubserver.StubServer;

/** Test support for the diary-book tests: the stand-in server, a registered and logged-in user, waiting on calls. */
final class BookTestSupport {
    private static int phones = 0;

    private BookTestSupport() {}

    /** Points the app at the stand-in server, registers a fresh phone user through the app's client and logs it in as the app does. */
    static UserInfo loginNewUser() {
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
        final List<Object> got = new ArrayList<>();
        await(DiaryApiClient.getInstance().fetchValidateCode(phone, "", "register"), new ApiSubscriber<BaseResponse<ValidateCodeModel>>() {
            @Override
            public void onNext(BaseResponse<ValidateCodeModel> response) {
                got.add(response.getData());
            }
        });
        ValidateCodeModel code = (ValidateCodeModel) got.get(0);
        await(DiaryApiClient.getInstance().fetchUserByThird(code.validateId, StubServer.lastCode(phone), "e10adc3949ba59abbe56e057f20f883e"), new ApiSubscriber<BaseResponse<UserInfo>>() {
            @Override
            public void onNext(BaseResponse<UserInfo> response) {
                got.add(response.getData());
            }
        });
        UserInfo user = (UserInfo) got.get(1);
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), user);
        return user;
    }

    /** Subscribes and runs the main looper until the subscriber is done. */
    static <T> void await(Observable<T> observable, ApiSubscriber<T> subscriber) {
        observable.subscribe(subscriber);
        waitFor(() -> subscriber.isUnsubscribed());
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
