/*
 * Text view that paints a small unread dot at its top-right corner unless drawUnreadTip is off.
 * onMeasure grows the measured size to make room for the dot, and setDrawUnreadTip requests a new
 * layout so the size follows the flag.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class BadgeTextView extends AppCompatTextView {
    private Paint paint;
    private int badgeWidth = ScreenUtil.dpToPx(4);
    private int badgeTopOffset = 0;
    private int badgeRadius = ScreenUtil.dpToPx(3);
    private boolean drawUnreadTip = true;

    public BadgeTextView(Context context) {
        super(context);
        initPaint();
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getContext().getResources().getColor(R.color.unread_tip_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawUnreadTip) {
            return;
        }

        // The centre sits the radius plus 2dp in from the right padding edge and one radius below
        // the top padding, so the dot touches the top of the content area.
        canvas.drawCircle(getWidth() - getPaddingRight() - badgeRadius - ScreenUtil.dpToPx(2),
                getPaddingTop() + badgeRadius,
                badgeRadius,
                paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!drawUnreadTip) {
            return;
        }

        // Adds badgeWidth + radius (4dp + 3dp = 7dp) to the width, and twice (offset + radius) to
        // the height, which is 6dp while the offset is 0.
        setMeasuredDimension(getMeasuredWidth() + badgeWidth + badgeRadius,
                getMeasuredHeight() + (badgeTopOffset + badgeRadius) * 2);
    }

    public void setDrawUnreadTip(boolean draw) {
        this.drawUnreadTip = draw;
        requestLayout();
    }
}
