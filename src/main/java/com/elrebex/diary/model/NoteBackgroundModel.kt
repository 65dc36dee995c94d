/*
 * Holds a background image URL and a header flag, reported as model type 79.
 */
package com.elrebex.diary.model

import com.elrebex.m_model.model.IModel

class NoteBackgroundModel: IModel{
    var isHeader = true
    var imgUrl = ""

    override fun getModelType(): Int {
        return 79
    }
}
