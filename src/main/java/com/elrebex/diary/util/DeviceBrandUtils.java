/*
 * Reads the manufacturer and brand from Build to tell whether the device is a Huawei or Honor
 * phone.
 */
package com.elrebex.diary.util;

import android.os.Build;

/**
 * 设备品牌检测工具类
 * 用于检测手机的制造商和品牌，以便针对厂商特性进行功能处理
 */
public class DeviceBrandUtils {

    /**
     * 判断当前手机是否为华为或荣耀
     * @return true 如果是华为或荣耀手机，false 其他情况
     */
    public static boolean isHuaweiOrHonor() {
        // Both fields are lowercased and searched for substrings, so a brand reported as "HONOR"
        // matches, and a match in either field is enough.
        String manufacturer = getManufacturer().toLowerCase();
        String brand = getBrand().toLowerCase();
        
        return manufacturer.contains("huawei") 
                || manufacturer.contains("honor")
                || brand.contains("huawei")
                || brand.contains("honor");
    }

    /**
     * 获取设备制造商
     * @return 制造商名称（如 "Huawei", "Honor", "Xiaomi" 等）
     */
    public static String getManufacturer() {
        String manufacturer = "Unknown";
        // If reading the field throws, the method returns "Unknown" instead.
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manufacturer;
    }

    /**
     * 获取设备品牌
     * @return 品牌名称
     */
    public static String getBrand() {
        String brand = "Unknown";
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }
}
