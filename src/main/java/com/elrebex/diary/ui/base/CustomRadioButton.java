/*
 * Draws a radio button by hand: an outlined circle with a centre dot on the left, followed by a
 * text label read from XML. onMeasure sizes the view from that label when the parent does not give
 * an exact size. A click only ever checks the button; unchecking has to come from
 * setChecked(false).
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

public class CustomRadioButton extends View implements View.OnClickListener
{
    private int outerRadius;
    private int innerRadius;
    private int textGap;
    private int strokeWidth;

    private boolean checked;

    private int selectedColor;
    private int unselectedColor;
    private int textColor;

    private String text = "";

    private Paint circlePaint;
    private Paint dotPaint;
    private Paint textPaint;

    private OnCheckChangeListener checkChangeListener;

    public CustomRadioButton(Context context)
    {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        outerRadius = ScreenUtil.dpToPx(5.5f);
        innerRadius = ScreenUtil.dpToPx(2.5f);
        textGap = ScreenUtil.dpToPx(5);
        strokeWidth = ScreenUtil.dpToPx(1);

        checked = false;

        selectedColor = Color.parseColor("#71d0bd");
        unselectedColor = Color.parseColor("#979797");
        textColor = Color.parseColor("#666666");

        initAttrs(attrs);

        // initPaints reads textColor and strokeWidth, so both must be set above before this call.
        initPaints();
    }

    private void initAttrs(AttributeSet attrs)
    {
        if (attrs == null)
        {
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRadioButton);
        // Index 0 of the styleable is the label. When it is absent, the empty default stays, so
        // drawText and measureText get a non-null string.
        if (ta.getString(0) != null)
        {
            text = ta.getString(0);
        }
        ta.recycle();
    }

    private void initPaints()
    {
        // 初始化文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtil.spToPx(13));
        textPaint.setColor(textColor);

        // 初始化圈内画笔
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(getContext().getResources().getColor(R.color.viewpager_indicator_text_color_selected));
        // 圈内都是空心
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);

        // 初始化小点画笔
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(getContext().getResources().getColor(R.color.viewpager_indicator_text_color_selected));

        // The view handles its own clicks, so an OnClickListener set from outside replaces the
        // checking behaviour.
        this.setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // The circle's left edge sits one stroke width inside the left padding, and its centre is
        // at x plus outerRadius.
        int x = getPaddingLeft() + strokeWidth;
        int y = height / 2;

        // The colours set in initPaints are replaced on every draw by the checked-state colours.
        circlePaint.setColor(checked ? selectedColor : unselectedColor);

        dotPaint.setColor(checked ? selectedColor : unselectedColor);

        // 画圈
        canvas.drawCircle(x + outerRadius, y, outerRadius, circlePaint);

        // 画点
        canvas.drawCircle(x + outerRadius, y, innerRadius, dotPaint);

        // 画字
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // Centres the font box and converts to a baseline: with height 40, ascent -15 and descent
        // 5, fontHeight is 20 and baseY is 10 + 20 - 5 = 25.
        int baseY = (int) ((height - fontHeight) / 2 + fontHeight - fontMetrics.descent);

        canvas.drawText(text, x + outerRadius * 2 + textGap, baseY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY)
        {
            // Width is the diameter plus gap plus label width plus horizontal padding. Radius 11,
            // gap 10, a 50-pixel label and no padding give 82.
            widthSize = (int) (outerRadius * 2 + textGap + textPaint.measureText(text) + getPaddingLeft() + getPaddingRight());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        }
        if (heightMode != MeasureSpec.EXACTLY)
        {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            heightSize = (int) (fontMetrics.descent - fontMetrics.ascent);
            // Height is the larger of the font height and outerRadius plus two strokes, with
            // vertical padding added on top.
            heightSize = Math.max(heightSize, outerRadius + strokeWidth * 2);
            heightSize += getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }

        // Both specs are exact by now, so the super call records these sizes unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        // The listener fires on every call, even when the state did not change.
        this.checked = checked;
        if (checkChangeListener != null)
        {
            checkChangeListener.onCheckedChanged(CustomRadioButton.this, this.checked);
        }
        invalidate();
    }

    @Override
    public void onClick(View v)
    {
        // A checked button ignores clicks, so a tap cannot uncheck it.
        if (!checked)
        {
            setChecked(true);
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener)
    {
        this.checkChangeListener = onCheckChangeListener;
    }

    public static interface OnCheckChangeListener
    {
        public void onCheckedChanged(CustomRadioButton radioButton, boolean isChecked);
    }
}
