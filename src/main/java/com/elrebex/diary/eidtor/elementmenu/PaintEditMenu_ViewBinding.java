/*
 * ButterKnife binder for PaintEditMenu. It finds the required hide view and wires a debounced
 * click on it to clickHide. On unbind it removes that listener and drops its references.
 */
package com.elrebex.diary.eidtor.elementmenu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class PaintEditMenu_ViewBinding implements Unbinder {
    private PaintEditMenu target;

    private View hideView;

    public PaintEditMenu_ViewBinding(final PaintEditMenu target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_hide, "method 'clickHide'");
        hideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHide();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            // Because the first unbind clears target, a second call throws IllegalStateException
            // instead of touching views that are already released.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        hideView.setOnClickListener(null);
        hideView = null;

    }
}
