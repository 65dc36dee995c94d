/*
 * Shows one past search query with a delete icon and forwards taps to a SearchHistoryAdapter. A
 * tap on the row runs the search again, and a tap on the icon deletes the entry. setupView
 * registers the holder itself as the click listener for both views, and onClick tells the two
 * apart by identity.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.SearchHistoryAdapter;
import com.elrebex.m_model.model.SearchHistoryModel;

public class SearchHistoryViewHolder extends BaseViewHolder<SearchHistoryModel> {

    private static int resId = R.layout.item_search_history;

    @BindView(R.id.tv_history)
    TextView mTvHistory;
    @BindView(com.ysshishizhushou.cufukc.R.id.iv_delete)
    ImageView mIvDelete;

    public SearchHistoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(SearchHistoryModel model, int position) {
        super.setupView(model, position);
        // The model must not be null here, because getHistoryText is called without a check.
        mTvHistory.setText(model.getHistoryText());
        itemView.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 获取Adapter
        SearchHistoryAdapter adapter = null;
        // Any other adapter type, or no adapter, turns every tap into a no-op.
        if (getAdapter() instanceof SearchHistoryAdapter) {
            adapter = ((SearchHistoryAdapter) (getAdapter()));
        }

        if (adapter == null) {
            return;
        }

        SearchHistoryModel model = (SearchHistoryModel) mModel;

        // A view that matches neither the row nor the delete icon falls through both branches and
        // is ignored.
        if (v == itemView) {
            adapter.onSearchClick(model);
        } else if (v == mIvDelete) {
            adapter.onSearchDelete(model);
        }
    }
}
