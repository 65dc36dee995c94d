package com.elrebex.diary.analytics;

import com.elrebex.m_common.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events, sent through the analytics SDK with the application context.
 */
public class AnalyticsUtil
{
    /**
     * An error while packing or uploading a diary, with the file it concerned.
     */
    public static void logError(String message, String path)
    {
        Map<String, String> values = new HashMap<>();
        values.put("message", String.valueOf(message));
        values.put("path", String.valueOf(path));
        MobclickAgent.onEvent(BaseApplication.getInstance(), "diary_upload_error", values);
    }

    public static void reportError(String message)
    {
        Map<String, String> values = new HashMap<>();
        values.put("message", String.valueOf(message));
        MobclickAgent.onEvent(BaseApplication.getInstance(), "login_error", values);
    }

    /**
     * A material list of the given type that could not be read.
     */
    public static void reportMaterialError(String type)
    {
        Map<String, String> values = new HashMap<>();
        values.put("type", String.valueOf(type));
        MobclickAgent.onEvent(BaseApplication.getInstance(), "material_error", values);
    }

    public static void recordDiaryView(long diaryId)
    {
        Map<String, String> values = new HashMap<>();
        values.put("diaryId", String.valueOf(diaryId));
        MobclickAgent.onEvent(BaseApplication.getInstance(), "diary_view", values);
    }

    public static void trackPublish(boolean isPublicBook)
    {
        MobclickAgent.onEvent(BaseApplication.getInstance(), isPublicBook ? "publish_public_diary" : "publish_private_diary");
    }

    public static void trackDiaryBookCreated(boolean isPublicBook)
    {
        MobclickAgent.onEvent(BaseApplication.getInstance(), isPublicBook ? "create_public_diary_book" : "create_private_diary_book");
    }
}
