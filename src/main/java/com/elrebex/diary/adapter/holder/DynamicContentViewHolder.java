/*
 * Shows a post's text in one TextView by reading the model's public content field on each bind;
 * the model must not be null.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.model.DynamicContentModel;

public class DynamicContentViewHolder extends BaseViewHolder<DynamicContentModel>
{
    private static final int resId = R.layout.item_dynamic_content;

    @BindView(R.id.tv_content)
    TextView mTvContent;

    public DynamicContentViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void setupView(DynamicContentModel data, int position)
    {
        super.setupView(data, position);

        mTvContent.setText(data.content);
    }
}
