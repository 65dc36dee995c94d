// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the callbacks that a refresh header
// and a refresh footer both get from the layout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Whether it supports horizontal drag. */
    boolean isSupportHorizontalDrag();

    /** Horizontal drag. */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** Being pulled: percent is offset / header height. */
    void onPulling(float percent, int offset, int headerHeight, int maxDragHeight);

    /** Moving back after release. */
    void onReleasing(float percent, int offset, int footerHeight, int maxDragHeight);

    /** Released far enough to refresh. */
    void onReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight);

    /** Refresh started: the spinner should run. */
    void onStartAnimator(RefreshLayout refreshLayout, int footerHeight, int extendHeight);

    /** Refresh finished; returns extra ms to hold before the header goes back. */
    int onFinish(RefreshLayout layout, boolean success);

    /** Set up by the layout. */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    /** State changed. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
