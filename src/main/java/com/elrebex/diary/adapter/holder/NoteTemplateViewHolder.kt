/*
 * Binds a TemplateMaterialModel to a template row: Glide loads previewImg, the title comes from
 * diaryTitle, and the row is selected when the adapter's selected position equals this holder's
 * position.
 */
package com.elrebex.diary.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elrebex.diary.R
import com.elrebex.m_common.GlideHelper
import com.elrebex.m_model.materialModel.TemplateMaterialModel

class NoteTemplateViewHolder(itemView: View) : BaseViewHolder<TemplateMaterialModel>(itemView) {
    companion object {
        private val resId = R.layout.item_note_template
    }

    override fun setupView(model: TemplateMaterialModel, position: Int) {
        super.setupView(model, position)
        GlideHelper.withContext(context).load(model.previewImg).into(itemView.findViewById<ImageView>(R.id.iv_template))
        itemView.findViewById<TextView>(R.id.tv_template_name).text = model.diaryTitle

        // Selection is set only here, so the highlight moves only when the affected rows are bound
        // again.
        itemView.isSelected = adapter.getSelectedPosition() == adapterPosition
    }
}
