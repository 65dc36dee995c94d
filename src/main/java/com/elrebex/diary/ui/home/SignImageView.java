/*
 * Image view that draws today's day of the month as two digits, centred over its image, in bold
 * 10sp text of a fixed colour; for example, the 7th is drawn as "07".
 */
package com.elrebex.diary.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.elrebex.m_common.util.ScreenUtil;

import java.util.Calendar;

public class SignImageView extends AppCompatImageView {
    private Paint paint;

    public SignImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ScreenUtil.spToPx(10));
        paint.setColor(Color.parseColor("#5dd8c1"));
        paint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The day is read on every draw, so it changes only when the view is redrawn.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String text = "";
        if (currentDay < 10) {
            text = "0" + String.valueOf(currentDay);
        } else {
            text = String.valueOf(currentDay);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Only the ascent is used as text height and the descent is ignored. For example, height
        // 40 and ascent -12 give baseY = (40 - 12) / 2 + 12 = 26, truncated by the int cast.
        float textHeight = -fontMetrics.ascent;
        float baseX = width / 2;
        // 文字基线在y轴方向的位置
        float baseY = (int) ((height - textHeight) / 2 + textHeight);
        canvas.drawText(text, baseX, baseY, paint);
    }
}
