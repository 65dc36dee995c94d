/*
 * Connects PasswordSettingActivity's five view fields and its close button to the layout, and
 * undoes this in unbind. This class imports com.ysshishizhushou.cufukc.R, so the ids from
 * com.elrebex.diary.R are written with the full class name. Every lookup is required, so the
 * layout must contain all these views with the expected types, or binding throws.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.ui.user.PasswordInputLayout;
import com.ysshishizhushou.cufukc.R;

public class PasswordSettingActivity_ViewBinding implements Unbinder {
  private PasswordSettingActivity target;

  private View closeView;

  public PasswordSettingActivity_ViewBinding(final PasswordSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // tv_right must exist in the layout even though initView hides it right away.
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mPasswordInputLayout = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.password_input_layout, "field 'mPasswordInputLayout'", PasswordInputLayout.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    // iv_close has no field. Only its reference is kept, in closeView, so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickBack'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordSettingActivity target = this.target;
    // Stops a second unbind, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRight = null;
    target.mPasswordInputLayout = null;
    target.mTvUserName = null;
    target.mIvAvatar = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
