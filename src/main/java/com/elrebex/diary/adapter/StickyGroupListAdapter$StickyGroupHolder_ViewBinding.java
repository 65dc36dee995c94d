/*
 * Looks up the thumbnail, price and check views of a StickyGroupListAdapter.StickyGroupHolder in
 * its item view and stores them in the holder's fields; unbind clears them again. Each lookup is
 * required, so a missing or wrongly typed view makes the constructor throw, with the field named
 * in the message. The binding holds its target until unbind, which may run only once.
 */
package com.elrebex.diary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class StickyGroupListAdapter$StickyGroupHolder_ViewBinding implements Unbinder {
    private StickyGroupListAdapter.StickyGroupHolder target;

    public StickyGroupListAdapter$StickyGroupHolder_ViewBinding(StickyGroupListAdapter.StickyGroupHolder target, View source) {
        this.target = target;

        target.mIvStickyGroupThumb = Utils.findRequiredViewAsType(source, R.id.iv_sticky_group_thumb, "field 'mIvStickyGroupThumb'", ImageView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
    }

    public void unbind() {
        StickyGroupListAdapter.StickyGroupHolder target = this.target;
        // A second unbind throws instead of touching a holder that is no longer bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvStickyGroupThumb = null;
        target.mTvPrice = null;
        target.mIvCheck = null;
    }
}
