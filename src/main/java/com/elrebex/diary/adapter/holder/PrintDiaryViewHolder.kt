/*
 * Shows a diary entry in a print list: title, small thumbnail and selected state, plus a drag
 * handle that asks the adapter to start reordering.
 */
package com.elrebex.diary.adapter.holder

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.m_common.GlideHelper
import com.elrebex.m_model.model.DiaryModel

class PrintDiaryViewHolder(itemView: View) : BaseViewHolder<DiaryModel>(itemView) {

    companion object ResId {
        const val resId = R.layout.item_print_diary
    }

    override fun setupView(model: DiaryModel?, position: Int) {
        super.setupView(model, position)
        itemView.findViewById<TextView>(R.id.tv_diary_title).text = model?.diaryTitle

        itemView.isSelected = model?.isSelect ?: false

        //显示图片
        GlideHelper.withContext(context)
            .load(model?.smallThumbUrl)
            .into(itemView.findViewById<ImageView>(R.id.iv_diary_thumb))

        // The listener is set again on each bind. Only ACTION_DOWN on the handle sends
        // "drag_to_sort", with the whole itemView, and is consumed. Every other action returns
        // false.
        itemView.findViewById<ImageView>(R.id.iv_drag_to_sort).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                adapter.notifyItemEvent("drag_to_sort", itemView, mModel, adapterPosition)
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
    }
}
