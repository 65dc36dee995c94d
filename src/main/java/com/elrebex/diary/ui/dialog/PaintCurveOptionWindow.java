/*
 * Popup that offers a curve or a straight-line stroke and reports the pick through
 * CurveOptionListener, true for curve and false for line.
 */
package com.elrebex.diary.ui.dialog;

import android.widget.PopupWindow;

import butterknife.OnClick;

import com.elrebex.diary.R;

public class PaintCurveOptionWindow extends PopupWindow {
    private CurveOptionListener mListener;

    /**
     * The listener is optional, and either option dismisses the window even when none is set.
     */
    @OnClick(R.id.iv_curve)
    void curve() {
        if (mListener != null) {
            mListener.onCurveChosen(true);
        }
        dismiss();
    }

    @OnClick(R.id.iv_line)
    void line() {
        if (mListener != null) {
            mListener.onCurveChosen(false);
        }
        dismiss();
    }

    public void setCurveOptionListener(CurveOptionListener listener) {
        mListener = listener;
    }

    public interface CurveOptionListener {
        void onCurveChosen(boolean isCurve);
    }
}
