/*
 * Footer for a list: while loading is not done it shows an animated loading image, and once done
 * it hides the image and shows a done text. setLoadDone acts only when the state changes.
 * updateState applies the state to both views and starts or stops the frame animation. Attaching
 * to a window re-applies the state, and detaching stops the animation.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;

/**
 * 加载更多视图
 */

public class FooterLoadingView extends FrameLayout {
    @BindView(R.id.iv_loading)
    ImageView mIvLoading;
    @BindView(R.id.tv_load_done)
    TextView mTvLoadDone;

    private AnimationDrawable loadingDrawable;
    private boolean loadDone = false;

    public FooterLoadingView(Context context) {
        super(context);
        init();
    }

    public FooterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FooterLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated before ButterKnife.bind so the bound ids exist, and binding happens
     * before mIvLoading receives the drawable.
     */
    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.footer_loading_view, this);
        ButterKnife.bind(this);
        loadingDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_drawable_loading);
        mIvLoading.setImageDrawable(loadingDrawable);

        // loadDone is already false here, so this returns without calling updateState; the
        // animation first starts in onAttachedToWindow.
        setLoadDone(false);
    }

    public void setLoadDone(boolean loadDone) {
        if (this.loadDone == loadDone) {
            return;
        }

        this.loadDone = loadDone;
        updateState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateState();
    }

    /**
     * The animation stops when the view leaves the window and restarts through updateState on the
     * next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    public void updateState() {
        if (!loadDone) {
            mIvLoading.setVisibility(View.VISIBLE);
            mTvLoadDone.setVisibility(View.GONE);
            startLoading();
        } else {
            mIvLoading.setVisibility(View.GONE);
            mTvLoadDone.setVisibility(View.VISIBLE);
            stopLoading();
        }
    }

    /**
     * The isRunning checks make repeated start and stop calls harmless.
     */
    private void startLoading() {
        if(!loadingDrawable.isRunning()) {
            loadingDrawable.start();
        }
    }

    private void stopLoading() {
        if(loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }
}
