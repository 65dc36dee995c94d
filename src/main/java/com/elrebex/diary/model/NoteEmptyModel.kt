package com.elrebex.diary.model

import android.view.ViewGroup
import com.elrebex.m_model.model.IModel

/**
 * Blank space in the note editor list; height is the item height in pixels.
 */
class NoteEmptyModel(var height: Int = ViewGroup.LayoutParams.MATCH_PARENT) : IModel {

    override fun getModelType(): Int {
        return 78
    }
}
