package com.elrebex.m_common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing. The server sends date-times as "yyyy-MM-dd HH:mm:ss"; lists show
 * them relative to now ("刚刚", "5分钟前", "3小时前", "2天前"), then as a date.
 */
public class DateUtil
{
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(Date date, String pattern)
    {
        if (date == null)
        {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(long time, String pattern)
    {
        return format(new Date(time), pattern);
    }

    public static String formatDate(Date date, String pattern)
    {
        return format(date, pattern);
    }

    /**
     * Parses text in the given pattern; null when it is empty or does not match.
     */
    public static Date parseDate(String text, String pattern)
    {
        if (TextUtils.isEmpty(text))
        {
            return null;
        }
        try
        {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a date such as "1990-3-1" (year-month-day, no padding needed).
     */
    public static Date parseDate(String text)
    {
        return parseDate(text, "yyyy-M-d");
    }

    /**
     * Whole years from the birthday to today; 0 for a null or future birthday.
     */
    public static int getAge(Date birthday)
    {
        if (birthday == null)
        {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        if (birth.after(now))
        {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
        {
            age--;
        }
        return Math.max(0, age);
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String currentTime()
    {
        return format(new Date(), DATETIME_PATTERN);
    }

    /**
     * Today, as "yyyy-MM-dd".
     */
    public static String getToday()
    {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String formatDatetime(String datetime)
    {
        return formatRelative(datetime);
    }

    public static String formatDateTime(String datetime)
    {
        return formatRelative(datetime);
    }

    public static String formatCreateTime(String datetime)
    {
        return formatRelative(datetime);
    }

    public static String formatTime(String datetime)
    {
        return formatRelative(datetime);
    }

    /**
     * A server date-time relative to now: under a minute "刚刚", then minutes, hours and up to 7
     * days ago; older times in the current year as "MM-dd HH:mm", else "yyyy-MM-dd". Text that
     * does not parse is returned unchanged.
     */
    private static String formatRelative(String datetime)
    {
        Date date = parseDate(datetime, DATETIME_PATTERN);
        if (date == null)
        {
            return datetime == null ? "" : datetime;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE)
        {
            return "刚刚";
        }
        if (diff < HOUR)
        {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY)
        {
            return diff / HOUR + "小时前";
        }
        if (diff < 7 * DAY)
        {
            return diff / DAY + "天前";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))
        {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, "yyyy-MM-dd");
    }
}
