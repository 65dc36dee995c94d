/*
 * Draws four guide lines through the edges of the selected editor element while it is being moved.
 * setSelectedElement stores the element and, once its child view has run, computes the element's
 * inner rectangle inside its container, maps it through the container's rotation and shifts it by
 * the container's position into bounds. offsetBounds then slides that rectangle during a drag.
 * onDraw draws each edge across the whole view, first as a solid white line and then as a dashed
 * line on top. Nothing is drawn while no element is selected.
 */
package com.elrebex.diary.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.eidtor.element.EditorElement
import com.elrebex.diary.eidtor.element.ElementBorderView
import com.elrebex.m_common.util.ScreenUtil

/**
 * 平移元素时出现的辅助线
 */
class AuxiliaryLineView(context: Context?, set: AttributeSet?) : View(context, set) {
    /**
     * Flag value 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private val paint = Paint(1)
    /**
     * Edge rectangle in this view's coordinates; it keeps its last values when the selection is
     * cleared.
     */
    private var bounds = RectF()
    private var selectedElement: EditorElement? = null

    /**
     * Dashes of about 3.33dp separated by gaps of about 1.66dp, starting at phase 0.
     */
    private val dashEffect =
        DashPathEffect(floatArrayOf(ScreenUtil.dpToPx(3.33f).toFloat(), ScreenUtil.dpToPx(1.66f).toFloat()), 0f)
    private val path: Path
    companion object {
        private val TAG = "AuxiliaryLineView"
    }

    init {
        paint.strokeWidth = 2f
        paint.style = Paint.Style.STROKE
        path = Path()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null || selectedElement == null) {
            return
        }
        // The solid white pass goes first, so the gaps of the dashed pass drawn over it show
        // white.
        paint.color = Color.WHITE
        paint.pathEffect = null
        canvas.drawLine(bounds.left, 0f, bounds.left, height.toFloat(), paint)
        canvas.drawLine(bounds.right, 0f, bounds.right, height.toFloat(), paint)
        canvas.drawLine(0f, bounds.top, width.toFloat(), bounds.top, paint)
        canvas.drawLine(0f, bounds.bottom, width.toFloat(), bounds.bottom, paint)

        paint.color = Color.parseColor("#e2584a")
        paint.pathEffect = dashEffect
        // 画竖着的虚线
        path.reset()
        path.moveTo(bounds.left, 0f)
        path.lineTo(bounds.left, height.toFloat())
        canvas.drawPath(path, paint)

        path.reset()
        path.moveTo(bounds.right, 0f)
        path.lineTo(bounds.right, height.toFloat())
        canvas.drawPath(path, paint)

        // 画横着的虚线
        path.reset()
        path.moveTo(0f, bounds.top)
        path.lineTo(width.toFloat(), bounds.top)
        canvas.drawPath(path, paint)

        path.reset()
        path.moveTo(0f, bounds.bottom)
        path.lineTo(width.toFloat(), bounds.bottom)
        canvas.drawPath(path, paint)
    }

    fun setSelectedElement(selectedElement: EditorElement?) {
        this.selectedElement = selectedElement
        if (this.selectedElement != null) {
            val containerView: ElementBorderView? = this.selectedElement?.container
            if (containerView != null) {
                val elementView = containerView.getChildAt(0)
                if (elementView != null) {
                    // Posting defers the measurement until the element view's queued work has run,
                    // so the container's width and height are current.
                    elementView.post {
                        val buttonSize = resources.getDimensionPixelSize(R.dimen.element_view_button_half_size)
                        // The rectangle is inset by half a button size on each side; a 200x100
                        // container with a 20px inset gives (20, 20, 180, 80).
                        bounds.left = buttonSize.toFloat()
                        bounds.right = containerView.width - buttonSize.toFloat()
                        bounds.top = buttonSize.toFloat()
                        bounds.bottom = (containerView.height - buttonSize).toFloat()
                        // mapRect replaces the rectangle with the axis-aligned box around its
                        // rotated shape, so the guides frame a rotated element.
                        containerView.rotateMatrix.mapRect(bounds)

                        // The offset moves the rectangle from container-local coordinates to the
                        // container's position.
                        bounds.offset(containerView.x, containerView.y)
                        invalidate()
                    }
                }
            }
        }
        // The immediate redraw shows the old bounds, or clears the lines when the selection is
        // null, until the posted step refreshes them.
        invalidate()
    }

    /**
     * Offsets applied before the posted step in setSelectedElement has run are overwritten by it.
     */
    fun offsetBounds(dx: Float, dy: Float) {
        bounds.offset(dx, dy)
        invalidate()
    }

}
