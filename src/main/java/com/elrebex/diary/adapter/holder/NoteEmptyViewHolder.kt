/*
 * Sizes an empty list item to the height stored in its model, or fills the parent when no model is
 * bound.
 */
package com.elrebex.diary.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.elrebex.diary.R
import com.elrebex.diary.model.NoteEmptyModel

class NoteEmptyViewHolder(itemView: View) : BaseViewHolder<NoteEmptyModel>(itemView) {
    companion object {
        @JvmField
        val resId = R.layout.item_note_empty
    }

    override fun setupItemClick() {

    }

    override fun setupView(t: NoteEmptyModel?, position: Int) {
        super.setupView(t, position)
        // A null model makes the item MATCH_PARENT.
        val height = t?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        val layoutParams = itemView.layoutParams
        layoutParams.height = height
        itemView.layoutParams = layoutParams
    }
}
