/*
 * An EditText that forwards every selection change to an optional listener through
 * onSelectionChanged2, so a caller can follow the cursor or selection range.
 */
package com.elrebex.diary.ui.note

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

class RichEditorView : AppCompatEditText {

    public var onSelectionChangedListener: OnSelectionChangedListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Enabled is turned off and back on at each attach, and the view always ends up enabled.
        isEnabled = false
        isEnabled = true
    }


    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // The safe call also covers selection callbacks that arrive before any listener has been
        // assigned.
        onSelectionChangedListener?.onSelectionChanged2(selStart, selEnd)
    }

    interface OnSelectionChangedListener {
        fun onSelectionChanged2(start: Int, end: Int)
    }

    companion object {
        private val TAG = RichEditorView::class.java.simpleName
    }
}
