/*
 * Finds the content TextView by id under the row view and stores it in the holder's mTvContent.
 * unbind nulls that field and the holder reference, so any later unbind throws
 * IllegalStateException instead of running twice.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class DynamicContentViewHolder_ViewBinding implements Unbinder
{
    private DynamicContentViewHolder target;

    public DynamicContentViewHolder_ViewBinding(DynamicContentViewHolder target, View source)
    {
        this.target = target;

        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    }

    @Override
    public void unbind()
    {
        DynamicContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvContent = null;
    }
}
