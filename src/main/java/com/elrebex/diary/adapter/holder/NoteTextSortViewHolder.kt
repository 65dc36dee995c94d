/*
 * Shows a SingleLineEditTextModel as read-only text while the note is being sorted. It applies the
 * note's font, turns the spans into HTML on one line, and sets alignment and vertical padding from
 * the item's neighbours.
 */
package com.elrebex.diary.adapter.holder

import android.graphics.Typeface
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.elrebex.diary.R
import com.elrebex.diary.adapter.NoteEditAdapter
import com.elrebex.diary.manager.TypefaceDownloader
import com.elrebex.diary.model.NoteBackgroundModel
import com.elrebex.diary.model.SingleLineEditTextModel
import com.elrebex.m_common.util.ScreenUtil

class NoteTextSortViewHolder(itemview: View) : BaseViewHolder<SingleLineEditTextModel>(itemview) {

    companion object {
        @JvmField
        val resId = R.layout.item_note_text_sort
    }

    override fun setupView(model: SingleLineEditTextModel?, position: Int) {
        super.setupView(model, position)

        if (model !is SingleLineEditTextModel) {
            return
        }
        val noteContentAdapter = this.adapter as NoteEditAdapter

        // With no note content the typeface is reset to null, and the text size stays whatever an
        // earlier bind set.
        val font = if (noteContentAdapter.noteContent != null) noteContentAdapter.noteContent!!.font else null
        var typeface: Typeface? = null
        if (font != null) {
            // A custom typeface is used only for a positive resource id that is already
            // downloaded; otherwise the default typeface applies.
            if (font.textFontResId > 0 && TypefaceDownloader.getInstance().isDownloaded(font.textFontResId)) {
                typeface = TypefaceDownloader.getInstance().getTypeface(font.textFontResId)
            }
            itemView.findViewById<TextView>(R.id.text_view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, font.textSize.toFloat())
        }

        itemView.findViewById<TextView>(R.id.text_view).typeface = typeface

        var html = ""
        // Newlines are removed from each span before it is turned into HTML, and the spans are
        // joined in list order so the item reads as one line.
        for (textSpan in model!!.textSpanList) {
            html += textSpan.getHtmlText(textSpan.text.replace("\n", ""))
        }
        itemView.findViewById<TextView>(R.id.text_view).text = Html.fromHtml(html)
        // Alignment 1 centres the text; any other value aligns it to the start.
        if (model!!.alignment == 1) {
            itemView.findViewById<TextView>(R.id.text_view).gravity = Gravity.CENTER
        } else {
            itemView.findViewById<TextView>(R.id.text_view).gravity = Gravity.START
        }
        val list = noteContentAdapter.data
        val lastItem = list.last()
        var paddingBottom = 0;
        // Example: with itemCount 6 and a trailing NoteBackgroundModel, only the row at position 4
        // gets the 20dp bottom padding.
        if (adapterPosition == noteContentAdapter.itemCount - 2 && lastItem is NoteBackgroundModel) {
            paddingBottom = ScreenUtil.dpToPx(20f)
        }
        var paddingTop = 0;
        // Rows that follow another single-line text row get 10dp of top padding; the first row, or
        // one after any other type, gets 0.
        if (adapterPosition > 0 && list[adapterPosition - 1] is SingleLineEditTextModel) {
            paddingTop = ScreenUtil.dpToPx(10f)
        }

        // Top and bottom padding are set on every bind, so a recycled row does not keep the
        // spacing of its earlier position.
        itemView.setPadding(itemView.paddingLeft, paddingTop, itemView.paddingRight, paddingBottom)
    }
}
