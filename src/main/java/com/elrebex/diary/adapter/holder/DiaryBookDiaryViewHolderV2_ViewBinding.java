/*
 * Assigns the six views the V2 diary holder uses, each looked up by id in the item view, and nulls
 * the same six on unbind. Five lookups also check the view type. The container is fetched as a
 * plain View.
 */
package com.elrebex.diary.adapter.holder;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.ui.diarybook.DiaryBookDiaryIndicator;
import com.elrebex.diary.ui.slidebutton.SlideButtonLayout;
import com.ysshishizhushou.cufukc.R;

public class DiaryBookDiaryViewHolderV2_ViewBinding implements Unbinder {

    private DiaryBookDiaryViewHolderV2 target;

    public DiaryBookDiaryViewHolderV2_ViewBinding(DiaryBookDiaryViewHolderV2 target, View source) {
        this.target = target;

        target.mIvDiaryThumb = Utils.findRequiredViewAsType(source, R.id.iv_diary_thumb, "field 'mIvDiaryThumb'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvDiaryTime = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_diary_time, "field 'mTvDiaryTime'", TextView.class);
        target.mDiaryIndicator = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.diary_indicator, "field 'mDiaryIndicator'", DiaryBookDiaryIndicator.class);
        target.mSlideButtonLayout = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.slide_button_layout, "field 'mSlideButtonLayout'", SlideButtonLayout.class);
        // mContainer is typed View, so the untyped required lookup is enough and any view class
        // matches.
        target.mContainer = Utils.findRequiredView(source, com.elrebex.m_common.R.id.container, "field 'mContainer'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields, so unbind works once and a second call throws
        // IllegalStateException.
        DiaryBookDiaryViewHolderV2 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvDiaryThumb = null;
        target.mTvTitle = null;
        target.mTvDiaryTime = null;
        target.mDiaryIndicator = null;
        target.mSlideButtonLayout = null;
        target.mContainer = null;
    }
}
