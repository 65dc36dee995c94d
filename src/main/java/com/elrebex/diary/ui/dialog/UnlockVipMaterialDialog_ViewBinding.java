/*
 * Routes clicks on UnlockVipMaterialDialog's close icon and comment text to clickClose and
 * clickComment through debouncing listeners. No fields are bound, so the target is kept only to
 * detect a repeated unbind.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class UnlockVipMaterialDialog_ViewBinding implements Unbinder {
  private UnlockVipMaterialDialog target;

  private View closeView;

  private View commentView;

  public UnlockVipMaterialDialog_ViewBinding(final UnlockVipMaterialDialog target, View source) {
    this.target = target;

    View view;
    // Both views are required; a layout missing either id fails when binding.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_comment, "method 'clickComment'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
  }

  @Override
  public void unbind() {
    UnlockVipMaterialDialog target = this.target;
    // A second unbind throws; otherwise both listeners are detached and their references dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    commentView.setOnClickListener(null);
    commentView = null;
  }
}
