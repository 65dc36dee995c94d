/*
 * Fills PrintDiaryBookSelectWindow's mRvDiaryBook and wires the confirm view to clickConfirm;
 * unbind clears the field and the listener. The window binds with ButterKnife.bind(this,
 * contentView), so source is its inflated content view.
 */
package com.elrebex.diary.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.elrebex.diary.R;

public class PrintDiaryBookSelectWindow_ViewBinding implements Unbinder {
    private PrintDiaryBookSelectWindow mTarget;

    private View mConfirmView;

    public PrintDiaryBookSelectWindow_ViewBinding(final PrintDiaryBookSelectWindow target, View source) {
        mTarget = target;

        // Throws if rv_diary_book is absent or is not a RecyclerView.
        target.mRvDiaryBook = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_diary_book, "field 'mRvDiaryBook'", RecyclerView.class);

        mConfirmView = butterknife.internal.Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.tv_confirm, "method 'clickConfirm'");
        mConfirmView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        PrintDiaryBookSelectWindow target = mTarget;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mRvDiaryBook = null;

        mConfirmView.setOnClickListener(null);
        mConfirmView = null;
    }
}
