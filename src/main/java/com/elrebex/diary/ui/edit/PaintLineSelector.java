/*
 * Builds the two-option line style row: a straight-line icon and a curve icon of equal width side
 * by side. A tap on either marks that icon selected and the other not, then tells the listener
 * whether the curve was chosen. setCurveSelected on its own updates only the marks and never calls
 * the listener, so callers use it to show the current style.
 */
package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * Line style of the paint options: a straight line or a free curve.
 */
public class PaintLineSelector {
    private final LinearLayout rootView;
    private final ImageView lineView;
    private final ImageView curveView;
    private LineSelectListener listener;

    public interface LineSelectListener {
        void onCurveChanged(boolean isCurve);
    }

    public PaintLineSelector(Context context) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER);
        lineView = createOption(context, R.drawable.editpage_line_icon_selected, false);
        curveView = createOption(context, R.drawable.editpage_curve_icon_selected, true);
    }

    /**
     * Adds the option to rootView as a side effect, so the order of calls in the constructor fixes
     * the left-to-right order: line first, curve second.
     */
    private ImageView createOption(Context context, int iconId, final boolean curve) {
        ImageView option = new ImageView(context);
        int padding = ScreenUtil.dpToPx(6);
        option.setPadding(padding, padding, padding, padding);
        option.setImageResource(iconId);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark moves before the listener is told, and it moves even when no listener
                // is set.
                setCurveSelected(curve);
                if (listener != null) {
                    listener.onCurveChanged(curve);
                }
            }
        });
        rootView.addView(option, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return option;
    }

    public View getView() {
        return rootView;
    }

    public void setListener(LineSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both views are set on every call, so afterwards exactly one is marked; before the first call
     * or tap, neither is.
     */
    public void setCurveSelected(boolean curve) {
        curveView.setSelected(curve);
        lineView.setSelected(!curve);
    }
}
