/*
 * Wraps text in an HTML font tag of the given colour, keeping spaces and line breaks visible when
 * rendered.
 */
package com.elrebex.diary.util;

public class HtmlColorUtil {
    public static String toColoredHtml(String htmlColor, String text) {
        // A null text throws NullPointerException; the colour is inserted unquoted, as given.
        return "<font color=" + htmlColor + ">"
                + text.replace(" ", "&nbsp;")     //空格转为&nbsp;
                .replace("\n", "<br>")            //换行转为<br>
                + "</font>";
    }
}
