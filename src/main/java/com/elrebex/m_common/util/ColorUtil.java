package com.elrebex.m_common.util;

import android.graphics.Color;

/**
 * Converts between colour ints and the "#RRGGBB" / "#AARRGGBB" strings the stage JSON stores.
 */
public class ColorUtil
{
    /**
     * "#RRGGBB" for an opaque colour, "#AARRGGBB" otherwise, in upper case.
     */
    public static String toHexString(int color)
    {
        if (Color.alpha(color) == 0xFF)
        {
            return String.format("#%06X", color & 0xFFFFFF);
        }
        return String.format("#%08X", color);
    }

    public static String toColorString(int color)
    {
        return toHexString(color);
    }

    public static int parseColor(String color)
    {
        return Color.parseColor(color);
    }

    public static int toColorInt(String color)
    {
        return parseColor(color);
    }
}
