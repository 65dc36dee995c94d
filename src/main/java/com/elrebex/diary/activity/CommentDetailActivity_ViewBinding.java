/*
 * Binds CommentDetailActivity's views by id into its fields and attaches debounced click
 * listeners: the bottom bar calls clickBottomBar and the close icon calls clickBack. The clickable
 * views are kept in fields so unbind can detach their listeners. unbind nulls target first, so a
 * second call throws IllegalStateException.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommentDetailActivity_ViewBinding implements Unbinder
{
    private CommentDetailActivity target;
    private View bottomBarView;
    private View closeView;

    public CommentDetailActivity_ViewBinding(final CommentDetailActivity target, View source)
    {
        this.target = target;

        // The findRequired helpers throw when the id is missing or the view has the wrong type,
        // with the quoted description in the message.
        target.mRvReplyList = Utils.findRequiredViewAsType(source, R.id.rv_reply_list, "field 'mRvReplyList'", MaterialRecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mContainer = Utils.findRequiredView(source, com.elrebex.m_common.R.id.container, "field 'mContainer'");
        // The bottom bar is both stored in mBottomBar and kept here so its listener can be
        // removed.
        bottomBarView = target.mBottomBar = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.bottom_bar, "field 'mBottomBar' and method 'clickBottomBar'");
        bottomBarView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickBottomBar();
            }
        });
        // The close icon has no field in the activity; it is looked up only to attach clickBack.
        closeView = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'clickBack'");
        closeView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind()
    {
        CommentDetailActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is copied to a local and cleared before the fields are nulled, so a repeat
        // call fails the check above.
        this.target = null;

        target.mRvReplyList = null;
        target.mTvTitle = null;
        target.mRefreshLayout = null;
        target.mContainer = null;
        target.mBottomBar = null;

        this.bottomBarView.setOnClickListener(null);
        this.bottomBarView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
