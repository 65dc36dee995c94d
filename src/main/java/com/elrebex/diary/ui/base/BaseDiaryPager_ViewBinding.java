/*
 * Binds a BaseDiaryPager's views from a root view and wires the error-refresh tap, then undoes
 * both on unbind. The constructor looks up three required views by id and keeps the refresh view
 * so unbind can detach its listener. unbind may run once; a second call finds target null and
 * throws.
 */
package com.elrebex.diary.ui.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.material.MaterialRecyclerView;

public class BaseDiaryPager_ViewBinding implements Unbinder {
    private BaseDiaryPager target;
    private View errorRefreshView;

    public BaseDiaryPager_ViewBinding(final BaseDiaryPager target, View source) {
        this.target = target;

        View view;
        target.mRvDiary = Utils.findRequiredViewAsType(source, R.id.rv_diary, "field 'mRvDiary'", MaterialRecyclerView.class);
        target.mEmptyTipContainer = Utils.findRequiredView(source, R.id.empty_tip_container, "field 'mEmptyTipContainer'");
        target.mNetworkErrorView = Utils.findRequiredView(source, R.id.network_error_view, "field 'mNetworkErrorView'");
        view = Utils.findRequiredView(source, R.id.tv_error_refresh, "method 'clickErrorTextView'");
        errorRefreshView = view;
        // Butter Knife's debouncing wrapper filters taps that arrive together, so a quick double
        // tap produces a single clickErrorTextView call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickErrorTextView();
            }
        });
    }

    public void unbind() {
        BaseDiaryPager target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mRvDiary = null;
        target.mEmptyTipContainer = null;
        target.mNetworkErrorView = null;

        errorRefreshView.setOnClickListener(null);
        errorRefreshView = null;
    }
}
