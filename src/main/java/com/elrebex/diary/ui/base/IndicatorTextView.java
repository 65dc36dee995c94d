/*
 * TextView that, while selected, draws a 3dp-high strip in a fixed default colour along its bottom
 * edge, and setIndicatorColor can change that colour. The strip's horizontal position follows the
 * horizontal part of the gravity and the width of the text.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elrebex.m_common.util.ScreenUtil;

public class IndicatorTextView extends TextView {
    private int indicatorColor;
    private Paint indicatorPaint;

    public IndicatorTextView(Context context) {
        super(context);
        initPaint();
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        indicatorPaint = new Paint();
        indicatorColor = Color.parseColor("#3fb59d");
        indicatorPaint.setColor(indicatorColor);
    }

    /**
     * invalidate redraws at once with the new colour.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(this.indicatorColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The strip is drawn after the text, so it sits on top of it.
        if (isSelected()) {
            drawIndicator(canvas);
        }
    }

    private void drawIndicator(Canvas canvas) {
        int gravity = getGravity();
        int top = getMeasuredHeight() - ScreenUtil.dpToPx(3.0F);
        int bottom = getMeasuredHeight();
        int left = 0;
        int right = 0;
        // The whole text is measured as a single line with this view's paint.
        final int textWidth = (int)getPaint().measureText(getText().toString());
        // Only the horizontal part of the gravity (left, centre or right) decides where the strip
        // is drawn.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = 0;
                right = left + textWidth;
                break;
            case Gravity.CENTER_HORIZONTAL:
                // E.g. width 200, text 80 and 3x density: left = 60 - 18 = 42, right = 42 + 80 +
                // 36 = 158.
                left = (getMeasuredWidth() - textWidth) / 2 - ScreenUtil.dpToPx(6.0F);
                right = left + textWidth + ScreenUtil.dpToPx(12.0F);
                break;
            case Gravity.RIGHT:
                left = getMeasuredWidth() - textWidth;
                right = left + textWidth;
                break;
            // Other values leave left and right at 0, so the rectangle has no width and nothing
            // shows.
            default:
                break;
        }

        // Keeps the strip inside the view, e.g. a left of -18 becomes 0.
        left = Math.max(0, left);
        right = Math.min(right, getMeasuredWidth());

        canvas.drawRect(left, top, right, bottom, indicatorPaint);
    }
}
