/*
 * Counts how many of the app's activities are started, to tell when the whole app goes to the
 * background and comes back. After an absence of at least three minutes, it sends the user through
 * the splash screen or the password check. onActivityStopped stamps the time when the count falls
 * to zero, and onActivityStarted raises the count and runs checkLockOnResume, which acts only on
 * the first start after that. Nothing happens until register adds the instance to an Application.
 */
package com.elrebex.diary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elrebex.diary.activity.PasswordVerifyActivity;
import com.elrebex.diary.activity.PushNotifyActivity;
import com.elrebex.diary.activity.SplashActivity;
import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.diary.util.AppLockUtils;

public class BackgroundLockCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Wall-clock time of the last stop that left no activity started; it stays zero until the app
     * has gone to the background once, so the first launch never triggers the lock.
     */
    private long pauseTime;
    /**
     * Number of activities between onStart and onStop; zero means none of the app's activities is
     * visible.
     */
    private int startedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Runs after the increment, so a count of 1 here means this start brought the app back
        // from having no started activity.
        checkLockOnResume(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            // In the usual Android order a new activity starts before the one it covers stops, so
            // moving between the app's own screens keeps the count above zero and does not stamp a
            // time.
            pauseTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    private void checkLockOnResume(Activity activity) {
        // The lock screens and the push screen never trigger the check themselves, so the screen
        // launched below does not launch itself again.
        if (activity instanceof PushNotifyActivity ||
                activity instanceof SplashActivity ||
                activity instanceof PasswordVerifyActivity) {
            return;
        }
        if (startedCount != 1) {
            return;
        }
        long time = System.currentTimeMillis();
        // 3 * 60 * 1000 ms is three minutes. For example, a last stop at t followed by a start at
        // t + 180000 launches a screen, while t + 179999 does not.
        if (pauseTime > 0 && time - pauseTime >= 3 * 60 * 1000) {
            // With ads enabled the splash screen is shown, flagged as a return from background;
            // the password screen is used only when ads are off and a password is set.
            if (AppConfigManager.getInstance().isAdEnabled()) {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("EXTRA_FROM_BACKGROUND", true);
                activity.startActivity(intent);
            } else if (AppLockUtils.hasPassword()) {
                Intent intent = new Intent(activity, PasswordVerifyActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }
}
