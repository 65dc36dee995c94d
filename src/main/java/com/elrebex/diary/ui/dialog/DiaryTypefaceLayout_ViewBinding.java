/*
 * Connects DiaryTypefaceLayout's views after inflation by filling its mRvTypeface field and wiring
 * the close view to clickClose; unbind undoes both.
 */
package com.elrebex.diary.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.elrebex.diary.R;

public class DiaryTypefaceLayout_ViewBinding implements Unbinder {
    private DiaryTypefaceLayout mTarget;

    private View mCloseView;

    public DiaryTypefaceLayout_ViewBinding(final DiaryTypefaceLayout target, View source) {
        mTarget = target;

        // findRequiredViewAsType throws if the id is missing or the view is not a RecyclerView, so
        // the layout must contain one.
        target.mRvTypeface = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_typeface, "field 'mRvTypeface'", RecyclerView.class);

        mCloseView = butterknife.internal.Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'clickClose'");
        // DebouncingOnClickListener drops rapid repeat taps, so a burst of taps on close calls
        // clickClose once.
        mCloseView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClose();
            }
        });
    }

    @Override
    public void unbind() {
        DiaryTypefaceLayout target = mTarget;
        // unbind may run only once; a second call throws because mTarget is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mRvTypeface = null;

        mCloseView.setOnClickListener(null);
        mCloseView = null;
    }
}
