/*
 * Wires the detail holder to its item view. Three fields are looked up by id, and the play icon
 * gets a click listener that calls clickPlay. The play view is kept so unbind can detach that
 * listener after dropping the field references.
 */
package com.elrebex.diary.adapter.holder;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.DiaryBookView;

public class DiaryBookDetailViewHolder_ViewBinding implements Unbinder {
    private DiaryBookDetailViewHolder target;

    private View playView;

    public DiaryBookDetailViewHolder_ViewBinding(final DiaryBookDetailViewHolder target, View source) {
        this.target = target;

        target.mDiaryBookView = Utils.findRequiredViewAsType(source, R.id.diary_book_view, "field 'mDiaryBookView'", DiaryBookView.class);
        target.mTvDiaryBookName = Utils.findRequiredViewAsType(source, R.id.tv_diary_book_name, "field 'mTvDiaryBookName'", TextView.class);
        target.mTvDiaryNum = Utils.findRequiredViewAsType(source, R.id.tv_diary_num, "field 'mTvDiaryNum'", TextView.class);

        View view;
        // Only the click target is needed here, so an untyped required lookup is used.
        view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_play, "method 'clickPlay'");
        playView = view;
        // The debouncing listener drops a click that comes right after another, so a quick double
        // tap calls clickPlay once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPlay();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DiaryBookDetailViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDiaryBookView = null;
        target.mTvDiaryBookName = null;
        target.mTvDiaryNum = null;

        // Detaching the listener removes the view's reference to the holder captured in it.
        playView.setOnClickListener(null);
        playView = null;
    }
}
