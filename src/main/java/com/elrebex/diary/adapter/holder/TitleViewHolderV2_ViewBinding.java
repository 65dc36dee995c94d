/*
 * Binds TitleViewHolderV2's single text field to the tv_title view of an item and clears it on
 * unbind, which throws IllegalStateException if called twice.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class TitleViewHolderV2_ViewBinding implements Unbinder {
    private TitleViewHolderV2 holder;

    public TitleViewHolderV2_ViewBinding(TitleViewHolderV2 holder, View source) {
        this.holder = holder;

        // Throws when the item holds no TextView with this id, naming the field in the message.
        holder.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        TitleViewHolderV2 holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mTvTitle = null;
    }
}
