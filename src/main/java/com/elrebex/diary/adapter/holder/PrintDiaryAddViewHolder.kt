/*
 * Shows a diary's title and small thumbnail in a print-selection list, with the item's selected
 * state taken from isSelect.
 */
package com.elrebex.diary.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.m_common.GlideHelper
import com.elrebex.m_model.model.DiaryModel

class PrintDiaryAddViewHolder(itemView: View) : BaseViewHolder<DiaryModel>(itemView) {

    companion object ResId {
        const val resId = R.layout.item_diary_print_add
    }

    override fun setupView(model: DiaryModel?, position: Int) {
        super.setupView(model, position)
        itemView.findViewById<TextView>(R.id.tv_diary_title).text = model?.diaryTitle

        // A null model or a null isSelect gives false, which clears the selection on a recycled
        // view.
        itemView.isSelected = model?.isSelect ?: false

        //显示图片
        GlideHelper.withContext(context)
            .load(model?.smallThumbUrl)
            .into(itemView.findViewById<ImageView>(R.id.iv_diary_thumb))
    }
}
