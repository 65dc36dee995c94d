/*
 * Adds the paint page's large thumbnail and its container to the base binding. The superclass
 * constructor binds the button first, and both ids are required.
 */
package com.elrebex.diary.ui.materialdetail;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PaintDetailView_ViewBinding extends BaseDetailView_ViewBinding{
    private PaintDetailView mTarget;

    public PaintDetailView_ViewBinding(PaintDetailView target, View source) {
        super(target, source);
        mTarget = target;

        target.mLargeThumbContainer = Utils.findRequiredView(source, R.id.ll_large_thumb_container, "field 'mLargeThumbContainer'");
        target.mIvLargeThumb = Utils.findRequiredViewAsType(source, R.id.iv_large_thumb, "field 'mIvLargeThumb'", ImageView.class);
    }
}
