/*
 * Shows suggested hot tags as a flow of non-selectable tags and passes tag taps to a
 * SearchHistoryAdapter. The constructor configures the FlowLayout once, so mFlowLayout must
 * already be bound when super(itemView) returns. Each setupView then replaces all tags with the
 * names from the model's hot tag list.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.SearchHistoryAdapter;
import com.elrebex.diary.ui.base.FlowLayout;
import com.elrebex.m_model.model.HotTagModel;
import com.elrebex.m_model.model.SearchSuggestModel;

public class SearchSuggestViewHolder extends BaseViewHolder<SearchSuggestModel> implements
        FlowLayout.OnTagItemEventListener {

    private static int resId = R.layout.item_search_suggest;

    @BindView(R.id.flow_layout)
    FlowLayout mFlowLayout;

    public SearchSuggestViewHolder(View itemView) {
        super(itemView);
        mFlowLayout.setItemCanSelected(false);
        mFlowLayout.setOnTagItemEventListener(this);
    }

    @Override
    public void setupView(SearchSuggestModel model, int position) {
        super.setupView(model, position);

        // Clears first because a recycled holder still carries the previous item's tags. The list
        // from getHotTagModels must not be null, or the loop throws; an empty list leaves no tags.
        mFlowLayout.clearTags();

        for (HotTagModel hotTagModel : model.getHotTagModels()) {
            mFlowLayout.addTag(hotTagModel.getTagName());
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTagItemClick(FlowLayout flowLayout, FlowLayout.TagView tagView) {
        if (getAdapter() instanceof SearchHistoryAdapter) {
            ((SearchHistoryAdapter) getAdapter()).onTagClick(tagView);
        }
    }

    @Override
    public void onTagItemDelete(FlowLayout flowLayout, FlowLayout.TagView tagView) {

    }
}
