/*
 * Error panel inflated from layout_network_error into this FrameLayout; callers attach a retry
 * action to its tv_error_refresh view.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elrebex.diary.R;

public class NetworkErrorView extends FrameLayout {

    public NetworkErrorView(Context context) {
        super(context);
        init();
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_network_error, this);
    }

    /**
     * Looks the view up on each call, so the layout must contain tv_error_refresh.
     */
    public void setRefreshButtonClickListener(View.OnClickListener onClickListener) {
        findViewById(R.id.tv_error_refresh).setOnClickListener(onClickListener);
    }
}
