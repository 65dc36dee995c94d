/*
 * Collects identity strings for the device and the app: a saved device id, brand and model text,
 * app version name and code, OS release, a combined user-agent string, and a foreground check.
 * Every method that needs a Context except isAppInForeground takes it from
 * BaseApplication.getInstance(), so the application instance must exist before they are called.
 * getDeviceId reads and writes the "PREF_DEVICE_ID" preference through PrefsHelper, so the first
 * call fixes the id that later calls return. getUserAgent combines the version, model and OS
 * getters into one string.
 */
package com.elrebex.m_common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.prefs.PrefsHelper;

import java.util.List;
import java.util.UUID;

public class DeviceInfo
{
    public static boolean enabled = false;

    /**
     * 读取设备ID
     */
    @SuppressLint("MissingPermission")
    private static String readDeviceId()
    {
        // Starts empty so that any failure returns "" and getDeviceId falls back to a random UUID.
        // Failures include a missing service, a missing permission, or the cast or the call
        // throwing.
        String deviceId = "";

        // sim卡device设备号
        try
        {
            Context context = BaseApplication.getInstance();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Can return null, which getDeviceId treats like "" through TextUtils.isEmpty.
            deviceId = tm.getDeviceId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return deviceId;
    }

    // 设备ID，首次生成后保存
    public static String getDeviceId()
    {
        // A saved value always wins. A hardware id that becomes readable later does not replace an
        // id that is already stored.
        String deviceId = PrefsHelper.getString("PREF_DEVICE_ID", "");
        if (!TextUtils.isEmpty(deviceId))
        {
            return deviceId;
        }

        // 尝试获取平台信息
        deviceId = DeviceInfo.readDeviceId();
        // 没有就随机
        if (TextUtils.isEmpty(deviceId))
        {
            // Used only when the telephony id is empty or unreadable, so such devices get a new id
            // each time the preference is cleared.
            deviceId = UUID.randomUUID().toString();
        }
        // 保存
        PrefsHelper.saveString("PREF_DEVICE_ID", deviceId);

        // The id is saved before returning, so this fallback path runs only until the first save
        // succeeds.
        return deviceId;
    }

    /**
     * The same saved device id as getDeviceId, as the "ua" value of web pages and the
     * third-party login.
     */
    public static String getDeviceId2()
    {
        return getDeviceId();
    }

    /**
     * The device's name as shown to people: brand and model.
     */
    public static String getDeviceName()
    {
        return getDeviceModel();
    }

    /**
     * 获取手机的型号 设备名称
     */
    public static String getDeviceModel()
    {
        // 设备厂商
        String manufacturer = Build.BRAND;
        // 设备型号
        String model = Build.MODEL;
        // Brand B and model M give "B M", which getDeviceName and getUserAgent reuse unchanged.
        return manufacturer + " " + model;
    }

    public static String getAppVersionName()
    {
        // Stays "" when the package lookup throws, so callers get an empty string rather than an
        // exception.
        String versionName = "";
        Context context = BaseApplication.getInstance();
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return versionName;
    }

    public static int getAppVersionCode()
    {
        // 0 is returned when the lookup throws, so callers cannot tell a failure from a real code
        // of 0.
        int code = 0;
        Context context = BaseApplication.getInstance();
        try
        {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            code = pi.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return code;
    }

    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getUserAgent()
    {
        Context context = BaseApplication.getInstance();
        String appVersion = getAppVersionName();
        int build = getAppVersionCode();
        String devicemodel = getDeviceModel();
        String os = "Android " + getOsVersion();
        String packageNa = context.getPackageName();
        StringBuilder sb = new StringBuilder();
        // Version "1.2", package "p", build 12, model "B M" and OS release "9" give
        // "Diary/1.2(p;build:12;B M;Android 9)".
        sb.append("Diary/").append(appVersion).append("(").append(packageNa)
                .append(";build:").append(build).append(";")
                .append(devicemodel).append(";").append(os).append(")");
        return sb.toString();
    }

    /** 判定是否在前台 */
    public static boolean isAppInForeground(Context context)
    {
        try
        {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most 20 tasks and returns true as soon as any task's base activity comes
            // from this package, without looking at which task is on top.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                    .getRunningTasks(20);
            // 检查任务栈中是否有本应用的Activity
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos)
            {
                if (taskInfo.baseActivity.getPackageName().equals(
                        context.getPackageName()))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Also reached when the service call throws, so an error reads as not in the foreground.
        return false;
    }
}
