/*
 * Draws a diary book for the save window with a visibility label in place of its count: unless
 * drawCountText is set, each draw swaps the count text for a label chosen from diaryBookType and
 * hides the count.
 */
package com.elrebex.diary.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

class SaveWindowDiaryBookView : DiaryBookView {
    var drawCountText = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    override fun onDraw(canvas: Canvas?) {
        if (!drawCountText) {
            val countText: String
            // Only types 1 and 3 get their own labels; every other value falls back to "公开".
            countText = when (diaryBookModel.diaryBookType) {
                1 -> "私密"
                3 -> "草稿本"
                else -> "公开"
            }
            settingIconDrawer.setCountText(countText)
            settingIconDrawer.setShowCount(false)
        }
        super.onDraw(canvas)
    }

}
