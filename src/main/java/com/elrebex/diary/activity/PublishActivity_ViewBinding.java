/*
 * ButterKnife binding that finds the container and the confirm view by id and routes confirm
 * clicks to clickOk through a debouncing listener; unbind clears the activity's fields.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PublishActivity_ViewBinding implements Unbinder {
    private PublishActivity target;
    private View confirmView;

    public PublishActivity_ViewBinding(PublishActivity target, View source) {
        this.target = target;
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
        // The confirm view is stored both in the activity field and in this binding, and its
        // listener calls clickOk on the target.
        confirmView = target.mTvConfirm = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.tv_right, "field 'mTvConfirm' and method 'clickOk'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickOk();
            }
        });
    }

    @Override
    public void unbind() {
        // A repeated unbind returns here, because the first call cleared target.
        if (target == null) {
            return;
        }
        target.mFlContainer = null;
        target.mTvConfirm = null;
        target = null;
    }
}
