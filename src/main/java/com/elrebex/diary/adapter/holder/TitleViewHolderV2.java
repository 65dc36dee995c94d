/*
 * Binds a plain section title, showing only the model's title text.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.m_model.model.TitleModelV2;

// 标题
public class TitleViewHolderV2 extends BaseViewHolder<TitleModelV2> {
    private static int resId = R.layout.item_title_v2;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    public TitleViewHolderV2(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(TitleModelV2 model, int position) {
        super.setupView(model, position);

        // Nothing checks for null first, so the model must not be null.
        mTvTitle.setText(model.getTitle());
    }
}
