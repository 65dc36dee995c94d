/*
 * Binds DeleteDiaryActivity's container, title, confirm and recycle-bin views by id and attaches
 * debounced click listeners: confirm calls confirmClicked, recycle bin calls clickRecycleBin and
 * the close icon calls backClicked. Each clickable view is kept in a field so unbind can remove
 * its listener. unbind nulls target first, so a second call throws IllegalStateException.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.m_common.R;

public class DeleteDiaryActivity_ViewBinding implements Unbinder
{
    private DeleteDiaryActivity target;
    private View confirmView;
    private View recycleBinView;
    private View closeView;

    public DeleteDiaryActivity_ViewBinding(final DeleteDiaryActivity target, View source)
    {
        this.target = target;

        // The imported R is m_common's, so the container id comes from that module, while the
        // other ids are fully qualified.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // The view is found once; castView checks that it is a TextView before it is stored in the
        // field, and the same view gets the listener.
        View view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.tv_right, "field 'mTvConfirm' and method 'confirmClicked'");
        target.mTvConfirm = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.tv_right, "field 'mTvConfirm'", TextView.class);
        confirmView = view;
        confirmView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.confirmClicked();
            }
        });
        // Same pattern as confirm: one lookup serves both the mTvRecycleBin field and the
        // clickRecycleBin listener.
        View recycleBin = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_recycle_bin, "field 'mTvRecycleBin' and method 'clickRecycleBin'");
        target.mTvRecycleBin = Utils.castView(recycleBin, com.elrebex.diary.R.id.tv_recycle_bin, "field 'mTvRecycleBin'", TextView.class);
        recycleBinView = recycleBin;
        recycleBinView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickRecycleBin();
            }
        });
        // The close icon carries only backClicked and has no field in the activity.
        closeView = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'backClicked'");
        closeView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.backClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        DeleteDiaryActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so a repeat call fails the null
        // check above.
        this.target = null;

        target.mContainer = null;
        target.mTvTitle = null;
        target.mTvConfirm = null;
        target.mTvRecycleBin = null;

        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
        this.recycleBinView.setOnClickListener(null);
        this.recycleBinView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
