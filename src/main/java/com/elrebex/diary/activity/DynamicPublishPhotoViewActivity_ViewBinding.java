/*
 * Binds DynamicPublishPhotoViewActivity to its layout. After the PhotoViewActivity binding runs,
 * it finds the title TextView and hooks the delete and back icons to clickDelete and clickBack
 * through DebouncingOnClickListener. The clickable views are kept in fields.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class DynamicPublishPhotoViewActivity_ViewBinding extends PhotoViewActivity_ViewBinding
{
    private DynamicPublishPhotoViewActivity target;

    private View deleteView;
    private View backView;

    public DynamicPublishPhotoViewActivity_ViewBinding(final DynamicPublishPhotoViewActivity target, View source)
    {
        // The parent binding runs first, so the inherited views are bound before this class adds
        // its own.
        super(target, source);

        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View view;
        // findRequiredView throws when the id is missing, so the layout must contain tv_title,
        // iv_delete and iv_back.
        view = Utils.findRequiredView(source, R.id.iv_delete, "method 'clickDelete'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickDelete();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickBack();
            }
        });
    }
}
