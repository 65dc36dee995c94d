/*
 * Binds UserHomeLikeDialog's like-count text field and sends clicks on the close icon to
 * clickClose through a debouncing listener. Both lookups are required, and unbind clears the field
 * and listener, throwing on a second call.
 */
package com.elrebex.diary.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.DiffColorTextView;

public class UserHomeLikeDialog_ViewBinding implements Unbinder {
  private UserHomeLikeDialog target;

  private View closeView;

  public UserHomeLikeDialog_ViewBinding(final UserHomeLikeDialog target, View source) {
    this.target = target;

    View view;
    target.mTvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'mTvLikeNum'", DiffColorTextView.class);
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'clickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
  }

  @Override
  public void unbind() {
    UserHomeLikeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLikeNum = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
