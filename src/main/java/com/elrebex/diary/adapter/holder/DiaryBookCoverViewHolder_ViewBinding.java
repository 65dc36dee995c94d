/*
 * Finds the cover holder's badge, check mark and BookCoverView inside the item view and assigns
 * them to its fields. Unbind nulls the same three fields, so the holder no longer refers to the
 * views.
 */
package com.elrebex.diary.adapter.holder;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.BookCoverView;

public class DiaryBookCoverViewHolder_ViewBinding implements Unbinder {
    private DiaryBookCoverViewHolder target;

    /**
     * Each lookup throws if the id is missing or the view has another type, so a layout lacking
     * any of the three views fails here.
     */
    public DiaryBookCoverViewHolder_ViewBinding(DiaryBookCoverViewHolder target, View source) {
        this.target = target;

        target.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
        target.mIvSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'mIvSelected'", ImageView.class);
        target.mDiaryBookView = Utils.findRequiredViewAsType(source, R.id.diary_book_view, "field 'mDiaryBookView'", BookCoverView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiaryBookCoverViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvVip = null;
        target.mIvSelected = null;
        target.mDiaryBookView = null;
    }
}
