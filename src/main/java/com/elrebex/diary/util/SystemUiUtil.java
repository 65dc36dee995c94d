/*
 * Sets or clears system UI visibility flags on an Activity's decor view by read-modify-write, so
 * flags not named in a call keep their state. The four presets delegate to the two general
 * methods.
 */
package com.elrebex.diary.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class SystemUiUtil {
    //清除SYSTEM_UI_FLAG_FULLSCREEN标志
    public static void exitFullscreen(Activity activity) {
        clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    //清除SYSTEM_UI_FLAG_HIDE_NAVIGATION标志
    public static void showNavigation(Activity activity) {
        clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Hides the status bar and lays content out beneath it, leaving the navigation bar; the sticky
     * flag lets a swipe reveal the bar temporarily.
     */
    public static void enterImmersiveMode(Activity activity) {
        addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Hides the navigation bar and lays content out beneath it, while the status bar stays
     * visible.
     */
    public static void enterStickyImmersiveMode(Activity activity) {
        addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void addSystemUiFlags(Activity activity, int flags) {
        final Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        systemUiVisibility |= flags;
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Below API 19 this does nothing, whereas addSystemUiFlags has no version check. Example:
     * clearing FULLSCREEN from FULLSCREEN|LAYOUT_STABLE leaves LAYOUT_STABLE set.
     */
    public static void clearSystemUiFlags(Activity activity, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            systemUiVisibility &= ~flags;
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }
}
