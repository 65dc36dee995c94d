/*
 * Binds the history text and the delete icon of a SearchHistoryViewHolder by id. Each lookup is
 * required and type-checked, and fails with a message naming the field if its view is missing or
 * of another type. unbind() nulls both fields and throws on a second call.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class SearchHistoryViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind(); that null is how a repeated call is detected.
     */
    private SearchHistoryViewHolder target;

    public SearchHistoryViewHolder_ViewBinding(SearchHistoryViewHolder target, View source) {
        this.target = target;

        target.mTvHistory = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'mTvHistory'",
                TextView.class);
        target.mIvDelete = Utils
                .findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.iv_delete, "field 'mIvDelete'",
                        ImageView.class);
    }

    @Override
    public void unbind() {
        SearchHistoryViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mTvHistory = null;
            target.mIvDelete = null;
        }
    }
}
