/*
 * Holder for a customize-book-cover list item; it adds no binding of its own, so the base holder's
 * setupView alone handles the model and position.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.CustomizeBookCoverModel;

public class CustomizeBookCoverViewHolder extends BaseViewHolder<CustomizeBookCoverModel> {
    /**
     * Layout resource paired with this holder type.
     */
    private static int resId = R.layout.item_book_cover_customize;

    public CustomizeBookCoverViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(CustomizeBookCoverModel item, int position) {
        super.setupView(item, position);
    }
}
