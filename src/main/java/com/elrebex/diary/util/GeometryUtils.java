package com.elrebex.diary.util;

import android.graphics.PointF;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Geometry of touch strokes (distance, angle in degrees) and number formatting for prices and
 * counts.
 */
public class GeometryUtils
{
    public static double distance(float x1, float y1, float x2, float y2)
    {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Direction from (x1, y1) to (x2, y2) in degrees, -180..180, clockwise from the x axis as the
     * canvas rotates.
     */
    public static double angleBetween(float x1, float y1, float x2, float y2)
    {
        return Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public static double angleBetweenPoints(PointF from, PointF to)
    {
        return angleBetween(from.x, from.y, to.x, to.y);
    }

    /**
     * A price with two decimals, e.g. 6 gives "6.00".
     */
    public static String formatTwoDecimals(float value)
    {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * A number rounded to two decimals without trailing zeros, e.g. 24.0 gives "24", 8.50 gives
     * "8.5".
     */
    public static String trimTrailingZeros(float value)
    {
        BigDecimal decimal = new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return decimal.signum() == 0 ? "0" : decimal.toPlainString();
    }

    /**
     * A count for lists: below 10000 as it is, else in units of 万 with one decimal, e.g. 12345
     * gives "1.2万" and 20000 gives "2万".
     */
    public static String formatCountShort(int count)
    {
        if (count < 10000)
        {
            return String.valueOf(count);
        }
        BigDecimal wan = new BigDecimal(count).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).stripTrailingZeros();
        return wan.toPlainString() + "万";
    }
}
