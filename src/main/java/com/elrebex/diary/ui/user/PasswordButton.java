/*
 * Draws a fixed-size slot that shows a filled dot once it holds a value, serving as one digit
 * position of a password entry.
 */
package com.elrebex.diary.ui.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class PasswordButton extends View
{
    private Paint paint;
    private String value;

    public PasswordButton(Context context)
    {
        super(context);
        initPaint();
    }

    public PasswordButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    private void initPaint()
    {
        setBackgroundResource(R.drawable.bg_password_button);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#3fb59d"));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Only presence matters: any non-empty value draws the same 7.5dp dot at the centre, so
        // the digit itself is never shown.
        if(!TextUtils.isEmpty(value))
        {
            canvas.drawCircle(getWidth()/2, getHeight()/2, ScreenUtil.dpToPx(7.5f), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the parent's measure specs, so the view is always 42dp square.
        setMeasuredDimension(ScreenUtil.dpToPx(42), ScreenUtil.dpToPx(42));
    }

    public void setValue(String value)
    {
        this.value = value;
        invalidate();
    }

    public String getValue()
    {
        // Returning an empty string instead of null keeps "null" out of the joined password.
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
