/*
 * Wires TitleViewHolder's title text and its two divider views to an inflated item; unbind nulls
 * all three and throws IllegalStateException on a repeated call.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class TitleViewHolder_ViewBinding implements Unbinder {
    private TitleViewHolder holder;

    public TitleViewHolder_ViewBinding(TitleViewHolder holder, View source) {
        this.holder = holder;

        holder.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // Dividers are looked up as plain Views, so any view type with these ids satisfies the
        // binding, but each must be present.
        holder.mDividerTop = Utils.findRequiredView(source, R.id.divider_top, "field 'mDividerTop'");
        holder.mDividerBottom = Utils.findRequiredView(source, R.id.divider_bottom, "field 'mDividerBottom'");
    }

    @Override
    public void unbind() {
        TitleViewHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mTvTitle = null;
        holder.mDividerTop = null;
        holder.mDividerBottom = null;
    }
}
