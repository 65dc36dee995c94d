package com.elrebex.diary.share;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sets up the share and third-party login SDK, and names each platform the way the server does.
 */
public class ShareSdkHelper
{
    public static void initShareSdk(Context context)
    {
        UMShareAPI.get(context.getApplicationContext());
    }

    /**
     * "qq" for QQ and Qzone, "wechat" for WeChat and Moments, "sina" for Weibo, else "".
     */
    public static String getPlatformName(SHARE_MEDIA platform)
    {
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE)
        {
            return "qq";
        }
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE)
        {
            return "wechat";
        }
        if (platform == SHARE_MEDIA.SINA)
        {
            return "sina";
        }
        return "";
    }
}
