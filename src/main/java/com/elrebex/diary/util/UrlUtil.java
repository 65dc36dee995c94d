/*
 * Builds the web page URLs the app opens. Most paths hang off a fixed share host, while the API
 * host comes from a stored preference with a fixed fallback. Methods using Uri.Builder
 * percent-encode their query values; the concatenating ones insert arguments as given.
 * appendUserParams adds the session token, a device id and, when the URL has none, the user id to
 * any URL.
 */
package com.elrebex.diary.util;

import android.net.Uri;
import android.text.TextUtils;

import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.util.DeviceInfo;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.UserInfo;

public class UrlUtil {
    public static String buildOrderSubmitUrl(String goodOrderObj) {
        return getShareHost() + "/orderSubmit?goodOrderObj=" + goodOrderObj;
    }

    public static String buildGoodsListUrl() {
        return getShareHost() + "/diaryBookGoodsList";
    }

    public static String buildProblemUrl() {
        return getShareHost() + "/DiaryProblem";
    }

    public static String buildNoteDiaryUrl(DiaryModel diaryModel) {
        // User fields are added only when the diary carries a user; diaryId and jsonUrl are always
        // appended.
        Uri.Builder builder = Uri.parse(getShareHost() + "/noteDiary").buildUpon();

        //下面是用户信息
        UserInfo userInfo = diaryModel.getUser();
        if (userInfo != null) {
            boolean isVip = userInfo.isSVip();
            builder.appendQueryParameter("userId", String.valueOf(userInfo.getId()))
                    .appendQueryParameter("userName", userInfo.getName())
                    .appendQueryParameter("userImg", userInfo.getUserMiddleImg())
                    .appendQueryParameter("vip", String.valueOf(isVip))
                    .appendQueryParameter("credit", String.valueOf(userInfo.getCredit()));
        }

        //下面的参数是手帐信息
        builder.appendQueryParameter("diaryId", String.valueOf(diaryModel.getDiaryId()))
                .appendQueryParameter("jsonUrl", diaryModel.getJsonUrl());
        return builder.build().toString();
    }

    public static String buildDiaryBookUrl(long diaryBookId) {
        return buildDiaryBookUrlWithDiary(diaryBookId, 0);
    }

    /**
     * Example: book 42 with diaryId 0 gives /diaryBook/42?appOpt=true on the share host, and with
     * diaryId 7 gives /diaryBook/42?appOpt=true&diaryId=7. Zero or negative ids leave diaryId out.
     */
    public static String buildDiaryBookUrlWithDiary(long diaryBookId, long diaryId) {
        Uri.Builder builder = Uri.parse(getShareHost() + "/diaryBook/" + diaryBookId).buildUpon();
        //是否为app打开
        builder.appendQueryParameter("appOpt", "true");
        if (diaryId > 0) {
            builder.appendQueryParameter("diaryId", String.valueOf(diaryId));
        }
        return builder.build().toString();
    }

    public static String buildMusicBookUrl(long diaryBookId, String musicId) {
        // musicId goes into the path as given, and the URL always ends with a fixed /1 segment and
        // appOpt=true.
        return getShareHost() + "/musicBook/" + diaryBookId + "/" + musicId + "/1?appOpt=true";
    }

    public static String getApiHost() {
        // The settings screen stores the chosen host under PREF_BASE_URL.
        String host = SharedPrefs.getString("PREF_BASE_URL", null);
        // An unset or empty preference falls back to the default host.
        return TextUtils.isEmpty(host) ? "https://service.example" : host;
    }

    private static String getShareHost() {
        return "https://pages.example";
    }

    /**
     * 给url拼上通用参数token和ua，并进行编码
     */
    public static String appendUserParams(String url) {
        String token = UserManager.getInstance().getToken();
        String ua = DeviceInfo.getDeviceId2();
        Uri uri = Uri.parse(url);

        Uri.Builder builder = uri.buildUpon();

        // token and ua are always appended. userId is added only when the URL has none and the
        // logged-in id is above 0. Example: a URL ending ?userId=5 keeps userId=5 and gains only
        // token and ua.
        builder.appendQueryParameter("token", token).appendQueryParameter("ua", ua);

        if (TextUtils.isEmpty(uri.getQueryParameter("userId"))) {
            long userId = UserManager.getInstance().getUserId();
            if (userId > 0) {
                builder.appendQueryParameter("userId", String.valueOf(userId));
            }
        }

        return builder.build().toString();
    }
}
