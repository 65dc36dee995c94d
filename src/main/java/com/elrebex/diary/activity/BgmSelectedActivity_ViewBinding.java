/*
 * Binds the activity's bgm_content FrameLayout and title_bar BaseTitleBar fields from a source
 * view, and unbind clears both. Each lookup must find a view of the stated type, and a second
 * unbind call throws IllegalStateException because target is already null.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.BaseTitleBar;

public class BgmSelectedActivity_ViewBinding implements Unbinder {
    private BgmSelectedActivity target;

    public BgmSelectedActivity_ViewBinding(BgmSelectedActivity target, View source) {
        this.target = target;

        target.mBgmContent = Utils.findRequiredViewAsType(source, R.id.bgm_content, "field 'mBgmContent'", FrameLayout.class);
        target.mBaseTitleBar = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.title_bar, "field 'mBaseTitleBar'", BaseTitleBar.class);
    }

    @Override
    public void unbind() {
        BgmSelectedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBgmContent = null;
        target.mBaseTitleBar = null;
    }
}
