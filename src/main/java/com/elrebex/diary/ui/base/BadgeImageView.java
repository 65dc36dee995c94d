/*
 * Image view that paints either a small unread dot or a short badge text at its top-right corner.
 * Measuring widens the view so the text has room beside the image, and caches the text's reserved
 * width for onDraw. For that reason every change to the badge requests a layout. unreadTip takes
 * precedence over the text badge, and drawBadgeNumber=false turns the text off. Both of these also
 * drop the padding that setBadgeText adds.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class BadgeImageView extends AppCompatImageView {
    private Paint textPaint;
    private Paint badgePaint;
    private String badgeText;
    private int textAscent;
    private int badgeTextWidth;
    private int badgeNumber;
    private boolean unreadTip = false;
    private boolean drawBadgeNumber = true;

    public BadgeImageView(Context context) {
        super(context);
        initPaints();
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtil.dpToPx(11));
        textPaint.setColor(Color.parseColor("#888888"));
        setScaleType(ImageView.ScaleType.FIT_START);
        // Ascent is negative, so its negation is the distance from top to baseline; drawing at y =
        // textAscent puts the text's top on the view's top edge.
        textAscent = (int) -textPaint.getFontMetrics().ascent;

        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(getContext().getResources().getColor(R.color.unread_tip_color));

        // Starts with the text "0", so a number badge is drawn until the caller changes it.
        setBadgeNumber(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(unreadTip) {
            return;
        }

        if(!drawBadgeNumber) {
            return;
        }


        // Example at 2 px per dp, with each digit 12 px wide: for "12", badgeWidth is 24 and
        // firstCharWidth is 12, so the width grows by max(12, 22) = 22 px and badgeTextWidth
        // becomes max(24, 34) = 34 px. Empty text still adds 22 px of width.
        int badgeWidth = TextUtils.isEmpty(badgeText) ? 0 : (int) textPaint.measureText(badgeText);
        int firstCharWidth = TextUtils.isEmpty(badgeText) ? 0 : (int) textPaint.measureText(badgeText, 0, 1);
        setMeasuredDimension(getMeasuredWidth() + Math.max(badgeWidth - firstCharWidth, ScreenUtil.dpToPx(11)),
                getMeasuredHeight());

        badgeTextWidth = Math.max(badgeWidth, firstCharWidth + ScreenUtil.dpToPx(11));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(unreadTip) {
            int r = ScreenUtil.dpToPx(3);
            // Dot of radius 3dp, with its centre 1dp plus the radius in from the right edge and
            // 2dp plus the radius down from the top.
            canvas.drawCircle(getWidth() - r - ScreenUtil.dpToPx(1), ScreenUtil.dpToPx(2) + r, r, badgePaint);
            return;
        }

        if(!drawBadgeNumber) {
            return;
        }

        if(TextUtils.isEmpty(badgeText)) {
            return;
        }

        // The text starts badgeTextWidth plus 1dp left of the right edge, inside the extra width
        // added in onMeasure.
        canvas.drawText(badgeText, getWidth() - badgeTextWidth - ScreenUtil.dpToPx(1), textAscent, textPaint);
    }

    public void setBadgeText(String text) {
        badgeText = text;
        // Adds 4dp of top and bottom padding, which insets the image below the text drawn along
        // the top edge.
        setPadding(0, ScreenUtil.dpToPx(4), 0, ScreenUtil.dpToPx(4));
        requestLayout();
        invalidate();
    }

    public void setBadgeNumber(int number) {
        badgeNumber = number;
        setBadgeText(badgeNumber + "");
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public void setUnreadTip(boolean tip) {
        unreadTip = tip;
        setPadding(0, 0, 0, 0);
        requestLayout();
    }

    public void setDrawBadgeNumber(boolean draw) {
        // Returns early when the value is unchanged, so a repeated call requests no layout pass.
        if(drawBadgeNumber == draw) {
            return;
        }
        drawBadgeNumber = draw;
        if(!drawBadgeNumber) {
            setPadding(0, 0, 0, 0);
        }
        requestLayout();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }
}
