package com.elrebex.diary.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elrebex.diary.share.ShareSdkHelper;
import com.elrebex.diary.user.Token;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.model.UserInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Login and logout as every screen sees them: the user is stored or forgotten in
 * {@link UserManager}, then ACTION_USER_LOGIN or ACTION_USER_LOGIN_OUT goes out on the local
 * broadcast manager, where BaseActivity, BaseFragmentActivity and the home lists receive it.
 */
public class LoginHelper
{
    // A mainland mobile number: 11 digits starting with 1.
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    public static boolean isPhoneNumber(String phoneNumber)
    {
        return phoneNumber != null && PHONE_PATTERN.matcher(phoneNumber).matches();
    }

    /**
     * A password has 6 to 12 characters.
     */
    public static boolean isValidPassword(String password)
    {
        return password != null && password.length() >= 6 && password.length() <= 12;
    }

    public static void onLoginSuccess(Context context, UserInfo userInfo)
    {
        UserManager userManager = UserManager.getInstance();
        userManager.setUserInfo(userInfo);
        userManager.saveUserInfo();

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_USER_LOGIN"));
    }

    /**
     * Forgets the user. The app-lock password belongs to the account, so it is cleared too (the
     * forgotten-password path of the lock screen relies on this).
     */
    public static void onLogout(Context context)
    {
        UserManager.getInstance().logout();
        AppLockUtils.clearPassword();

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_USER_LOGIN_OUT"));
    }

    /**
     * Reads the platform's user info: the open id ("openid", or the uid when there is none), the
     * uid ("uid", else "unionid"; for WeChat this is the union id) and the access token
     * ("accessToken" or "access_token"), with the server's name of the platform as the source.
     */
    public static Token parseThirdPartyToken(Map<String, String> info, SHARE_MEDIA platform)
    {
        String uid = info.get("uid");
        if (TextUtils.isEmpty(uid))
        {
            uid = info.get("unionid");
        }
        String openId = info.get("openid");
        if (TextUtils.isEmpty(openId))
        {
            openId = uid;
        }
        String accessToken = info.get("accessToken");
        if (TextUtils.isEmpty(accessToken))
        {
            accessToken = info.get("access_token");
        }
        return new Token(openId == null ? "" : openId, uid == null ? "" : uid,
                accessToken == null ? "" : accessToken, ShareSdkHelper.getPlatformName(platform));
    }
}
