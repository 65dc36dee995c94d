/*
 * Draws an SVG's path in anti-aliased light grey, scaled to fit the padded area and centred on the
 * view. Setting svg triggers a redraw, and each draw rebuilds the transformed path into one reused
 * Path.
 */
package com.elrebex.diary.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.elrebex.m_model.model.SVG

class SvgImageView : View {
    private var path = Path()

    var svg: SVG? = null
        set(value) {
            field = value
            invalidate()
        }

    private val matrix = Matrix()
    private val paint = Paint()


    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, set: AttributeSet?) : super(context, set) {
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#cccccc")
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        val svg = svg ?: return
        val svgPath = svg.path ?: return
        val bounds = svg.rect ?: return

        val displayWidth =  width - paddingLeft - paddingRight
        val displayHeight = height - paddingTop - paddingBottom

        // 先还原矩阵为默认值
        matrix.reset()
        // The Int size divided by the Float bound gives a float ratio. For a 100x50 area and
        // 200x200 bounds, the ratios are 0.5 and 0.25, and the smaller one, 0.25, keeps the whole
        // shape visible.
        val widthScale = displayWidth / bounds.width()
        val heightScale = displayHeight / bounds.height()
        val scale = Math.min(widthScale, heightScale)
        // Scaling about the bounds' centre keeps that point fixed, so the translation can then
        // move it to the view's centre.
        matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY())
        matrix.postTranslate(width / 2f - bounds.centerX(), height / 2f - bounds.centerY())

        // The transform writes into the reused path, which leaves svg.path itself unchanged.
        svgPath.transform(matrix, path)
        canvas.drawPath(path, paint)
    }
}
