/*
 * Wires the close and open views of NotificationTipDialog to its clickClose and clickOpen methods,
 * and unbind removes both listeners. No fields of the dialog are set, only click handlers.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;

import butterknife.Unbinder;

import com.ysshishizhushou.cufukc.R;

public class NotificationTipDialog_ViewBinding implements Unbinder {
    private NotificationTipDialog mTarget;

    private View mCloseView;
    private View mOpenView;

    public NotificationTipDialog_ViewBinding(final NotificationTipDialog target, View source) {
        mTarget = target;

        // Each view is required, and findRequiredView throws if the id is absent from source.
        mCloseView = butterknife.internal.Utils.findRequiredView(source, R.id.iv_close, "method 'clickClose'");
        mCloseView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClose();
            }
        });
        mOpenView = butterknife.internal.Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_open, "method 'clickOpen'");
        mOpenView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOpen();
            }
        });
    }

    @Override
    public void unbind() {
        NotificationTipDialog target = mTarget;
        // Nulling mTarget first makes any later unbind call fail at once instead of touching
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        // Detaching the listeners stops the views from calling back into the dialog after unbind.
        mCloseView.setOnClickListener(null);
        mCloseView = null;
        mOpenView.setOnClickListener(null);
        mOpenView = null;
    }
}
