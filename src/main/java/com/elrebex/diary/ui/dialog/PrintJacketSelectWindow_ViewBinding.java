/*
 * Sets and clears PrintJacketSelectWindow's single mRvDiaryBook field. There are no click
 * handlers, so unbind only nulls the field after the once-only check.
 */
package com.elrebex.diary.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.elrebex.diary.R;

public class PrintJacketSelectWindow_ViewBinding implements Unbinder {
    private PrintJacketSelectWindow mTarget;

    public PrintJacketSelectWindow_ViewBinding(PrintJacketSelectWindow target, View source) {
        mTarget = target;

        // The view must exist in source as a RecyclerView, or construction throws.
        target.mRvDiaryBook = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_diary_book, "field 'mRvDiaryBook'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PrintJacketSelectWindow target = mTarget;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mRvDiaryBook = null;
    }
}
