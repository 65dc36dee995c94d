/*
 * Binds a note color swatch: it sets the color, using an empty string when the model or color is
 * null. It marks the swatch selected when the adapter's selectedPosition equals this holder's
 * position, then redraws it.
 */
package com.elrebex.diary.adapter.holder

import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.model.NoteColorModel
import com.elrebex.diary.ui.note.NoteColorView

class NoteColorViewHolder : BaseViewHolder<NoteColorModel> {

    constructor(itemView: View) : super(itemView)

    override fun setupView(noteColorModel: NoteColorModel?, position: Int) {
        super.setupView(noteColorModel, position)
        (itemView.findViewById(R.id.note_color_view) as NoteColorView).color = noteColorModel?.color ?: ""
        (itemView.findViewById(R.id.note_color_view) as NoteColorView).setSelected(adapter.selectedPosition == adapterPosition)
        (itemView.findViewById(R.id.note_color_view) as NoteColorView).invalidate()
    }

    companion object {
        private val resId = R.layout.item_note_color
    }
}
