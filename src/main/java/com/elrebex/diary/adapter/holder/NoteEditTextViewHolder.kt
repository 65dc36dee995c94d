/*
 * Keeps a list of styled text spans in sync with one rich-text edit field, so the list always
 * mirrors what the field shows. An input filter applies each deletion, replacement or insertion to
 * the model's span list. Typed characters take the style held in the adapter's footerPosition, and
 * the filter returns them as HTML-styled text. Moving the cursor or selection copies the style
 * under it back into footerPosition. After each text change a posted task rebuilds sortModelList,
 * one line model per laid-out line. setupView turns the filter off while it rebinds and turns it
 * back on in a posted task.
 */
package com.elrebex.diary.adapter.holder

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.elrebex.diary.R
import com.elrebex.diary.adapter.NoteEditAdapter
import com.elrebex.diary.manager.TypefaceDownloader
import com.elrebex.diary.model.NoteBackgroundModel
import com.elrebex.diary.model.NoteEditTextModel
import com.elrebex.diary.model.NoteTemplateModel
import com.elrebex.diary.model.SingleLineEditTextModel
import com.elrebex.diary.ui.note.NoteTextSpan
import com.elrebex.diary.ui.note.RichEditorView
import com.elrebex.diary.util.NoteTextUtils
import com.elrebex.m_common.util.ScreenUtil

class NoteEditTextViewHolder(itemView: View) : BaseViewHolder<NoteEditTextModel>(itemView),
    TextWatcher, View.OnFocusChangeListener {
    companion object {
        @JvmField
        val resId = R.layout.item_note_edit_text
    }

    /**
     * Gates the input filter, the selection listener and the focus style sync. setupView clears it
     * before setText, so reloading the HTML does not edit the span list again, and the posted task
     * in setupView sets it back.
     */
    var filterEnable = true

    init {
        // 设置焦点改变监听
        itemView.findViewById<RichEditorView>(R.id.edit_text).onFocusChangeListener = this
        // 设置文本监听
        itemView.findViewById<RichEditorView>(R.id.edit_text).addTextChangedListener(this)
        // 设置文本过滤器
        itemView.findViewById<RichEditorView>(R.id.edit_text).filters = arrayOf(object : InputFilter{
            // Returning null lets the field accept the change as typed. Returning text replaces
            // the inserted source. Every path first updates editTextModel.textSpanList so it
            // matches the change.
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                if (!filterEnable) {
                    return null
                }

                val editTextModel = mModel as? NoteEditTextModel
                if (editTextModel == null) {
                    return null
                }

                // A non-empty dest range means existing text is removed or replaced.
                if (dend > dstart) {
                    // 删除
                    val typed = source.subSequence(start, end).toString()
                    // Recomputes each span's absolute start from the running length of the spans
                    // before it, so the checks below use current offsets.
                    var start = 0
                    var listItem: NoteTextSpan
                    for (i in editTextModel.textSpanList.indices) {
                        listItem = editTextModel.textSpanList[i]
                        listItem.selectionStart = start
                        start += listItem.text.length
                    }

                    // Walks backwards so that removeAt(i) does not shift the indices of spans not
                    // yet visited; the offsets stored above stay valid because they are not
                    // recomputed inside this loop.
                    for (i in editTextModel.textSpanList.size - 1 downTo 0) {
                        listItem = editTextModel.textSpanList[i]
                        val spanStart = listItem.selectionStart
                        val spanEnd = spanStart + listItem.text.length
                        if (dstart <= spanStart && dend >= spanEnd) {
                            //当前的文字选择把这个字符段全部选中了就把这个字符段删除
                            editTextModel.textSpanList.removeAt(i)
                        } else {
                            //否则截取字符段中未被删除的文本内容
                            val text = listItem.text
                            // Clamps the deleted range to this span. For spans "ab"@0 and "cde"@2
                            // with dstart=1, dend=3: "cde" gets start2=0, end2=1 and becomes "de";
                            // "ab" gets start2=1, end2=2 and becomes "a".
                            val start2 = Math.max(0, Math.min(dstart - listItem.selectionStart, text.length))
                            val end2 = Math.max(0, Math.min(text.length, dend - listItem.selectionStart))
                            val newText = text.substring(0, start2) + text.substring(end2, text.length)
                            listItem.text = newText
                        }
                    }
                    // 替换：把新输入的文字放回到删除位置所在的字符段
                    if (typed.isNotEmpty()) {
                        // The replacement text goes into the spans without footer styling;
                        // returning null below lets the field show it as typed.
                        insertIntoSpans(editTextModel, dstart, typed)
                    }
                    return null
                } else {
                    // 新增
                    var noteTextSpan: NoteTextSpan? = null
                    // 根据当前光标位置，找到所在的字符段
                    val index = NoteTextUtils.findSpanIndex(itemView.findViewById<RichEditorView>(R.id.edit_text).selectionStart, editTextModel)
                    // A negative index leaves noteTextSpan null, and the typed text becomes a new
                    // span at the end of the list.
                    if (index >= 0) {
                        noteTextSpan = editTextModel.textSpanList[index]
                    }

                    // 若footerTextSpan的属性与当前noteTextSpan的属性一致，则追加到此项中，否则新增加一项
                    val adapter = getAdapter() as NoteEditAdapter
                    val footerTextSpan = adapter.footerPosition
                    if (noteTextSpan == null) {
                        noteTextSpan = NoteTextSpan()
                        footerTextSpan.copyAttrTo(noteTextSpan)
                        noteTextSpan.text = source.toString()
                        editTextModel.textSpanList.add(noteTextSpan)
                    } else {
                        var headerText = ""
                        var footerText = ""
                        // Cursor offset inside the found span. For span "hello"@0 and cursor 2,
                        // headerText is "he" and footerText is "llo".
                        val cursorPos = itemView.findViewById<RichEditorView>(R.id.edit_text).selectionStart - noteTextSpan.selectionStart
                        if (!TextUtils.isEmpty(noteTextSpan.text)) {
                            headerText = noteTextSpan.text.substring(0, cursorPos)
                            footerText = noteTextSpan.text.substring(cursorPos, noteTextSpan.text.length)
                        }

                        // 判断footerTextSpan 与 noteTextSpan的属性是否一致
                        if (footerTextSpan.attrEquals(noteTextSpan)) {
                            // With matching style the text is merged in place, e.g. "he" + "X" +
                            // "llo" gives "heXllo".
                            noteTextSpan.text = headerText + source + footerText
                        } else {
                            // 属性不同，新增加一项
                            val newNoteTextSpan = NoteTextSpan()
                            footerTextSpan.copyAttrTo(newNoteTextSpan)
                            newNoteTextSpan.text = source.toString()

                            // With a different style the span is split. "he" keeps the old style,
                            // "X" is inserted after it with the footer style, and "llo" follows as
                            // a copy with the old style.
                            if (!TextUtils.isEmpty(headerText)) {
                                // 位置放到headerText之后
                                noteTextSpan.text = headerText
                                editTextModel.textSpanList.add(index + 1, newNoteTextSpan)

                                // 将footerText处也添加上noteTextSpan的属性
                                if (!TextUtils.isEmpty(footerText)) {
                                    val fooTextSpan = NoteTextSpan()
                                    noteTextSpan.copyAttrTo(fooTextSpan)
                                    fooTextSpan.text = footerText
                                    editTextModel.textSpanList.add(index + 2, fooTextSpan)
                                }
                            } else {
                                // 当前位置放置新属性文字，然后将footerText处也添加上noteTextSpan的属性
                                editTextModel.textSpanList.remove(noteTextSpan)
                                // When the cursor is at the start of the span, the old span is
                                // replaced at the same index by the new-style span, and its
                                // remaining text follows with the old style.
                                editTextModel.textSpanList.add(index, newNoteTextSpan)
                                if (!TextUtils.isEmpty(footerText)) {
                                    val fooTextSpan = NoteTextSpan()
                                    noteTextSpan.copyAttrTo(fooTextSpan)
                                    fooTextSpan.text = footerText
                                    editTextModel.textSpanList.add(index + 1, fooTextSpan)
                                }
                            }
                            // Makes the returned HTML below use the style of the span that now
                            // holds the typed text.
                            noteTextSpan = newNoteTextSpan
                        }
                    }

                    // Typing clears this flag, so splitToSingleLineList no longer skips the model
                    // when its text is empty.
                    editTextModel.autoAdd = false

                    // When the existing text has a newline, the target cursor is stored as the
                    // current cursor plus the inserted length, and the item is rebound;
                    // setupView's posted task then moves the cursor there.
                    if (dest != null && dest.contains("\n")) {
                        editTextModel.selectionStart = itemView.findViewById<RichEditorView>(R.id.edit_text).selectionStart + source.length
                        setupView(mModel as NoteEditTextModel, adapterPosition)
                    }
                    // Returns the typed text wrapped in the chosen span's styling, so the field
                    // shows it with that bold and color.
                    return Html.fromHtml(noteTextSpan.getHtmlText(source.toString()))
                }


            }
        })

        // 设置光标选择监听
        itemView.findViewById<RichEditorView>(R.id.edit_text).onSelectionChangedListener = object : RichEditorView.OnSelectionChangedListener {
            // Keeps footerPosition in line with the selection, so the next typed text takes the
            // selected or surrounding style.
            override fun onSelectionChanged2(selStart: Int, selEnd: Int) {
                if(!filterEnable) {
                    return
                }
                val editTextModel = mModel as? NoteEditTextModel ?: return
                val adapter = adapter as NoteEditAdapter

                // 先查找选择的文字信息
                val selectionTextSpanList = getSelectionTextSpan()
                // 若选择了一段文字，则设置footer的文字属性为所选文字的属性
                if (selectionTextSpanList != null && !selectionTextSpanList.isEmpty()) {
                    // Bold stays on only when every selected span is bold: spans bold and plain
                    // give false. The color is always taken from the first selected span.
                    var isBold = selectionTextSpanList[0].isBold
                    val color = selectionTextSpanList[0].color
                    for (textSpan in selectionTextSpanList) {
                        isBold = isBold && textSpan.isBold
                        if (!isBold) {
                            break
                        }
                    }
                    adapter.footerPosition.isBold = isBold
                    adapter.footerPosition.color = color
                } else {
                    // 未选择文字时，根据光标位置找到所在的字符段，更新footer的文字属性
                    val index = NoteTextUtils.findSpanIndex(itemView.findViewById<RichEditorView>(R.id.edit_text).selectionStart, editTextModel)
                    // A collapsed cursor copies the full style of the span it sits in.
                    if (index >= 0) {
                        val span = editTextModel.textSpanList[index]
                        span.copyAttrTo(adapter.footerPosition)
                    }
                }
                // 通知外界
                adapter.notifyItemEvent("selection_changed", itemView, mModel, adapterPosition)
            }
        }

        // 设置键盘删除键监听
        itemView.findViewById<RichEditorView>(R.id.edit_text).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only a delete press with the cursor at offset 0 and no selection is consumed,
                // and only on ACTION_DOWN. The adapter receives "key_del" to handle it. Key-up and
                // every other key return false and go to the field.
                if (itemView.findViewById<RichEditorView>(R.id.edit_text).selectionStart == 0 && itemView.findViewById<RichEditorView>(R.id.edit_text).selectionEnd == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        adapter.notifyItemEvent("key_del", v, mModel, adapterPosition)
                        return true
                    }
                }
                return false
            }

        })
    }

    override fun setupItemClick() {

    }

    /**
     * Each text change schedules a rebuild of the per-line models.
     */
    override fun afterTextChanged(s: Editable?) {
        splitToSingleLineList()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs on each focus gain. It syncs footerPosition from the span under the cursor only while
     * the filter is enabled.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            val adapter = getAdapter()
            adapter.setLayoutType(adapterPosition)

            if (filterEnable) {
                val editTextModel = mModel as NoteEditTextModel
                // 根据当前光标位置，找到所在的字符段，更新footerPosition的文字属性
                val index = NoteTextUtils.findSpanIndex(getEditText().selectionStart, editTextModel)
                if (index >= 0) {
                    val noteTextSpan = editTextModel.textSpanList[index]
                    val adapter = getAdapter() as NoteEditAdapter
                    noteTextSpan.copyAttrTo(adapter.footerPosition)
                }

                // 通知选择状态变化
                getAdapter().notifyItemEvent("selection_changed", itemView, mModel, adapterPosition)
            }
        }
    }

    /**
     * Uses the field's current selection bounds.
     */
    fun getSelectionTextSpan(): ArrayList<NoteTextSpan>? {
        return getSelectionTextSpan(itemView.findViewById<RichEditorView>(R.id.edit_text).selectionStart, itemView.findViewById<RichEditorView>(R.id.edit_text).selectionEnd)
    }

    fun getSelectionTextSpan(start: Int, end: Int): ArrayList<NoteTextSpan>? {
        val m = mModel as NoteEditTextModel

        // 获取选择范围内的字符段
        val textSpanList = ArrayList<NoteTextSpan>()

        val editTextModelSpSize = m.textSpanList.size
        // 判断是否是同一个位置
        if (start == end) {
            return null
        }

        // 循环当前的span，找到与选择范围有交集的所有span
        var pos = 0
        for (i in 0 until editTextModelSpSize) {
            val textSpan = m.textSpanList[i]
            // Also rewrites every span's selectionStart, which later callers rely on.
            textSpan.selectionStart = pos
            pos += textSpan.text.length

            // span与选择范围有交集
            if (start < pos && end > textSpan.selectionStart) {
                textSpanList.add(textSpan)
            }
        }
        return textSpanList
    }

    /**
     * Loads the model into the field and restores the cursor, focus and keyboard after layout. It
     * also spaces the item according to its neighbours.
     */
    override fun setupView(t: NoteEditTextModel?, position: Int) {
        super.setupView(t, position)
        if (t == null) {
            return
        }

        // Disabled before setText, so the reload does not run through the span-editing filter or
        // the selection sync.
        filterEnable = false

        // 设置基本的属性
        var typeface: Typeface? = null
        val adapter = adapter as NoteEditAdapter
        var textFont: NoteTemplateModel.Font? = null
        val noteContent = adapter.noteContent
        if (noteContent != null) {
            textFont = noteContent.font
        }
        if (textFont != null) {
            // A custom typeface is used only for a positive resource id that TypefaceDownloader
            // reports as downloaded; otherwise the typeface stays null.
            if (textFont.textFontResId > 0 && TypefaceDownloader.getInstance().isDownloaded(textFont.textFontResId)) {
                typeface = TypefaceDownloader.getInstance().getTypeface(textFont.textFontResId)
            }
            itemView.findViewById<RichEditorView>(R.id.edit_text).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textFont.textSize.toFloat())
        }
        // A null typeface resets the field to its default font.
        itemView.findViewById<RichEditorView>(R.id.edit_text).typeface = typeface

        // Html显示
        itemView.findViewById<RichEditorView>(R.id.edit_text).setText(Html.fromHtml(t.htmlText))

        // 设置对齐方式
        if (t.alignment == 1) {
            // Alignment value 1 centres the text; every other value aligns it to the start.
            itemView.findViewById<RichEditorView>(R.id.edit_text).gravity = Gravity.CENTER
        } else {
            itemView.findViewById<RichEditorView>(R.id.edit_text).gravity = Gravity.START
        }

        // Deferred until the new text is set and the view is attached, so setSelection and
        // requestFocus act on the final content.
        itemView.findViewById<RichEditorView>(R.id.edit_text).post(object : Runnable{
            override fun run() {
                // 设置光标位置
                if (t.selectionStart >= 0) {
                    // The cursor is clamped to the text length, and the stored value is reset to
                    // -1 so it applies only once.
                    val cursor = Math.min(t.selectionStart, itemView.findViewById<RichEditorView>(R.id.edit_text).text.toString().length)
                    itemView.findViewById<RichEditorView>(R.id.edit_text).setSelection(cursor)
                    t.selectionStart = -1
                }

                if (t.requestFocus) {
                    itemView.findViewById<RichEditorView>(R.id.edit_text).requestFocus()
                    t.requestFocus = false
                }

                if (t.showKeyboard) {
                    // 显示键盘
                    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    inputMethodManager?.showSoftInput(itemView.findViewById<RichEditorView>(R.id.edit_text), InputMethodManager.SHOW_IMPLICIT)
                }

                // Text edits only reach the span list again from this point on.
                filterEnable = true
            }
        })

        // 设置上下间距
        val currentPosition = adapterPosition
        val data = adapter.data
        val lastModel = data.lastOrNull()
        // Bottom spacing of 20dp applies only when this is the second-to-last item and the last
        // data item is a background model.
        val bottomPadding = if (currentPosition == adapter.itemCount - 2 && lastModel is NoteBackgroundModel) {
            ScreenUtil.dpToPx(20f)
        } else {
            0
        }
        // Top spacing of 10dp applies only between two consecutive text items.
        val topPadding = if (currentPosition > 0 && data[currentPosition - 1] is NoteEditTextModel) {
            ScreenUtil.dpToPx(10f)
        } else {
            0
        }
        itemView.setPadding(itemView.paddingLeft, topPadding, itemView.paddingRight, bottomPadding)
    }

    /**
     * Rebuilds sortModelList as one SingleLineEditTextModel per visual line, each holding the
     * parts of the spans that fall on that line.
     */
    private fun splitToSingleLineList() {
        val textModel = mModel as NoteEditTextModel
        // Posted so the layout reflects the text that has just changed.
        itemView.findViewById<RichEditorView>(R.id.edit_text).post(object : Runnable {
            override fun run() {
                textModel.sortModelList.clear()
                // 获取行数和每行对应字符起始和结束位置
                val layout = itemView.findViewById<RichEditorView>(R.id.edit_text).layout
                val count = itemView.findViewById<RichEditorView>(R.id.edit_text).lineCount
                var checkedStart: Int
                var checkedEnd: Int
                var newNoteTextSpan: NoteTextSpan? = null

                // 检测到text为空并且当前是自动添加，不进行处理
                if ((itemView.findViewById<RichEditorView>(R.id.edit_text).text.toString().isEmpty() && textModel.autoAdd)) {
                    // An empty auto-added item keeps an empty sortModelList.
                    return
                }
                // Each line covers [lineStart, lineEnd), including its trailing newline when it
                // has one.
                for (i in 0 until count) {
                    checkedStart = layout.getLineStart(i)
                    checkedEnd = layout.getLineEnd(i)
                    val model = SingleLineEditTextModel()
                    model.alignment = textModel.alignment

                    // 获取属性字符段
                    val textSpanList = getSelectionTextSpan(checkedStart, checkedEnd)

                    if (textSpanList != null && textSpanList.size != 0) {
                        val textSpanSize = textSpanList.size
                        for (j in 0 until textSpanSize) {
                            val currentTextSpant = textSpanList.get(j)
                            // 当前元素的起始坐标大于等于设置的起始选择位置 && 终点坐标小于等于设置的结束坐标
                            // 当前元素完全在选择区间内，直接加入到list中
                            if (currentTextSpant.selectionStart >= checkedStart && currentTextSpant.selectionStart + currentTextSpant.text.length <= checkedEnd) {
                                // A span lying wholly on this line is shared with the line model,
                                // not copied.
                                model.textSpanList.add(currentTextSpant)
                                newNoteTextSpan = currentTextSpant
                            } else {
                                // 当前元素不完全在选择区间内，截取区间内的子字符串
                                val substring = currentTextSpant.text.substring(Math.max(0, checkedStart - currentTextSpant.selectionStart), Math.min(checkedEnd - currentTextSpant.selectionStart, currentTextSpant.text.length))
                                if (!TextUtils.isEmpty(substring)) {
                                    newNoteTextSpan = NoteTextSpan()
                                    currentTextSpant.copyAttrTo(newNoteTextSpan)
                                    newNoteTextSpan?.text = substring
                                    model.textSpanList.add(newNoteTextSpan)
                                }
                            }
                        }
                        textModel.sortModelList.add(model)
                        // Marks the line model when its text contains a newline.
                        model.endWithEnter = model.text.contains("\n")
                    } else {
                        // 空行沿用上一个字符段的属性
                        val emptyTextSpan = NoteTextSpan()
                        // A line with no overlapping spans, such as an empty line with lineStart
                        // == lineEnd, gets one empty span styled like the last span part already
                        // placed, or default if none.
                        if (newNoteTextSpan != null) {
                            newNoteTextSpan.copyAttrTo(emptyTextSpan)
                        }
                        model.textSpanList.add(emptyTextSpan)
                        textModel.sortModelList.add(model)
                    }
                }
            }
        })
    }

    /**
     * Inserts text at an absolute offset by walking the spans with a running offset.
     */
    private fun insertIntoSpans(model: NoteEditTextModel, position: Int, text: String) {
        var offset = 0
        for (span in model.textSpanList) {
            // An offset on a boundary goes to the end of the earlier span. For "ab","cd" and
            // position 2, the text is appended to "ab".
            if (position <= offset + span.text.length) {
                val at = position - offset
                span.text = span.text.substring(0, at) + text + span.text.substring(at, span.text.length)
                return
            }
            offset += span.text.length
        }
        // Past the last span, or with an empty list, the text becomes a new span with the footer
        // style.
        val newSpan = NoteTextSpan()
        (adapter as NoteEditAdapter).footerPosition.copyAttrTo(newSpan)
        newSpan.text = text
        model.textSpanList.add(newSpan)
    }

    fun getEditText(): EditText{
        return itemView.findViewById(R.id.edit_text)
    }
}
