/*
 * Shows a sentence with one clickable highlighted segment: a plain prefix, a coloured span, and
 * optionally a plain suffix. The LinkMovementMethod set in both constructors routes taps to the
 * span, which forwards them to the optional listener. setUnderline changes how the span looks on
 * the next redraw.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可以设置突出内容的TextView
 */
public class DiffColorTextView extends AppCompatTextView {
    private OnHighlightTextClickListener highlightClickListener;
    /**
     * Every span reads this at draw time, so this one flag controls the underline on every
     * highlight.
     */
    private boolean underline = false;

    public DiffColorTextView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public DiffColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnHighlightTextClickListener(OnHighlightTextClickListener listener) {
        highlightClickListener = listener;
    }

    public void setHighlightText(String prefixText, String highlightText, int highlightColor) {
        SpannableStringBuilder lStringBuilder = new SpannableStringBuilder();
        lStringBuilder.append(prefixText);
        // The span covers only the highlight: prefix "Go to " and highlight "settings" give span
        // indices 6 to 14.
        int start = lStringBuilder.length();
        lStringBuilder.append(highlightText);
        lStringBuilder.setSpan(new HighlightSpan(highlightColor), start, lStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(lStringBuilder);
    }

    public void setHighlightTextWithSuffix(String prefixText, String highlightText, String suffixText, int highlightColor) {
        SpannableStringBuilder lStringBuilder = new SpannableStringBuilder();
        lStringBuilder.append(prefixText);
        int start = lStringBuilder.length();
        lStringBuilder.append(highlightText);
        lStringBuilder.setSpan(new HighlightSpan(highlightColor), start, lStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The suffix is appended after the span is set, and the exclusive flags keep the span from
        // growing over it.
        lStringBuilder.append(suffixText);

        setText(lStringBuilder);
    }

    public void setUnderline(boolean isUnderline) {
        underline = isUnderline;
        // The redraw asks updateDrawState again, so the span picks up the new flag.
        invalidate();
    }

    private class HighlightSpan extends ClickableSpan {
        private int color;

        public HighlightSpan(int color) {
            super();
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are swallowed.
            if (highlightClickListener != null) {
                highlightClickListener.onClick2(v);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(underline);
            ds.clearShadowLayer();
        }
    }

    public interface OnHighlightTextClickListener {
        public void onClick2(View v);
    }
}
