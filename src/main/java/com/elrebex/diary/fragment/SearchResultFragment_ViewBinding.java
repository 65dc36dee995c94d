/*
 * Assigns SearchResultFragment's four view fields from a source view and nulls them again in
 * unbind; no click listeners are set here. Each butterknife required lookup throws if the id is
 * missing or the view has another type, so the layout must hold all four.
 */
package com.elrebex.diary.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.MyTabLayout;

public class SearchResultFragment_ViewBinding implements Unbinder {
    private SearchResultFragment mTarget;

    public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
        this.mTarget = target;

        target.mVpSearchResult = Utils.findRequiredViewAsType(source, R.id.vp_search_result, "field 'mVpSearchResult'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", MyTabLayout.class);
        target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
        target.mIvBack = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.iv_close, "field 'mIvBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchResultFragment target = this.mTarget;
        // mTarget is cleared right after this check, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mVpSearchResult = null;
        target.mTabLayout = null;
        target.mTvSearch = null;
        target.mIvBack = null;
    }
}
