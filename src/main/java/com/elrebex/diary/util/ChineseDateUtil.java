/*
 * Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" strings into Calendars, and formats month numbers
 * as Chinese month names or two-digit strings. Each parse builds its own SimpleDateFormat, so
 * calls share no formatter state.
 */
package com.elrebex.diary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期解析与中文月份文字
 *
 */
public class ChineseDateUtil {
    /**
     * Indexed by a digit's place counted from the right: index 0 is the ones place and adds no
     * unit, index 1 is tens.
     */
    static String[] CHINESE_UNITS = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    static char[] CHINESE_DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * The text is read in the device's default time zone. ParseException propagates when the start
     * of the string does not match the pattern.
     */
    public static Calendar parseDateTime(String dateTime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(dateTime));
        return calendar;
    }

    public static Calendar parseDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(date));
        return calendar;
    }

    /**
     * Writes each decimal digit followed by its place unit. It drops a zero in the first or last
     * place, and the leading 一 of a two-digit number starting with 1. Traces: 1 gives 一月; 10 gives
     * 十, skips the trailing 0, and ends as 十月; 12 gives 十二月; 0 gives just 月. A negative month
     * reaches Integer.valueOf("-") and throws NumberFormatException.
     */
    public static String toChineseMonthText(int month) {
        String number = String.valueOf(month);
        int len = number.length();

        String result = "";
        for (int i = 0; i < len; i++) {
            String digit = number.substring(i, i + 1);
            if ("0".equals(digit) && (i == 0 || i == len - 1)) {
                continue;
            }
            String unit = CHINESE_UNITS[len - 1 - i];
            int value = Integer.valueOf(digit);
            if (len == 2 && "1".equals(digit) && i == 0) {
                result += unit;
            } else {
                result += CHINESE_DIGITS[value] + unit;
            }
        }
        result += "月";

        return result;
    }

    /**
     * Values below 10 get a leading zero: 5 becomes "05", 12 stays "12".
     */
    public static String padTwoDigits(int month) {
        if (month < 10) {
            return "0" + month;
        }
        return "" + month;
    }
}
