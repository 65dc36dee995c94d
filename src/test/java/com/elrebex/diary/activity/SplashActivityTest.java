/*
 * Drives SplashActivity through its launch paths under Robolectric, using StartTestKit to build
 * screens, read the intents they start and let delayed work run. Without granted permissions the
 * splash first starts PermissionActivity. When that screen reports RESULT_OK, the splash starts
 * MainActivity and finishes. When it reports RESULT_CANCELED, the splash shows a dialog whose
 * positive button finishes it without starting anything. With the permissions granted beforehand
 * and a PIN saved, the splash starts the home screen and then the lock screen.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.StartTestKit.className;
import static com.elrebex.diary.StartTestKit.nextStarted;
import static com.elrebex.diary.StartTestKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.elrebex.diary.StartTestKit;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.util.AppLockUtils;
import com.elrebex.m_common.activity.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The launcher opens the home screen, through the permission screen, with the lock on top when a PIN is set. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Clearing the saved PIN keeps a PIN saved by one test from sending another test's launch to
     * the lock screen.
     */
    @Before
    public void pointTheClientAtTheStandInServer() {
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        butterknife.internal.ClickDebounce.reset();
        AppLockUtils.clearPassword();
    }

    @org.junit.After
    public void closeTheScreens() {
        com.elrebex.diary.StartTestKit.closeAll();
    }

    @Test
    public void launcherAsksForPermissionsThenOpensTheHomeScreen() {
        ActivityController<SplashActivity> splash = com.elrebex.diary.StartTestKit.build(SplashActivity.class).setup();
        Intent ask = nextStarted();
        assertEquals(PermissionActivity.class.getName(), className(ask));

        // Grants exactly the permissions the splash listed in the intent's PERMISSION extra, so
        // PermissionActivity finds them all held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.getStringArrayExtra(PermissionActivity.PERMISSION));
        PermissionActivity permission = com.elrebex.diary.StartTestKit.build(PermissionActivity.class, ask).setup().get();
        // With every requested permission held, the permission screen finishes at once with
        // RESULT_OK.
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        // The result is delivered to the splash by hand, as the system would on returning to it.
        shadowOf(splash.get()).receiveResult(ask, Activity.RESULT_OK, null);
        // Gives time-delayed work up to 1500 ms to run before the started intents are read.
        settle(1500);

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), className(main));
        // Exactly one screen follows the permission result; with no PIN saved, no lock screen is
        // started.
        assertNull(nextStarted());
        assertTrue(splash.get().isFinishing());
        MainActivity home = com.elrebex.diary.StartTestKit.build(MainActivity.class, main).setup().get();
        assertTrue(StartTestKit.texts(home.getWindow().getDecorView()).contains("首页"));
    }

    @Test
    public void aPinPutsTheLockScreenOverTheHomeScreen() {
        // With the PIN saved and the four permissions granted first, the expected list below holds
        // no PermissionActivity.
        AppLockUtils.savePassword("2580");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        com.elrebex.diary.StartTestKit.build(SplashActivity.class).setup();
        settle(1500);

        // Order matters: the lock screen is started after the home screen, so it sits on top of
        // it.
        assertEquals(java.util.Arrays.asList(MainActivity.class.getName(), PasswordVerifyActivity.class.getName()),
                StartTestKit.started());
    }

    @Test
    public void refusedPermissionsExplainAndCloseTheSplash() {
        ActivityController<SplashActivity> splash = com.elrebex.diary.StartTestKit.build(SplashActivity.class).setup();
        Intent ask = nextStarted();
        // A cancelled result stands for refused permissions.
        shadowOf(splash.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        // Idling the main looper runs what the result posted, so the dialog is showing before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.get().isFinishing());
        settle(1500);
        // Even after the delay nothing else is started, so refusing ends the launch.
        assertNull(nextStarted());
    }
}
