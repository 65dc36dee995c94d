/*
 * Bundles a note's visual template: font settings, a paper type, an optional frame and an optional
 * background, each with defaults. The three nested classes are Serializable and open.
 * NoteContentModel extends this class, so every note carries these settings with it.
 */
package com.elrebex.diary.model

import com.elrebex.m_model.model.IModel
import java.io.Serializable

//笔记模板
open class NoteTemplateModel : IModel {
    var font = Font()
    //信纸类型
    var blankType = 1
    /**
     * Nullable, so a template may have no frame; a new instance starts with an empty Frame.
     */
    var frameType: Frame? = Frame()
    var background: Background? = Background()

    /**
     * Background images are split into thumbnail, header, middle and footer URLs, with the mode
     * defaulting to "repeat".
     */
    open class Background : Serializable{
        var resId: Long = 0
        var thumbImageURL = ""
        var headerImageURL = ""
        var middleImageURL = ""
        var footerImageURL = ""
        var mode = "repeat"
    }

    open class Frame : Serializable{
        var resId: Long = 0
        var mode = "repeat"
        var imgURL = ""
    }

    /**
     * Title, bold and body text each have a font name, a URL, a resource URL and a resource id.
     * Titles default to size 19 and body text to size 15, both coloured #333333.
     */
    open class Font : Serializable{
        var titleFont = ""
        var titleFontUrl = ""
        var titleFontResourceUrl = ""
        var titleColor = "#333333"
        var titleSize = 19
        var titleFontResId: Long = 0
        var boldFontResId: Long = 0
        var textFontResId: Long = 0

        var boldFont = ""
        var boldFontUrl = ""
        var boldFontResourceUrl = ""

        var textFont = ""
        var textFontUrl = ""
        var textFontResourceUrl = ""
        var textSize = 15
        var textColor = "#333333"
    }

    override fun getModelType(): Int {

        return 83
    }
}
