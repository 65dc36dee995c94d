/*
 * Adds the template page's three lists, tips area and mark view to the base button binding. Every
 * id is required, so the template layout must contain all of them.
 */
package com.elrebex.diary.ui.materialdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class TemplateDetailView_ViewBinding extends BaseDetailView_ViewBinding {
    private TemplateDetailView mTarget;

    public TemplateDetailView_ViewBinding(TemplateDetailView target, View source) {
        super(target, source);
        mTarget = target;

        // Runs after super, so the button is already bound. A missing id or a view of the wrong
        // type throws here.
        target.mRvTemplate = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRvTemplate'", RecyclerView.class);
        target.mLlTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'mLlTips'",
                LinearLayout.class);
        target.mRvTypeface = Utils.findRequiredViewAsType(source, R.id.rv_typeface_list, "field 'mRvTypeface'", RecyclerView.class);
        target.mRvStickyGroup = Utils.findRequiredViewAsType(source, R.id.rv_sticky_group_list, "field 'mRvStickyGroup'", RecyclerView.class);
        target.mMark = Utils.findRequiredView(source, R.id.mark, "field 'mMark'");
    }
}
