/*
 * ButterKnife binding for PullRefreshFooter. The constructor assigns the loading image and done
 * text fields from the inflated view, and unbind clears them once.
 */
package com.elrebex.diary.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PullRefreshFooter_ViewBinding implements Unbinder {
    private PullRefreshFooter target;

    /**
     * Each lookup is required: a missing id or a view of the wrong type raises an exception naming
     * the field.
     */
    public PullRefreshFooter_ViewBinding(PullRefreshFooter target, View source) {
        this.target = target;

        target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
        target.mTvLoadDone = Utils.findRequiredViewAsType(source, R.id.tv_load_done, "field 'mTvLoadDone'", TextView.class);
    }

    @Override
    public void unbind() {
        PullRefreshFooter target = this.target;
        // A second unbind call throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvLoading = null;
        target.mTvLoadDone = null;
    }
}
