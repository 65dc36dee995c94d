/*
 * Connects a TagSelectActivity to its layout. The constructor finds each required view in source,
 * casts it and assigns it to the activity's field. For the add, confirm, drop-down and close views
 * it installs a DebouncingOnClickListener that forwards to clickAddTag, clickConfirm,
 * clickDropDown or clickBack, and it keeps those four views in fields so unbind can remove their
 * listeners. unbind may run once: it nulls target, clears every bound field and detaches the
 * listeners.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.FlowLayout;

public class TagSelectActivity_ViewBinding implements Unbinder {
    private TagSelectActivity target;

    /**
     * These clickable views are kept only so unbind can detach their listeners.
     */
    private View addTagView;
    private View confirmView;
    private View dropDownView;
    private View closeView;

    public TagSelectActivity_ViewBinding(TagSelectActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error Utils reports when the view is missing or has
        // the wrong type.
        view = Utils.findRequiredView(source, R.id.iv_add_tag, "field 'mIvAddTag' and method 'clickAddTag'");
        target.mIvAddTag = Utils.castView(view, R.id.iv_add_tag, "field 'mIvAddTag'", ImageView.class);
        addTagView = view;
        addTagView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickAddTag();
            }
        });
        target.mRecentFlowLayout = Utils.findRequiredViewAsType(source, R.id.recent_flow_layout, "field 'mRecentFlowLayout'", FlowLayout.class);
        target.mHotFlowLayout = Utils.findRequiredViewAsType(source, R.id.hot_flow_layout, "field 'mHotFlowLayout'", FlowLayout.class);
        // The confirm, title-bar and close ids come from a separate R class, unlike the other ids.
        view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.tv_right, "field 'mTvConfirm' and method 'clickConfirm'");
        target.mTvConfirm = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.tv_right, "field 'mTvConfirm'", TextView.class);
        confirmView = view;
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickConfirm();
            }
        });
        target.mEtAddTag = Utils.findRequiredViewAsType(source, R.id.et_add_tag, "field 'mEtAddTag'", EditText.class);
        target.mTvHotTopic = Utils.findRequiredViewAsType(source, R.id.tv_hot_topic, "field 'mTvHotTopic'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_drop_down, "field 'mIvDropDown' and method 'clickDropDown'");
        target.mIvDropDown = Utils.castView(view, R.id.iv_drop_down, "field 'mIvDropDown'", ImageView.class);
        dropDownView = view;
        dropDownView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickDropDown();
            }
        });
        target.mTitleBar = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.title_bar, "field 'mTitleBar'");
        // The close view is bound only to clickBack and has no field in the activity.
        view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'clickBack'");
        closeView = view;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        TagSelectActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAddTag = null;
        target.mRecentFlowLayout = null;
        target.mHotFlowLayout = null;
        target.mTvConfirm = null;
        target.mEtAddTag = null;
        target.mTvHotTopic = null;
        target.mIvDropDown = null;
        target.mTitleBar = null;

        // Clearing the listeners stops these views from holding the target through the anonymous
        // listener classes.
        addTagView.setOnClickListener(null);
        addTagView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        dropDownView.setOnClickListener(null);
        dropDownView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
