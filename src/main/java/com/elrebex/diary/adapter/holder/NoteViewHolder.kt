/*
 * Reuses the simple diary card binding, then shows either the thumbnail or the description text,
 * depending on whether the diary has a url.
 */
package com.elrebex.diary.adapter.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.m_model.model.DiaryModel

class NoteViewHolder(itemView: View) : SimpleDiaryViewHolder(itemView) {

    companion object {
        private const val resId = R.layout.item_note
    }

    override fun setupView(model: DiaryModel?, position: Int) {
        super.setupView(model, position)
        model?.let {
            // isEmpty is true for both null and "". A null model leaves both views as they were.
            if (TextUtils.isEmpty(model.url)){
                itemView.findViewById<ImageView>(R.id.iv_diary_thumb).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_diary_content).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_diary_content).text = model.description
            } else {
                itemView.findViewById<ImageView>(R.id.iv_diary_thumb).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_diary_content).visibility = View.GONE
            }
        }
    }
}
