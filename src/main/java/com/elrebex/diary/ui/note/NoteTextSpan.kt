/*
 * A serializable run of note text with bold and color attributes. It can copy or compare those
 * attributes with another run and render text as an HTML fragment.
 */
package com.elrebex.diary.ui.note

import android.text.TextUtils
import com.elrebex.diary.PaletteColors
import java.io.Serializable

class NoteTextSpan : Serializable {
    var text = ""
    var selectionStart = 0
    var isBold = false
    var color = ""
        get() = field

    /**
     * Read once per instance at construction.
     */
    private var defaultColor = PaletteColors.penColors[0]


    /**
     * Copies only the style attributes; text and selectionStart stay as they are.
     */
    fun copyAttrTo(target: NoteTextSpan) {
        target.isBold = isBold
        target.color = color
    }

    fun attrEquals(target: NoteTextSpan): Boolean {
        return isBold == target.isBold && TextUtils.equals(color, target.color)
    }

    fun getHtmlText(): String {
        return getHtmlText(text)
    }

    fun getHtmlText(content: String): String {
        // Spaces become &nbsp; so runs of spaces survive HTML whitespace collapsing. An empty
        // color falls back to the first pen color.
        var html = TextUtils.htmlEncode(content).replace(" ", "&nbsp;")
        html = html.replace("\n", "<br>")
        // For example, bold text "a b" with color "#000000" becomes <strong><font
        // color='#000000'>a&nbsp;b</font></strong>.
        html = "<font color='" + (if (TextUtils.isEmpty(color)) defaultColor else color) + "'>" + html + "</font>"
        html = if (isBold) "<strong>$html</strong>" else "<span>$html</span>"
        return html
    }
}
