/*
 * Load-more footer for SmartRefreshLayout built from two child views, a loading image and a done
 * text. showLoading and showLoadDone keep exactly one of the two visible. Drag, release and state
 * callbacks are left empty, so pulling has no visual effect beyond the layout moving the footer.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A SmartRefreshLayout footer with a looping loading animation. The animation is swapped for a
 * done text once setNoMoreData(boolean) receives true.
 */
public class PullRefreshFooter extends LinearLayout implements RefreshFooter {
    /**
     * Filled by the generated PullRefreshFooter_ViewBinding when ButterKnife.bind runs in init.
     */
    @BindView(R.id.iv_loading)
    ImageView mIvLoading;
    @BindView(R.id.tv_load_done)
    TextView mTvLoadDone;
    private AnimationDrawable loadingAnimation;
    /**
     * Last value passed to setNoMoreData.
     */
    private boolean loadDone = false;

    /**
     * Only the attribute-set constructor exists, so this footer is built from XML or with explicit
     * attributes.
     */
    public PullRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates layout_refresh_header, the same resource PullRefreshHeader uses. It must
        // contain both iv_loading and tv_load_done, because the binding treats them as required.
        // Binding must come after inflation so the ids can be found.
        inflate(getContext(), R.layout.layout_refresh_header, this);
        ButterKnife.bind(this);
        // The drawable resource must be an animation list for this cast to succeed. This one
        // instance is both displayed and started or stopped.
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
    public boolean setNoMoreData(boolean success) {
        // true hides the loading image and shows the done text; false restores the loading image.
        loadDone = success;
        if (loadDone) {
            showLoadDone();
        } else {
            showLoading();
        }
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

    }

    @Override
    public void onReleasing(float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move with the content instead of staying fixed.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int footerHeight, int extendHeight) {
        // The spinner starts here and stops in onFinish(RefreshLayout, boolean).
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        // Returning 0 asks for no extra delay before the layout closes the footer.
        return 0;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    public void showLoadDone() {
        mIvLoading.setVisibility(GONE);
        mTvLoadDone.setVisibility(VISIBLE);
    }

    public void showLoading() {
        mIvLoading.setVisibility(VISIBLE);
        mTvLoadDone.setVisibility(GONE);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }
}
