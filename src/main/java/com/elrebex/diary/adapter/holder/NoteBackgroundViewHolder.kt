/*
 * Binds a note background item. The item is hidden unless the owning NoteEditAdapter is in edit
 * mode or the item is a header. The background image then loads at original size into
 * iv_background, with a HolderDrawable placeholder shown while it loads.
 */
package com.elrebex.diary.adapter.holder

import android.view.View
import android.widget.ImageView
import com.elrebex.diary.R
import com.elrebex.diary.adapter.NoteEditAdapter
import com.elrebex.diary.model.NoteBackgroundModel
import com.elrebex.diary.ui.base.HolderDrawable
import com.elrebex.m_common.GlideHelper
import com.bumptech.glide.request.target.Target

class NoteBackgroundViewHolder : BaseViewHolder<NoteBackgroundModel> {

    constructor(itemView: View) : super(itemView)

    override fun setupItemClick() {
    }

    override fun setupView(noteBackgroundModel: NoteBackgroundModel, position: Int) {
        super.setupView(noteBackgroundModel, position)
        // The cast throws ClassCastException if this holder is used with any adapter other than
        // NoteEditAdapter.
        val adapter = adapter as NoteEditAdapter
        if (!adapter.isEditMode2 && !noteBackgroundModel.isHeader) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
        }

        GlideHelper.withContext(context)
                .load(noteBackgroundModel.imgUrl)
                .overrideSize(Target.SIZE_ORIGINAL)
                .placeholder(HolderDrawable(context))
                .into(itemView.findViewById(R.id.iv_background) as ImageView)
    }

    companion object {
        private val resId = R.layout.item_note_background
    }
}
