/*
 * Models one text block in a note's content, saved with type "text", its raw text, alignment and
 * index. The styled span list and the single-line sort list carry SkipFieldAnnotation. The
 * transient fields hold editor state (focus, selection, keyboard, auto-add) that Gson leaves out
 * of JSON. The HTML and plain forms of the block are built from the spans rather than from the
 * text field.
 */
package com.elrebex.diary.model

import android.text.TextUtils
import com.elrebex.diary.ui.note.NoteTextSpan
import com.elrebex.m_model.SkipFieldAnnotation
import com.elrebex.m_model.model.IModel

class NoteEditTextModel: IModel {
    val type = "text"
    var text = ""
    var alignment = 0
    @SkipFieldAnnotation
    val textSpanList = ArrayList<NoteTextSpan>()
    var index = 0

    @SkipFieldAnnotation
    val sortModelList = ArrayList<SingleLineEditTextModel>()
    @Transient
    var requestFocus = false
    @Transient
    var selectionStart = -1
    @Transient
    var selectionEnd = -1
    //编辑模式，显示键盘
    @Transient
    var showKeyboard = false
    //自动添加
    @Transient
    var autoAdd = false

    /**
     * Concatenates each span's HTML in order, so an empty span list yields an empty string.
     */
    val htmlText: String get(){
        var text = ""
        for (span in textSpanList){
            text += span.getHtmlText()
        }
        return text
    }


    fun getNormalText(): String{
        val stringBuilder = StringBuilder()
        // Joins the plain text of every span in order, without separators.
        for (span in textSpanList){
            stringBuilder.append(span.text)
        }
        return stringBuilder.toString()
    }
    fun addTextSpan(spanList:ArrayList<NoteTextSpan>){
        for (span in spanList){
            // Empty spans are dropped, so they never reach textSpanList.
            if (TextUtils.isEmpty(span.text)){
                continue
            }
            textSpanList.add(span)
        }
    }

    /**
     * Emptiness comes from the spans, not the text field, so a block with text but no spans still
     * counts as empty.
     */
    fun isEmpty() =TextUtils.isEmpty(getNormalText())

    override fun getModelType(): Int {
        return 74
    }
}
