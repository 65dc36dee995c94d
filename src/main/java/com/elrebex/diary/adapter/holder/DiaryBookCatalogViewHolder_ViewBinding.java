/*
 * Looks up the catalog holder's two text views in the item view and stores them on the holder's
 * fields, then clears them again on unbind. A missing view or one of the wrong type makes the
 * lookup throw, and the message names the field.
 */
package com.elrebex.diary.adapter.holder;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class DiaryBookCatalogViewHolder_ViewBinding implements Unbinder {
    private DiaryBookCatalogViewHolder target;

    public DiaryBookCatalogViewHolder_ViewBinding(DiaryBookCatalogViewHolder target,
            View source) {
        this.target = target;

        target.mTvDiaryTitle = Utils.findRequiredViewAsType(source, R.id.tv_diary_title, "field 'mTvDiaryTitle'", TextView.class);
        target.mTvDiaryIndex = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_diary_index, "field 'mTvDiaryIndex'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is taken and nulled before the fields are cleared, so a second unbind finds
        // null and throws.
        DiaryBookCatalogViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvDiaryTitle = null;
        target.mTvDiaryIndex = null;
    }
}
