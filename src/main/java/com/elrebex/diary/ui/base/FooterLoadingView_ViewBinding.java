/*
 * Fills FooterLoadingView's two fields with their child views by id, failing at once if a required
 * view is missing or of the wrong type. unbind clears those fields.
 */
package com.elrebex.diary.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class FooterLoadingView_ViewBinding implements Unbinder {
    private FooterLoadingView target;

    public FooterLoadingView_ViewBinding(FooterLoadingView target, View source) {
        this.target = target;

        target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
        target.mTvLoadDone = Utils.findRequiredViewAsType(source, R.id.tv_load_done, "field 'mTvLoadDone'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is nulled below, so a second unbind returns here.
        if (target == null) {
            return;
        }
        target.mIvLoading = null;
        target.mTvLoadDone = null;
        target = null;
    }
}
