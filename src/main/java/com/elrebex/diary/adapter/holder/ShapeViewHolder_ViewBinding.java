/*
 * Binds the SVG image view, with a type check, and the empty-shape placeholder, as a plain View,
 * of a ShapeViewHolder by id. unbind() nulls both fields and throws if called a second time.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.SvgImageView;

public class ShapeViewHolder_ViewBinding implements Unbinder{

    private ShapeViewHolder target;

    public ShapeViewHolder_ViewBinding(ShapeViewHolder target, View source) {
        this.target = target;

        target.mIvShape = Utils.findRequiredViewAsType(source, R.id.iv_shape, "field 'mIvShape'",
                SvgImageView.class);
        target.mShapeNoneView = Utils.findRequiredView(source, R.id.view_shape_none, "field 'mShapeNoneView'");
    }

    @Override
    public void unbind() {
        // Captured locally so the fields can still be cleared after this.target is set to null.
        ShapeViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mIvShape = null;
            target.mShapeNoneView = null;
        }
    }
}
