/*
 * Shows a "no search results" row whose tip text comes from the bound NoSearchResultModel. Its
 * views are looked up with findViewById in the constructor, not through a binding class.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.NoSearchResultModel;

public class NoSearchResultViewHolder extends BaseViewHolder<NoSearchResultModel> {
    private static int resId = R.layout.item_no_search_result;

    private ImageView mIvTip;
    private TextView mTvTip;

    public NoSearchResultViewHolder(View itemView) {
        super(itemView);

        mIvTip = (ImageView) itemView.findViewById(R.id.iv_tip);
        mTvTip = (TextView) itemView.findViewById(R.id.tv_tip);
    }

    @Override
    public void setupView(NoSearchResultModel noSearchResultModel, int position) {
        super.setupView(noSearchResultModel, position);

        // Only the text changes per bind; the tip image keeps what the layout gives it.
        mTvTip.setText(noSearchResultModel.getTipText());
    }
}
