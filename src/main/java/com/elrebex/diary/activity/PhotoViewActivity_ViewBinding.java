/*
 * ButterKnife binding that finds the pager and indicator by id, fails if either is missing or of
 * the wrong type, and clears both fields on unbind.
 */
package com.elrebex.diary.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.ViewPagerIndicator;

public class PhotoViewActivity_ViewBinding implements Unbinder {
    private PhotoViewActivity target;

    public PhotoViewActivity_ViewBinding(PhotoViewActivity target, View source) {
        this.target = target;

        target.mVpPhotos = Utils.findRequiredViewAsType(source, R.id.vp_photos, "field 'mVpPhotos'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ViewPagerIndicator.class);
    }

    @Override
    public void unbind() {
        // A repeated unbind returns here, because the first call cleared target.
        if (target == null) {
            return;
        }
        target.mVpPhotos = null;
        target.mIndicator = null;
        target = null;
    }
}
