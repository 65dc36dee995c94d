package com.elrebex.diary.util;

import android.text.TextUtils;

/**
 * Number parsing for text fields.
 */
public class TimeParser
{
    /**
     * The trimmed text as an int, or defValue when it is empty or not a number.
     */
    public static int parseInt(String text, int defValue)
    {
        if (TextUtils.isEmpty(text))
        {
            return defValue;
        }
        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return defValue;
        }
    }
}
