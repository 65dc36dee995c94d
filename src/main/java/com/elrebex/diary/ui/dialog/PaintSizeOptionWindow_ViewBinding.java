/*
 * Binds PaintSizeOptionWindow's four size views both to its mSize0..mSize3 fields and to
 * size0Click..size3Click. It keeps its own references so that unbind can still detach the
 * listeners after the window fields are nulled. Each view goes through the same find, assign and
 * listen steps, differing only in index.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;

import butterknife.Unbinder;

import com.elrebex.diary.R;

public class PaintSizeOptionWindow_ViewBinding implements Unbinder {
    private PaintSizeOptionWindow mTarget;

    private View mSize0View;
    private View mSize1View;
    private View mSize2View;
    private View mSize3View;

    public PaintSizeOptionWindow_ViewBinding(final PaintSizeOptionWindow target, View source) {
        mTarget = target;

        // The chained assignment stores one lookup in both the window field and the local
        // reference. A missing view throws, and the message names both the field and the method.
        mSize0View = target.mSize0 = butterknife.internal.Utils.findRequiredView(source, R.id.iv_size0, "field 'mSize0' and method 'size0Click'");
        mSize0View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The index-0 view calls size0Click, which reports 0.
                target.size0Click();
            }
        });
        mSize1View = target.mSize1 = butterknife.internal.Utils.findRequiredView(source, R.id.iv_size1, "field 'mSize1' and method 'size1Click'");
        mSize1View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.size1Click();
            }
        });
        mSize2View = target.mSize2 = butterknife.internal.Utils.findRequiredView(source, R.id.iv_size2, "field 'mSize2' and method 'size2Click'");
        mSize2View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.size2Click();
            }
        });
        mSize3View = target.mSize3 = butterknife.internal.Utils.findRequiredView(source, R.id.iv_size3, "field 'mSize3' and method 'size3Click'");
        mSize3View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.size3Click();
            }
        });
    }

    @Override
    public void unbind() {
        PaintSizeOptionWindow target = mTarget;
        // unbind works once, and a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        // Window fields are cleared first. Each listener is then removed through the local
        // references, which stay valid although the fields are already null.
        target.mSize0 = null;
        target.mSize1 = null;
        target.mSize2 = null;
        target.mSize3 = null;

        mSize0View.setOnClickListener(null);
        mSize0View = null;
        mSize1View.setOnClickListener(null);
        mSize1View = null;
        mSize2View.setOnClickListener(null);
        mSize2View = null;
        mSize3View.setOnClickListener(null);
        mSize3View = null;
    }
}
