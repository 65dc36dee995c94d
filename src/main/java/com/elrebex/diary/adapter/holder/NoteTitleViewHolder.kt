/*
 * Binds a NoteTitleModel to an editable title field and copies every edit back into the model.
 * Before filling the field, setupView styles it from the font settings of the NoteEditAdapter's
 * note content. The holder is its own text watcher and focus listener. The watcher is detached
 * while the model text is loaded, so filling the field is not taken as an edit. Gaining focus and
 * pressing Enter are both passed to the adapter as named item events.
 */
package com.elrebex.diary.adapter.holder

import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.elrebex.diary.R
import com.elrebex.diary.adapter.NoteEditAdapter
import com.elrebex.diary.manager.TypefaceDownloader
import com.elrebex.diary.model.NoteTitleModel

class NoteTitleViewHolder(itemView: View) : BaseViewHolder<NoteTitleModel>(itemView), TextWatcher,
    View.OnFocusChangeListener {

    companion object {
        const val resId = R.layout.item_note_title
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Reads the whole field rather than s, and writes it only when mModel is a NoteTitleModel;
     * otherwise the edit is not stored.
     */
    override fun afterTextChanged(s: Editable?) {
        (mModel as? NoteTitleModel)?.let {
            itemView.findViewById<EditText>(R.id.edit_text).text.toString().let { content ->
                it.text = content
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only a gain of focus is reported; losing focus does nothing. The adapter gets
        // setLayoutType for this position before the "selection_changed" event.
        if (hasFocus) {
            adapter.setLayoutType(adapterPosition)
            adapter.notifyItemEvent("selection_changed", itemView, mModel, adapterPosition)
        }
    }

    override fun setupView(model: NoteTitleModel?, position: Int) {
        super.setupView(model, position)
        // Throws ClassCastException if this holder is bound by any other adapter type.
        val adapter = adapter as NoteEditAdapter

        //设置文字样式
        var typeface: Typeface? = null
        // With no font, size and colour are not touched, so a recycled view keeps the last
        // binding's values. Color.parseColor throws on a colour string it cannot parse.
        adapter.getNoteContent()?.font?.let {
            if (it.titleFontResId > 0 && TypefaceDownloader.getInstance()
                    .isDownloaded(it.titleFontResId)
            ) {
                typeface = TypefaceDownloader.getInstance().getTypeface(it.titleFontResId)
            }
            itemView.findViewById<EditText>(R.id.edit_text)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, it.titleSize.toFloat())
            itemView.findViewById<EditText>(R.id.edit_text).setTextColor(Color.parseColor(it.titleColor))
        }
        // typeface stays null unless titleFontResId > 0 and that font is downloaded; null puts
        // back the default typeface.
        itemView.findViewById<EditText>(R.id.edit_text).typeface = typeface
        itemView.findViewById<EditText>(R.id.edit_text).paint.isFakeBoldText = true

        // Removing first keeps setText from running afterTextChanged on the loaded text.
        itemView.findViewById<EditText>(R.id.edit_text).removeTextChangedListener(this)
        itemView.findViewById<EditText>(R.id.edit_text).setText(model?.text)
        itemView.findViewById<EditText>(R.id.edit_text).addTextChangedListener(this)
        itemView.findViewById<EditText>(R.id.edit_text).onFocusChangeListener = this
        itemView.findViewById<EditText>(R.id.edit_text).setOnEditorActionListener { v, actionId, event ->
            if (event == null) {
                return@setOnEditorActionListener false
            }
            if (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                adapter.notifyItemEvent("key_enter", v, mModel, adapterPosition)
            }
            // Every key event is consumed, but only Enter ACTION_DOWN sends "key_enter", so Enter
            // never inserts a newline.
            true
        }
    }
}
