/*
 * Fills PaintViewHolder's five view fields from the item view and clears them on unbind. mMask and
 * mPaintContainer are found as plain Views with no type check; the other three are checked against
 * ImageView or RelativeLayout. findRequired* fails immediately if an id is missing.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PaintViewHolder_ViewBinding implements Unbinder {
    private PaintViewHolder target;

    public PaintViewHolder_ViewBinding(PaintViewHolder target, View source) {
        this.target = target;

        target.mIvPaintMaterial = Utils.findRequiredViewAsType(source, R.id.iv_paint_material, "field 'mIvPaintMaterial'", ImageView.class);
        target.mRlCheckContainer = Utils.findRequiredViewAsType(source, R.id.rl_check_container, "field 'mRlCheckContainer'", RelativeLayout.class);
        target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
        target.mPaintContainer = Utils.findRequiredView(source, R.id.paint_container, "field 'mPaintContainer'");
    }

    @Override
    public void unbind() {
        PaintViewHolder target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvPaintMaterial = null;
        target.mRlCheckContainer = null;
        target.mIvDelete = null;
        target.mMask = null;
        target.mPaintContainer = null;
    }
}
