/*
 * Models one line of styled text with an alignment and a flag for whether it ended with a line
 * break, reported as model type 76.
 */
package com.elrebex.diary.model

import android.text.TextUtils
import com.elrebex.diary.ui.note.NoteTextSpan
import com.elrebex.m_model.model.IModel

open class SingleLineEditTextModel: IModel {
    val textSpanList = ArrayList<NoteTextSpan>()
    var alignment = 0

    //是否以回车结尾
    var endWithEnter = false

    /**
     * Rebuilt on each read from the span texts, so isEmpty is true when there are no spans or
     * every span is empty.
     */
    val text: String
        get() {
            val toString = StringBuilder()

            for (textSpan in textSpanList) {
                toString.append(textSpan.text)
            }

            return toString.toString()
        }

    val isEmpty: Boolean
        get() = TextUtils.isEmpty(text)

    override fun getModelType(): Int {

        return 76
    }
}
