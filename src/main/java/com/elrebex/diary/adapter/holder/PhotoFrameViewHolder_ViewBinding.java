/*
 * Fills PhotoFrameViewHolder's frame image and "none" placeholder fields from the item view and
 * clears them on unbind. The placeholder is bound as a plain View with no type check.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PhotoFrameViewHolder_ViewBinding implements Unbinder {
    private PhotoFrameViewHolder target;

    public PhotoFrameViewHolder_ViewBinding(PhotoFrameViewHolder target, View source) {
        this.target = target;

        target.mIvFrame = Utils.findRequiredViewAsType(source, R.id.iv_frame, "field 'mIvFrame'", ImageView.class);
        target.mFrameNoneView = Utils.findRequiredView(source, R.id.view_frame_none, "field 'mFrameNoneView'");
    }

    @Override
    public void unbind() {
        PhotoFrameViewHolder target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvFrame = null;
        target.mFrameNoneView = null;
    }
}
