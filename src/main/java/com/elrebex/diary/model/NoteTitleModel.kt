/*
 * Holds a note title's text, reported as model type 77.
 */
package com.elrebex.diary.model

import com.elrebex.m_model.model.IModel

class NoteTitleModel : IModel{
    var text = ""

    override fun getModelType(): Int {

        return 77
    }
}
