/*
 * Checks the user state that screens read, along with the account input rules. Login and logout
 * are stored, survive release() reloading from storage, and each sends one local broadcast, in
 * order. A profile refresh answered after switching accounts must leave the second account's id
 * and token stored. Phone numbers and passwords are validated, and passwords are encoded as an MD5
 * hex digest.
 */
package com.elrebex.diary.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elrebex.diary.activity.StandIn;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.util.PasswordEncryptor;
import com.elrebex.m_model.model.LoginUserInfo;
import com.elrebex.m_model.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/** The user state and account rules that every screen reads. */
@RunWith(RobolectricTestRunner.class)
public class UserStateTest {

    @Test
    public void loginIsStoredAndLogoutForgetsItUnderBothNames() {
        final List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("ACTION_USER_LOGIN");
        filter.addAction("ACTION_USER_LOGIN_OUT");
        // LocalBroadcastManager delivers through the main looper, so the list stays empty until
        // the looper is idled before counting.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);

        UserInfo user = new UserInfo();
        user.setId(42);
        user.setAppToken("token-42");
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), user);

        // release drops the in-memory state, so the reads below come from storage.
        UserManager.getInstance().release(); // read back from storage, as after a restart
        assertTrue(UserManager.getInstance().isLogin());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(42, UserManager.getInstance().getUserId());

        LoginHelper.onLogout(BaseApplication.getInstance());
        UserManager.getInstance().release();
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(UserManager.getInstance().isLoggedIn());
        shadowOf(Looper.getMainLooper()).idle();
        // Expects exactly one login and one logout broadcast, in that order.
        assertEquals(2, actions.size());
        assertEquals("ACTION_USER_LOGIN", actions.get(0));
        assertEquals("ACTION_USER_LOGIN_OUT", actions.get(1));
    }

    @Test
    public void aProfileRefreshAnsweredAfterAnotherAccountLoggedInKeepsThatAccountsLogin() {
        StandIn.start();
        // Logs in the second account first only to obtain its LoginUserInfo; logging in the first
        // account next makes it the current one.
        LoginUserInfo second = StandIn.login("qq-second-account");
        StandIn.login("qq-first-account");

        // the first account's profile is fetched at once; its answer waits for the main thread
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        try {
            UserManager.getInstance().refreshUser();
        } finally {
            // Clears the hook in finally, so other tests keep the normal IO scheduler even if
            // refreshUser throws.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // Switches accounts before the main looper runs, so the first account's profile answer
        // arrives while the second is logged in.
        LoginHelper.onLogout(BaseApplication.getInstance());
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), second);
        ShadowLooper.idleMainLooper(); // the answer arrives now

        UserManager.getInstance().release(); // read back from storage
        // The late answer must not overwrite the stored id and token with the first account's.
        assertEquals(second.getId(), UserManager.getInstance().getUserId());
        assertEquals(second.getAppToken(), UserManager.getInstance().getToken());
    }

    @Test
    public void phoneAndPasswordRules() {
        // An 11-digit number starting with 1 passes; a leading 2 or only 10 digits fails.
        assertTrue(LoginHelper.isPhoneNumber("13800138000"));
        assertFalse(LoginHelper.isPhoneNumber("23800138000"));
        assertFalse(LoginHelper.isPhoneNumber("1380013800"));
        // Passwords of 6 to 12 characters pass, and lengths 5 and 13 fail.
        assertFalse(LoginHelper.isValidPassword("12345"));
        assertTrue(LoginHelper.isValidPassword("123456"));
        assertTrue(LoginHelper.isValidPassword("123456789012"));
        assertFalse(LoginHelper.isValidPassword("1234567890123"));
    }

    @Test
    public void passwordsAreSentAsTheirMd5HexDigest() {
        assertEquals("e14fcd72fc01736928c70c08a0328de5", PasswordEncryptor.encrypt("123456"));
    }
}
