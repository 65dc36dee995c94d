/*
 * Draws a one-pixel vertical line down the horizontal centre of a strip fixed at 12 dp wide, with
 * an optional filled circle at the top. The radius comes from index 0 of its styleable array or
 * from setRadius. The line can be shortened from the bottom with setVerticalOffset, and both
 * setters redraw immediately.
 */
package com.elrebex.diary.ui.diarybook;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * 日记本日记索引
 */
public class DiaryBookDiaryIndicator extends View {
    private int height;
    private int width;

    private Paint paint;

    private int radius = 0;

    // 直线底部向上的偏移
    private int verticalOffset;

    private int lineColor;
    private int circleColor;

    public DiaryBookDiaryIndicator(Context context) {
        super(context);
        initPaint();
    }

    public DiaryBookDiaryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DiaryBookDiaryIndicator);

        // Defaults to 0 when the attribute is absent, which disables the circle.
        radius = typedArray.getDimensionPixelSize(0, 0);

        typedArray.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        circleColor = getResources().getColor(R.color.diary_book_diary_indicator_circle_color);
        lineColor = getResources().getColor(R.color.diary_book_diary_indicator_line_color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();

        // 画直线
        paint.setColor(lineColor);
        paint.setStrokeWidth((float) 1);
        // The line runs from the top down to the height minus the offset. Example: with a height
        // of 100 px and an offset of 20, the line goes from y 0 to y 80, and a width of 36 px puts
        // it at x 18.
        canvas.drawLine(width / 2, 0, width / 2, height - verticalOffset, paint);

        // 画小圆
        if (radius > 0) {
            // The centre sits radius pixels down, so the circle touches the top edge.
            int cy = radius;
            paint.setColor(circleColor);
            canvas.drawCircle(width / 2, cy, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();

        // The width is forced to 12 dp whatever the parent allows, while the height keeps the
        // value measured by the superclass.
        int width = ScreenUtil.dpToPx(12.0F);
        setMeasuredDimension(width, height);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
        invalidate();
    }
}
