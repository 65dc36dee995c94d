/*
 * Finds the holder's FlowLayout by id with a required, type-checked lookup and nulls it again in
 * unbind(). unbind() throws IllegalStateException if the bindings were already cleared.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.FlowLayout;

public class SearchSuggestViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(); the null value blocks a second unbind.
     */
    private SearchSuggestViewHolder target;

    public SearchSuggestViewHolder_ViewBinding(SearchSuggestViewHolder target, View source) {
        this.target = target;

        target.mFlowLayout = Utils
                .findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
    }

    @Override
    public void unbind() {
        SearchSuggestViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mFlowLayout = null;
        }
    }
}
