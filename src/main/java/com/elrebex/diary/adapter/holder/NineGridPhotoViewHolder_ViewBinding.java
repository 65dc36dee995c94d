/*
 * Fills NineGridPhotoViewHolder's grid and date fields from the item view, and clears them again
 * on unbind. findRequiredViewAsType fails immediately if an id is absent or its view has the wrong
 * type.
 */
package com.elrebex.diary.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class NineGridPhotoViewHolder_ViewBinding implements Unbinder {
    private NineGridPhotoViewHolder target;

    public NineGridPhotoViewHolder_ViewBinding(NineGridPhotoViewHolder target, View source) {
        this.target = target;

        target.mRvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'mRvPhotos'", RecyclerView.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    }

    @Override
    public void unbind() {
        NineGridPhotoViewHolder target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvPhotos = null;
        target.mTvDate = null;
    }
}
