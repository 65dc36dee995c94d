/*
 * Finds the FlowLayout under the tag row view and stores it in the holder's mFlowLayout field.
 * unbind clears that field and the holder reference, and throws IllegalStateException if it is
 * called again afterwards.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.FlowLayout;

public class DiaryDetailTagViewHolder_ViewBinding implements Unbinder
{
    private DiaryDetailTagViewHolder target;

    public DiaryDetailTagViewHolder_ViewBinding(DiaryDetailTagViewHolder target, View source)
    {
        this.target = target;

        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
    }

    @Override
    public void unbind()
    {
        DiaryDetailTagViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlowLayout = null;
    }
}
