/*
 * Finds the photo ImageView by id under the row and stores it in the detail-photo holder. unbind
 * nulls that field and the held holder, so any later unbind throws IllegalStateException.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class DynamicDetailPhotoViewHolder_ViewBinding implements Unbinder
{
    private DynamicDetailPhotoViewHolder target;

    public DynamicDetailPhotoViewHolder_ViewBinding(DynamicDetailPhotoViewHolder target, View source)
    {
        this.target = target;

        target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        DynamicDetailPhotoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvPhoto = null;
    }
}
