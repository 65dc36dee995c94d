/*
 * Draws a filled circle centred in the view, coloured by the view's selected state. Defaults for
 * the radius and both colours are set first, then overridden by any XML attributes. onDraw picks
 * the colour each time, so toggling setSelected switches it.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * 自定义圆形颜色View
 *
 */
public class CircleColorView extends View
{
    private int radius;
    private int selectedColor;
    private int unselectedColor;
    private Paint paint;
    public CircleColorView(Context context)
    {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr);
    }

    private void initAttrs(AttributeSet attrs, int defStyleAttr)
    {
        // Defaults come before the attrs check, so a view built in code still gets a 5 dp radius
        // and both colours.
        selectedColor = getResources().getColor(R.color.accent);
        unselectedColor = Color.parseColor("#b8bcc3");
        radius = ScreenUtil.dpToPx(5);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (attrs == null)
        {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CircleColorView, defStyleAttr, 0);
        // Styleable indices 2, 1 and 0 are read as radius, selected colour and unselected colour,
        // and each keeps its default when absent.
        radius = ta.getDimensionPixelSize(2, ScreenUtil.dpToPx(5));
        selectedColor = ta.getColor(1, selectedColor);
        unselectedColor = ta.getColor(0, unselectedColor);

        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setColor(isSelected() ? selectedColor : unselectedColor);
        int width = getWidth();
        int height = getHeight();
        // Integer halves: a 21 by 21 view centres the circle at 10,10.
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }


}
