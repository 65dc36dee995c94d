/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a looping frame animation. The
 * animation starts once the pull reaches the full trigger distance or when the layout starts its
 * refresh animator, and stops when the refresh finishes. Both start paths check isRunning, so
 * repeated callbacks do not call start again. The other callbacks are empty, and the header moves
 * with the content.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class PullRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * Assigned by PullRefreshHeader_ViewBinding during ButterKnife.bind in init.
     */
    @BindView(R.id.iv_loading)
    ImageView mIvLoading;
    private AnimationDrawable loadingAnimation;

    public PullRefreshHeader(Context context) {
        super(context);
        init();
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Binding must come after inflation so that iv_loading exists.
        inflate(getContext(), R.layout.layout_refresh_header, this);
        ButterKnife.bind(this);
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_drawable_loading);
        mIvLoading.setImageDrawable(loadingAnimation);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onPulling(float percent, int offset, int headerHeight, int maxDragHeight) {
        // percent is the pull distance relative to the header height, so 1.0 means the pull is far
        // enough to trigger a refresh.
        if (percent >= 1.0f && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @Override
    public void onReleasing(float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int footerHeight, int extendHeight) {
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        // Returning 0 requests no extra delay before the header closes.
        return 0;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }
}
