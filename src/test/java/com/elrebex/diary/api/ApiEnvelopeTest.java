/*
 * Checks how ApiSubscriber handles the server's response envelope. On success the BaseResponse
 * reaches onNext. Status 331 logs the user out, broadcasts ACTION_USER_UN_LOGIN with the status
 * and toasts the server's message. A minimum build above the app's broadcasts
 * ACTION_APP_VERSION_TOO_LOW. Before each test, the client's base URL is pointed at StubServer,
 * the user is logged out, and one receiver collecting both actions is registered. The teardown
 * unregisters it and resets the minimum build.
 */
package com.elrebex.diary.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.BannerModel;
import com.elrebex.m_model.model.BindMessageModel;
import com.elrebex.m_model.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.elrebex.diary.activity.StandIn;

import rx.Observable;
import stubserver.StubServer;

/** The envelope rules every job rests on, through the app's client and ApiSubscriber against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiEnvelopeTest {

    /**
     * Filled by the receiver; the tests assert exactly one entry, so a repeated or extra broadcast
     * fails them.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void pointTheClientAtTheStandInServer() {
        // The URL that StubServer.start() returns becomes the client's base URL preference.
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        StubServer.setMinBuild(0);
        // Logs out first, so a login left by an earlier test does not change the envelope outcome.
        UserManager.getInstance().logout();
        IntentFilter filter = new IntentFilter("ACTION_USER_UN_LOGIN");
        filter.addAction("ACTION_APP_VERSION_TOO_LOW");
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(receiver);
        // Resets the minimum build raised in versionTooLowIsBroadcast, so later tests are not
        // rejected as too old.
        StubServer.setMinBuild(0);
    }

    /** Subscribes and runs the main looper until the subscriber is done. */
    static <T> void await(Observable<T> observable, ApiSubscriber<T> subscriber) {
        observable.subscribe(subscriber);
        // RxJava's safe wrapper unsubscribes after onCompleted or onError, so isUnsubscribed marks
        // the end of either path.
        StandIn.until(subscriber::isUnsubscribed);
    }

    @Test
    public void successHandsTheEnvelopeDataToTheSubscriber() {
        final List<BaseResponse<List<BannerModel>>> results = new ArrayList<>();
        await(DiaryApiClient.getInstance().fetchBanners(), new ApiSubscriber<BaseResponse<List<BannerModel>>>() {
            @Override
            public void onNext(BaseResponse<List<BannerModel>> response) {
                results.add(response);
            }
        });
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSucceed());
        assertFalse(results.get(0).getData().isEmpty());
    }

    @Test
    public void loggedOutCodeLogsTheUserOutAndToastsTheServerMessage() {
        UserInfo user = new UserInfo();
        user.setId(7);
        // The server does not know this token, so the authenticated call that follows answers 331.
        user.setAppToken("a-token-the-server-never-issued");
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), user);
        assertTrue(UserManager.getInstance().isLogin());

        await(DiaryApiClient.getInstance().fetchBindMessage(), new ApiSubscriber<BaseResponse<BindMessageModel>>() {
            @Override
            public void onNext(BaseResponse<BindMessageModel> response) {
            }
        });

        // Login is checked through isLogin before the call and through isLoggedIn after it,
        // covering both accessors.
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals(1, broadcasts.size());
        assertEquals("ACTION_USER_UN_LOGIN", broadcasts.get(0).getAction());
        assertEquals(331, broadcasts.get(0).getIntExtra("EXTRA_API_STATUS", 0));
        assertEquals("331: token expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionTooLowIsBroadcast() {
        // Raising the server's minimum build to 2 makes this app's requests count as too old.
        StubServer.setMinBuild(2);
        await(DiaryApiClient.getInstance().fetchBanners(), new ApiSubscriber<BaseResponse<List<BannerModel>>>() {
            @Override
            public void onNext(BaseResponse<List<BannerModel>> response) {
            }
        });
        assertEquals(1, broadcasts.size());
        assertEquals("ACTION_APP_VERSION_TOO_LOW", broadcasts.get(0).getAction());
    }
}
