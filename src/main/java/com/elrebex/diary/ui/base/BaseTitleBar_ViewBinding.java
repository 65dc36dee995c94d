/*
 * Assigns a BaseTitleBar's five bound views from its inflated root and clears them on unbind. Each
 * lookup is required, so a missing id or a wrong view type fails during construction. unbind may
 * run once; a second call throws because target is already null.
 */
package com.elrebex.diary.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class BaseTitleBar_ViewBinding implements Unbinder {
    private BaseTitleBar target;

    public BaseTitleBar_ViewBinding(BaseTitleBar target, View source) {
        this.target = target;


        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvRight = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_right, "field 'mIvRight'", ImageView.class);
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvLeft'", ImageView.class);
        target.mContainer = Utils.findRequiredView(source, com.elrebex.diary.R.id.title_container, "field 'mContainer'");
    }

    public void unbind() {
        BaseTitleBar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind hit the guard above instead of nulling the
        // fields again.
        this.target = null;


        target.mTvTitle = null;
        target.mIvRight = null;
        target.mTvRight = null;
        target.mIvLeft = null;
        target.mContainer = null;
    }
}
