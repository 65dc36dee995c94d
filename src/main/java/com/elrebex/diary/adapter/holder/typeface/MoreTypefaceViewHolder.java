/*
 * Holder for MoreTypefaceModel items, with no bound views of its own. Because it keeps the base
 * whole-item listener, a tap reaches the adapter as a plain "click" event.
 */
package com.elrebex.diary.adapter.holder.typeface;

import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.holder.BaseViewHolder;
import com.elrebex.m_model.model.MoreTypefaceModel;

public class MoreTypefaceViewHolder extends BaseViewHolder<MoreTypefaceModel> {
    private static int resId = R.layout.item_more_font;

    public MoreTypefaceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(MoreTypefaceModel model, int position) {
        super.setupView(model, position);
    }
}
