/*
 * Gives screen sizes, unit conversions and system bar heights, reading display metrics from
 * BaseApplication.getInstance(). On API 19 and later, getScreenWidth and getScreenHeight use
 * readRealScreenSize for the full physical size. Before API 19, or when that read throws, they
 * fall back to the app display metrics, which may leave out system bars. Status bar and navigation
 * bar heights come from framework dimen resources looked up by name. The navigation bar height is
 * zero unless hasNavigationBar reports a bar, and KeyboardUtil relies on it to tell navigation bar
 * changes from keyboard changes.
 */
package com.elrebex.m_common.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.elrebex.m_common.BaseApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 屏幕相关工具类
 */
public class ScreenUtil
{
    /**
     * Computed once when the class loads, so the application instance must exist the first time
     * ScreenUtil is used. At density 3.0 it is 60 px.
     */
    private static int statusBarHeightDefault = dpToPx(20);

    private static void readRealScreenSize(int[] size) throws Exception
    {
        int realWidth = 0;
        int realHeight = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // From API 17, getRealMetrics gives the size including system decorations. Below that, the
        // raw size methods are found by reflection, and a missing method throws out of here to the
        // callers' catch.
        if (Build.VERSION.SDK_INT >= 17)
        {
            display.getRealMetrics(metrics);
            realWidth = metrics.widthPixels;
            realHeight = metrics.heightPixels;
        }
        else
        {
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            try
            {
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }

        size[0] = realWidth;
        size[1] = realHeight;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth()
    {
        // Below API 19 the app display metrics are returned directly without trying the real size.
        if (Build.VERSION.SDK_INT < 19)
        {
            return getDisplayWidth();
        }

        int[] size = new int[2];
        int screenWidth = 0;
        try
        {
            readRealScreenSize(size);
            screenWidth = size[0];
        }
        catch (Exception e)
        {
            screenWidth = getDisplayWidth();
        }

        return screenWidth;
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight()
    {
        if (Build.VERSION.SDK_INT < 19)
        {
            return getDisplayHeight();
        }

        int[] size = new int[2];
        int screenHeight = 0;
        try
        {
            readRealScreenSize(size);
            screenHeight = size[1];
        }
        catch (Exception e)
        {
            screenHeight = getDisplayHeight();
        }

        return screenHeight;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getDisplayWidth()
    {
        DisplayMetrics metrics = BaseApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获得屏幕高度
     */
    public static int getDisplayHeight()
    {
        DisplayMetrics metrics = BaseApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dpToPx(float dp)
    {
        final float scale = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, truncated to 28.
        int px = (int) (dp * scale + 0.5f);

        return px;
    }

    public static int pxToSp(float pxValue)
    {
        final float fontScale = BaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so the user's font size setting counts. 42 px at 3.0 gives 14.5,
        // truncated to 14 sp.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int spToPx(float spValue)
    {
        final float fontScale = BaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getStatusBarHeight()
    {
        // -1 is kept when the resource is not found, and any result at or below zero is replaced
        // by the 20 dp default.
        int statusBarHeight = -1;
        // 获取status_bar_height资源的ID
        int resourceId = BaseApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = BaseApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
        }

        if (statusBarHeight <= 0)
        {
            statusBarHeight = statusBarHeightDefault;
        }

        return statusBarHeight;
    }

    /**
     * 检查是否存在NavigationBar
     *
     * @param context
     *            the context
     *
     * @return true, if successful
     */
    public static boolean hasNavigationBar(Context context)
    {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0)
        {
            hasNavigationBar = rs.getBoolean(id);
        }
        try
        {
            // The "qemu.hw.mainkeys" system property, read by reflection, overrides the resource:
            // "1" means no bar and "0" forces one. Any other value, or a reflection failure
            // swallowed below, keeps the resource answer.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride))
            {
                hasNavigationBar = false;
            }
            else if ("0".equals(navBarOverride))
            {
                hasNavigationBar = true;
            }
        }
        catch (Exception e)
        {
        }
        return hasNavigationBar;
    }

    public static int getNavigationBarHeight(Context context)
    {
        int navigationBarHeight = 0;
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the dimen is missing or no bar is detected, so callers can subtract it
        // without further checks.
        if (id > 0 && hasNavigationBar(context)) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }
}
