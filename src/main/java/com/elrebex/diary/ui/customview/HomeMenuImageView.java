/*
 * Draws an icon drawable and an optional caption below it, with the two centred together as one
 * block inside the view. The caption comes from the first attribute of the HomeMenuImageView
 * styleable and is drawn in grey 12.5sp text. onDraw stores the icon's placement in the protected
 * bounds, which subclasses read after calling super.onDraw to place their own overlays.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * 自定义Image绘制文本
 */
public class HomeMenuImageView extends AppCompatImageView {
    private TextPaint textPaint;
    private String text;
    /**
     * Filled on every onDraw with the icon's last drawn rectangle; subclasses rely on it being
     * current only after super.onDraw has run.
     */
    protected Rect bounds;

    public HomeMenuImageView(Context context) {
        super(context);
        init(null);
    }

    public HomeMenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtil.spToPx(12.5f));
        textPaint.setColor(Color.parseColor("#808080"));
        textPaint.setTextAlign(Paint.Align.CENTER);

        bounds = new Rect();

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HomeMenuImageView, 0, 0);
            // Index 0 is the first attribute declared in the styleable; this stays null when the
            // attribute is absent, and then no caption is drawn.
            text = typedArray.getString(0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        int textMargin = ScreenUtil.dpToPx(3.0F);
        // Full line height from ascent to descent, used both to centre the block and to place the
        // baseline.
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());

        int iconWidth = drawable.getIntrinsicWidth();
        int iconHeight = drawable.getIntrinsicHeight();

        bounds.left = (getWidth() - iconWidth) / 2;
        // Centres icon plus caption height together, e.g. view height 100, icon 40, text 16: top =
        // (100 - 40 - 16) / 2 = 22, so the icon spans 22 to 62.
        bounds.top = (getHeight() - iconHeight - textHeight) / 2;
        bounds.right = bounds.left + iconWidth;
        bounds.bottom = bounds.top + iconHeight;
        drawable.setBounds(bounds);
        drawable.draw(canvas);

        // The baseline sits a whole text height plus 3dp below the icon, e.g. 62 + 16 + 3dp.
        int baseLine = bounds.bottom + textHeight + textMargin;
        if (text != null) {
            canvas.drawText(text, getWidth()/2, baseLine, textPaint);
        }
    }
}
