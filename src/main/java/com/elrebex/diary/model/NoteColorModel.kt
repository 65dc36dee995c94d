/*
 * Holds one colour string, reported as model type 80.
 */
package com.elrebex.diary.model

import com.elrebex.m_model.model.IModel

class NoteColorModel: IModel{
    var color = ""

    override fun getModelType(): Int {

        return 80
    }
}
