package com.elrebex.diary.util;

import android.text.TextUtils;

import com.elrebex.diary.cache.SharedPrefs;

/**
 * 应用锁管理工具类
 * 用于管理应用级别的密码锁功能
 */
public class AppLockUtils {

    /**
     * 验证密码是否正确
     *
     * @param inputPassword 用户输入的密码
     * @return true 如果密码正确或未设置密码
     */
    public static boolean verifyPassword(String inputPassword) {
        // Returns true without looking at the input whenever hasPassword is false, including when
        // the stored value is not 4 digits.
        if (!hasPassword()) {
            // 未设置密码，验证通过
            return true;
        }
        
        String savedPassword = getPassword();
        return TextUtils.equals(inputPassword, savedPassword);
    }

    /**
     * 检查是否设置了密码
     *
     * @return true 如果已设置4位数字密码
     */
    public static boolean hasPassword() {
        // Only a stored value of exactly 4 digits counts as a password; any other stored value is
        // treated as unset.
        String password = getPassword();
        return isValidPassword(password);
    }

    /**
     * 保存密码到本地
     *
     * @param password 4位数字密码
     * @return true 如果保存成功
     */
    public static boolean savePassword(String password) {
        // Invalid input leaves any existing password untouched.
        if (!isValidPassword(password)) {
            return false;
        }
        SharedPrefs.putString("PREF_APP_START_PASSWORD", password);
        return true;
    }

    /**
     * 获取保存的密码
     *
     * @return 密码字符串，如果未设置则返回空字符串
     */
    public static String getPassword() {
        return SharedPrefs.getString2("PREF_APP_START_PASSWORD", "");
    }

    /**
     * 清除密码
     */
    public static void clearPassword() {
        // Afterwards getPassword falls back to its default and hasPassword becomes false.
        SharedPrefs.remove("PREF_APP_START_PASSWORD");
    }

    /**
     * 验证密码是否为有效的4位数字
     *
     * @param password 密码字符串
     * @return true 如果密码是4位数字
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (password.length() != 4) {
            return false;
        }
        // 检查是否都是数字
        return TextUtils.isDigitsOnly(password);
    }

    /**
     * 检查密码锁是否启用了指纹解锁
     *
     * @return true 如果启用了指纹解锁
     */
    public static boolean isFingerprintUnlockEnabled() {
        // Treated as enabled when the preference has never been written.
        return SharedPrefs.getBoolean2("PREF_FINGERPRINT_UNLOCK", true); // 默认启用
    }

    /**
     * 设置指纹解锁开关
     *
     * @param enabled 是否启用
     */
    public static void setFingerprintUnlockEnabled(boolean enabled) {
        SharedPrefs.putBoolean("PREF_FINGERPRINT_UNLOCK", enabled);
    }
}
