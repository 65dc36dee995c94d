/*
 * Binds the photo and delete ImageViews into the publish-photo holder and routes taps on the
 * delete icon to its clickDelete method. The delete view is kept in a field, so unbind can remove
 * the click listener as well as null the holder's fields.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class DynamicPublishPhotoViewHolder_ViewBinding implements Unbinder
{
    private DynamicPublishPhotoViewHolder target;

    private View deleteView;

    public DynamicPublishPhotoViewHolder_ViewBinding(final DynamicPublishPhotoViewHolder target, View source)
    {
        this.target = target;

        target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'clickDelete'");
        target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        deleteView = view;
        // Butter Knife's debouncing listener ignores clicks that arrive before it re-enables
        // itself, so a rapid double tap calls clickDelete once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.clickDelete();
            }
        });
    }

    @Override
    public void unbind()
    {
        DynamicPublishPhotoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvPhoto = null;
        target.mIvDelete = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
