/*
 * Assigns ShareBoard's two list fields and its cancel click from the inflated view, and undoes
 * both in unbind. The constructor runs from ButterKnife.bind in ShareBoard.initView. It fails when
 * a required view is missing or has the wrong type.
 */
package com.elrebex.diary.ui.dialog.shareboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class ShareBoard_ViewBinding implements Unbinder
{
    private ShareBoard target;

    private View cancelView;

    public ShareBoard_ViewBinding(final ShareBoard target, View view) {
        this.target = target;
        // Throws IllegalStateException naming the field if the id is absent or the view is not a
        // RecyclerView.
        target.mRvShareItem = Utils.findRequiredViewAsType(view, R.id.rv_share_item, "field 'mRvShareItem'", RecyclerView.class);
        target.mRvFunctionItem = Utils.findRequiredViewAsType(view, R.id.rv_function_item, "field 'mRvFunctionItem'", RecyclerView.class);
        cancelView = Utils.findRequiredView(view, com.ysshishizhushou.cufukc.R.id.tv_cancel, "method 'clickCancel'");
        // The debouncing listener ignores rapid repeat clicks, so one burst of taps calls
        // clickCancel once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCancel();
            }
        });
    }

    @Override
    public void unbind() {
        ShareBoard target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvShareItem = null;
        target.mRvFunctionItem = null;

        // Clearing the listener drops the anonymous class's reference to the board.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
