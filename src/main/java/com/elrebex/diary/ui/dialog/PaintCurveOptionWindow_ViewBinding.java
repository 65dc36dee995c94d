/*
 * Hooks the curve and line views to PaintCurveOptionWindow's curve and line methods through
 * debounced click listeners. The window gets no view fields. unbind detaches both listeners after
 * a once-only check.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;

import butterknife.Unbinder;

import com.elrebex.diary.R;

public class PaintCurveOptionWindow_ViewBinding implements Unbinder {
    private PaintCurveOptionWindow mTarget;

    private View mCurveView;
    private View mLineView;

    public PaintCurveOptionWindow_ViewBinding(final PaintCurveOptionWindow target, View source) {
        mTarget = target;

        // The description string names the bound method and shows up in the exception if the view
        // is missing.
        mCurveView = butterknife.internal.Utils.findRequiredView(source, R.id.iv_curve, "method 'curve'");
        mCurveView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.curve();
            }
        });
        // Same pattern for the line view, whose handler reports false to the window's listener.
        mLineView = butterknife.internal.Utils.findRequiredView(source, R.id.iv_line, "method 'line'");
        mLineView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.line();
            }
        });
    }

    @Override
    public void unbind() {
        PaintCurveOptionWindow target = mTarget;
        // A second unbind throws, since mTarget is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        // Clearing the listeners drops the references from the views back to the window.
        mCurveView.setOnClickListener(null);
        mCurveView = null;
        mLineView.setOnClickListener(null);
        mLineView = null;
    }
}
