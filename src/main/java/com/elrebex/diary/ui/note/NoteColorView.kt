/*
 * A custom view that draws the color in its color string as a filled circle centered in the view.
 * When the view is selected, it adds an outer ring in the same color. Nothing is drawn while the
 * color string is empty, and setting color does not trigger a redraw by itself.
 */
package com.elrebex.diary.ui.note

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.elrebex.m_common.util.ScreenUtil

class NoteColorView : View {
    val paint = Paint()
    var color: String = ""

    constructor(context: Context) : super(context) {
        paint.isAntiAlias = true
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        paint.isAntiAlias = true
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (TextUtils.isEmpty(color)) {
            return
        }

        // The 2dp stroke is centered on the 11.5dp radius, so the ring covers about 10.5dp to
        // 12.5dp, leaving a 2dp gap around the 8.5dp fill.
        val strokeRadius = ScreenUtil.dpToPx(11.5f)
        val colorRadius = ScreenUtil.dpToPx(8.5f)
        val cx = width / 2f
        val cy = height / 2f

        paint.color = Color.parseColor(color)
        if (isSelected) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = ScreenUtil.dpToPx(2f).toFloat()
            canvas?.drawCircle(cx, cy, strokeRadius.toFloat(), paint)
        }

        // The paint is shared and may still be in stroke mode from the selected ring, so fill is
        // set every time.
        paint.style = Paint.Style.FILL
        canvas?.drawCircle(cx, cy, colorRadius.toFloat(), paint)
    }

}
