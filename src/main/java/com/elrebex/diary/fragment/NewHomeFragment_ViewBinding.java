/*
 * Binds NewHomeFragment's view fields and two click handlers to views found under a source view,
 * and detaches them again in unbind. The constructor looks up each required view, keeps the
 * message and search views so their listeners can be removed later, and routes their clicks to
 * clickMessage and clickSearch through debouncing listeners. unbind may succeed only once per
 * binding, because it nulls the stored target before clearing anything.
 */
package com.elrebex.diary.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.base.MyTabLayout;

public class NewHomeFragment_ViewBinding implements Unbinder {
    private NewHomeFragment target;

    private View searchView;
    private View messageView;

    public NewHomeFragment_ViewBinding(final NewHomeFragment target, View source) {
        this.target = target;

        View view;
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", MyTabLayout.class);
        target.mHomeViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_home, "field 'mHomeViewPager'", ViewPager.class);
        // This view is both a field and a click target, so it is found untyped first and cast
        // afterwards; the description names both uses so a missing view is reported for each.
        view = Utils.findRequiredView(source, R.id.iv_message, "field 'mIvMessage' and method 'clickMessage'");
        target.mIvMessage = Utils.castView(view, R.id.iv_message, "field 'mIvMessage'", BadgeImageView.class);
        // Held so unbind can remove the listener it sets below.
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMessage();
            }
        });
        target.mTitleBar = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.title_bar, "field 'mTitleBar'");
        target.mMask = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.mask, "field 'mMask'");
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'clickSearch'");
        // Held for the same reason as messageView; this view is not assigned to any fragment
        // field.
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSearch();
            }
        });
    }

    @Override
    public void unbind() {
        NewHomeFragment target = this.target;
        // Since target is cleared just below, a second unbind call fails here instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mHomeViewPager = null;
        target.mIvMessage = null;
        target.mTitleBar = null;
        target.mMask = null;

        messageView.setOnClickListener(null);
        messageView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
