/*
 * Drives the app-lock screens under Robolectric against the stub server. It covers
 * PasswordVerifyActivity unlocking by PIN or fingerprint and its forgot-PIN path,
 * PasswordManagerActivity's lock and fingerprint switches, and PasswordSettingActivity setting,
 * changing and disabling the PIN. Each test seeds state through AppLockUtils, builds screens with
 * StartTestKit, enters digits with typePin and checks finishing, toasts, started intents and
 * stored values. The @Before starts every test with no user and no PIN, and the @After closes each
 * screen StartTestKit built. withSensor needs the built activity as its Context, so fingerprint
 * tests split setup() into create(), withSensor, then the remaining lifecycle calls.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.StartTestKit.className;
import static com.elrebex.diary.StartTestKit.nextStarted;
import static com.elrebex.diary.StartTestKit.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.StartTestKit;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.AppLockUtils;
import com.elrebex.m_model.apiModel.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Unlock with the PIN or a finger, forgot PIN, and setting, changing and turning off the PIN. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Before
    public void pointTheClientAtTheStandInServer() {
        // Each test talks to a freshly started StubServer, whose base URL is stored under
        // PREF_BASE_URL before any screen or API client is built.
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        // Clears click-debounce state left by an earlier test, since every test here relies on
        // performClick going through.
        butterknife.internal.ClickDebounce.reset();
        // Logged out with no saved PIN, so a test that needs either sets it up itself, as most do
        // with savePassword.
        UserManager.getInstance().logout();
        AppLockUtils.clearPassword();
    }

    /** Gives the screen a fingerprint sensor with one finger enrolled. */
    private static org.robolectric.shadows.ShadowFingerprintManager withSensor(Context screen) {
        // Both the system feature flag and the shadow manager's hardware and enrollment flags are
        // set; a test can later drop the enrolled count to zero through the returned shadow.
        shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager sensor =
                org.robolectric.shadow.api.Shadow.extract(screen.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @org.junit.After
    public void closeTheScreens() {
        com.elrebex.diary.StartTestKit.closeAll();
    }

    @Test
    public void theRightPinUnlocksAndAWrongOneDoesNot() {
        AppLockUtils.savePassword("2580");
        // The PIN is saved before the screen is built so the verify screen has one to compare
        // against.
        PasswordVerifyActivity lock = com.elrebex.diary.StartTestKit.build(PasswordVerifyActivity.class).setup().get();

        // A wrong four-digit entry must leave the screen open with the wrong-PIN toast; the right
        // PIN afterwards shows a retry is accepted.
        typePin(lock, "1111");
        assertFalse(lock.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        typePin(lock, "2580");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aFingerUnlocksWhenASensorHasOneEnrolled() {
        AppLockUtils.savePassword("2580");
        AppLockUtils.setFingerprintUnlockEnabled(true);
        // Only create() runs here, so the activity exists for withSensor to install the sensor
        // before start, postCreate, resume and visible.
        ActivityController<PasswordVerifyActivity> controller = com.elrebex.diary.StartTestKit.build(PasswordVerifyActivity.class).create();
        org.robolectric.shadows.ShadowFingerprintManager sensor = withSensor(controller.get());
        PasswordVerifyActivity lock = controller.start().postCreate(null).resume().visible().get();
        // A matching finger alone must finish the lock screen, with no PIN typed.
        sensor.authenticationSucceeds();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgotPinLogsOutClearsThePinAndOpensLogin() {
        StartTestKit.signUp("13800000008");
        // The token is kept so the end of the test can show the server no longer accepts it.
        String token = UserManager.getInstance().getUserInfo().getAppToken();
        AppLockUtils.savePassword("2580");
        PasswordVerifyActivity lock = com.elrebex.diary.StartTestKit.build(PasswordVerifyActivity.class).setup().get();

        // Forgot PIN opens a confirm tip containing the warning fragment; its right button
        // confirms, and settle gives the queued work 1500 ms before the checks.
        lock.findViewById(R.id.tv_forget_password).performClick();
        assertTrue(StartTestKit.tipText().contains("密码锁将会失效"));
        StartTestKit.clickTipRight();
        StartTestKit.settle(1500);

        assertFalse(AppLockUtils.hasPassword());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Exactly two launches, in this order: MainActivity, then LoginActivity.
        assertEquals(java.util.Arrays.asList(MainActivity.class.getName(), LoginActivity.class.getName()),
                StartTestKit.started());
        assertTrue(lock.isFinishing());
        // the server has ended the session: the old token no longer works
        com.elrebex.m_model.model.UserInfo old = new com.elrebex.m_model.model.UserInfo();
        old.setId(1);
        old.setAppToken(token);
        // Stores a user carrying the old token so the app counts as logged in again; after the
        // authenticated fetchBindMessage call it is logged out, which is how the test sees the
        // token refused.
        com.elrebex.diary.util.LoginHelper.onLoginSuccess(lock, old);
        StartTestKit.await(DiaryApiClient.getInstance().fetchBindMessage());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void thePinIsSetChangedAndTurnedOffFromThePasswordScreen() {
        // One manager screen lives through the whole test; pause().resume() after each setting
        // screen lets it refresh from AppLockUtils before the switch and reset row are checked.
        ActivityController<PasswordManagerActivity> manager = com.elrebex.diary.StartTestKit.build(PasswordManagerActivity.class).setup();
        SwitchCompat lockSwitch = manager.get().findViewById(R.id.switch_password);
        assertFalse(lockSwitch.isChecked());
        assertEquals(View.GONE, manager.get().findViewById(R.id.tv_reset_password).getVisibility());

        // With no PIN, the switch starts PasswordSettingActivity in ACTION_SET_PASSWORD mode, read
        // from the intent extra with 0 when absent.
        lockSwitch.performClick();
        Intent set = nextStarted();
        assertEquals(PasswordSettingActivity.ACTION_SET_PASSWORD, set.getIntExtra(PasswordSettingActivity.EXTRA_ACTION_PASSWORD, 0));
        // Built from the captured intent so it runs in the requested mode; setting takes the same
        // PIN twice.
        PasswordSettingActivity setting = com.elrebex.diary.StartTestKit.build(PasswordSettingActivity.class, set).setup().get();
        typePin(setting, "1234");
        typePin(setting, "1234");
        assertTrue(setting.isFinishing());
        assertEquals("1234", AppLockUtils.getPassword());

        manager.pause().resume();
        assertTrue(lockSwitch.isChecked());
        manager.get().findViewById(R.id.tv_reset_password).performClick();
        Intent change = nextStarted();
        setting = com.elrebex.diary.StartTestKit.build(PasswordSettingActivity.class, change).setup().get();
        // Change mode asks for the old PIN first: 9999 is refused with the wrong-PIN toast, then
        // 1234 is accepted and the new PIN is entered twice.
        typePin(setting, "9999");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        typePin(setting, "1234");
        typePin(setting, "5678");
        typePin(setting, "5678");
        assertTrue(setting.isFinishing());
        assertEquals("5678", AppLockUtils.getPassword());

        manager.pause().resume();
        // With a PIN saved, the same switch starts disable mode, which needs only the current PIN.
        lockSwitch.performClick();
        Intent off = nextStarted();
        assertEquals(PasswordSettingActivity.ACTION_DISABLE_PASSWORD, off.getIntExtra(PasswordSettingActivity.EXTRA_ACTION_PASSWORD, 0));
        setting = com.elrebex.diary.StartTestKit.build(PasswordSettingActivity.class, off).setup().get();
        typePin(setting, "5678");
        assertTrue(setting.isFinishing());
        assertFalse(AppLockUtils.hasPassword());
    }

    @Test
    public void twoDifferentEntriesDoNotSetAPin() {
        // Built with no intent; two different entries give the mismatch toast, no PIN is stored,
        // and the title returns to the first-entry prompt.
        PasswordSettingActivity setting = com.elrebex.diary.StartTestKit.build(PasswordSettingActivity.class).setup().get();
        typePin(setting, "1234");
        typePin(setting, "4321");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        assertFalse(AppLockUtils.hasPassword());
        assertEquals("请输入密码", ((TextView) setting.findViewById(com.ysshishizhushou.cufukc.R.id.tv_title)).getText().toString());
    }

    @Test
    public void fingerprintSwitchShowsOnlyWithASensorAndIsStored() {
        AppLockUtils.savePassword("2580");
        // Plain setup() installs no sensor, so the fingerprint switch stays hidden even with a PIN
        // saved.
        ActivityController<PasswordManagerActivity> manager = com.elrebex.diary.StartTestKit.build(PasswordManagerActivity.class).setup();
        SwitchCompat finger = manager.get().findViewById(R.id.switch_fingerprint);
        assertEquals(View.GONE, finger.getVisibility());
        assertFalse(AppLockUtils.isFingerprintUnlockEnabled());

        AppLockUtils.setFingerprintUnlockEnabled(true);
        // The flag is stored before a second manager is built with a sensor, so the switch is
        // shown and starts checked; one click clears the stored flag.
        manager = com.elrebex.diary.StartTestKit.build(PasswordManagerActivity.class).create();
        withSensor(manager.get());
        manager.start().postCreate(null).resume().visible();
        finger = manager.get().findViewById(R.id.switch_fingerprint);
        assertEquals(View.VISIBLE, finger.getVisibility());
        assertTrue(finger.isChecked());
        finger.performClick();
        assertFalse(AppLockUtils.isFingerprintUnlockEnabled());
    }

    @Test
    public void turningOnFingerprintWithNoFingerEnrolledLeavesItOff() {
        AppLockUtils.savePassword("2580");
        ActivityController<PasswordManagerActivity> manager = com.elrebex.diary.StartTestKit.build(PasswordManagerActivity.class).create();
        // The same sensor, but with enrollment dropped to zero after withSensor set it to one.
        withSensor(manager.get()).setDefaultFingerprints(0);
        manager.start().postCreate(null).resume().visible();
        SwitchCompat finger = manager.get().findViewById(R.id.switch_fingerprint);
        assertFalse(finger.isChecked());

        // With nothing enrolled, turning on shows a tip instead of enabling; dismissing that
        // dialog with back must leave both the switch and the stored flag off.
        finger.performClick();
        assertTrue(StartTestKit.tipText().contains("系统未录入指纹"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(finger.isChecked());
        assertFalse(AppLockUtils.isFingerprintUnlockEnabled());
    }
}
