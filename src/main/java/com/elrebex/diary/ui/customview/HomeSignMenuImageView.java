/*
 * Draws today's day of the month, in bold teal 10sp digits, centred over the icon that the base
 * class draws. It reads the base class's bounds after super.onDraw, so the text follows the icon
 * wherever it is placed. The date is read from Calendar on every draw, so it updates on any redraw
 * after midnight.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elrebex.m_common.util.ScreenUtil;

import java.util.Calendar;

public class HomeSignMenuImageView extends HomeMenuImageView {

    private Paint dayPaint;

    public HomeSignMenuImageView(Context context) {
        super(context);
        // Runs after the base constructor has finished, so dayPaint is ready before any onDraw.
        initPaint();
    }

    public HomeSignMenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(ScreenUtil.spToPx(10.0F));
        dayPaint.setColor(Color.parseColor("#5dd8c1"));
        dayPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制日期
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String calendarStr = "";
        // Pads to two digits, e.g. day 7 gives "07" and day 15 gives "15".
        if(day < 10) {
            calendarStr += "0" + String.valueOf(day);
        } else {
            calendarStr += String.valueOf(day);
        }

        Paint.FontMetrics fontMetrics = dayPaint.getFontMetrics();
        // Only the ascent is used, so descent is ignored; digits have no descenders.
        float textHeight = -fontMetrics.ascent;
        // Centres the ascent span vertically in the icon, e.g. icon height 40 and ascent -10 give
        // a baseline 15 above bounds.bottom, leaving 15 above the glyph tops.
        int baseLine = (int) (bounds.bottom - ((bounds.height() - textHeight) / 2));
        canvas.drawText(calendarStr, bounds.centerX(), baseLine, dayPaint);
    }
}
