/*
 * Binds the seven view fields of a StickyGroupViewHolder by id and nulls them in unbind(). Image
 * and text fields are found with a type-checked required lookup, while the container, mask and VIP
 * views are kept as plain Views. Any missing id throws with a message naming the field. unbind()
 * works once and throws IllegalStateException on a repeat call.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class StickyGroupViewHolder_ViewBinding implements Unbinder {

    /**
     * Non-null between construction and unbind().
     */
    private StickyGroupViewHolder target;

    public StickyGroupViewHolder_ViewBinding(StickyGroupViewHolder target, View source) {
        this.target = target;

        // The lookups run in order and stop at the first failure, so later fields stay unset if an
        // earlier id is missing.
        target.mIvStickyGroup = Utils
                .findRequiredViewAsType(source, R.id.iv_sticky_group, "field 'mIvStickyGroup'",
                        ImageView.class);
        target.mIvRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'mIvRecommend'",
                ImageView.class);
        target.mTvStickyGroupName = Utils.findRequiredViewAsType(source, R.id.tv_sticky_group_name,
                "field 'mTvStickyGroupName'", TextView.class);
        target.mStickyGroupContainer = Utils.findRequiredView(source, R.id.sticky_group_container,
                "field 'mStickyGroupContainer'");
        target.mIvDelete = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.iv_delete,
                "field 'mIvDelete'", ImageView.class);
        target.mMask = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.mask, "field 'mMask'");
        target.mIvVip = Utils.findRequiredView(source, R.id.iv_vip, "field 'mIvVip'");
    }

    @Override
    public void unbind() {
        // The local copy lets the holder's fields be cleared after this.target is nulled.
        StickyGroupViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mIvStickyGroup = null;
            target.mIvRecommend = null;
            target.mTvStickyGroupName = null;
            target.mStickyGroupContainer = null;
            target.mIvDelete = null;
            target.mMask = null;
            target.mIvVip = null;
        }
    }

}
