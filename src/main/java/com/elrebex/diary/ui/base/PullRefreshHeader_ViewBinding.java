/*
 * ButterKnife binding that fills PullRefreshHeader's loading image field from the inflated view
 * and clears it on unbind.
 */
package com.elrebex.diary.ui.base;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PullRefreshHeader_ViewBinding implements Unbinder {

    private PullRefreshHeader target;

    public PullRefreshHeader_ViewBinding(PullRefreshHeader target, View source) {
        this.target = target;

        // Required lookup that fails with an exception naming the field if iv_loading is missing
        // or is not an ImageView.
        target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
    }

    @Override
    public void unbind() {
        PullRefreshHeader target = this.target;
        // Throws on a repeated unbind, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvLoading = null;
    }
}
