/*
 * Assigns MineTypefaceViewHolder's image and name fields from the item view by id. unbind clears
 * those fields and the holder reference, and may only be called once.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.material.typeface.TypefaceItemView;

public class MineTypefaceViewHolder_ViewBinding implements Unbinder {
    private MineTypefaceViewHolder target;

    public MineTypefaceViewHolder_ViewBinding(MineTypefaceViewHolder target, View source) {
        this.target = target;

        target.mIvTypeface = Utils.findRequiredViewAsType(source, R.id.iv_typeface, "field 'mIvTypeface'", TypefaceItemView.class);
        target.mTvTypefaceName = Utils.findRequiredViewAsType(source, R.id.tv_typeface_name, "field 'mTvTypefaceName'", TextView.class);
    }

    @Override
    public void unbind() {
        MineTypefaceViewHolder target = this.target;
        // After the first unbind, target is null, so a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The holder's view fields are nulled so the holder no longer refers to the item's views.
        target.mIvTypeface = null;
        target.mTvTypefaceName = null;
    }
}
