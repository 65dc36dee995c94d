/*
 * Connects PasswordVerifyActivity's four view fields to the layout and sends taps on
 * tv_forget_password to clickForgetPassword. DebouncingOnClickListener ignores quick repeat taps.
 * Only that view gets a listener, and it is kept in forgetPasswordView so unbind can remove it.
 * unbind clears the four fields and throws if called a second time.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.user.PasswordInputLayout;

public class PasswordVerifyActivity_ViewBinding implements Unbinder {
  private PasswordVerifyActivity target;

  private View forgetPasswordView;

  public PasswordVerifyActivity_ViewBinding(final PasswordVerifyActivity target, View source) {
    this.target = target;

    View view;
    target.mPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'mPasswordInputLayout'", PasswordInputLayout.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    // tv_user_name comes from com.ysshishizhushou.cufukc.R, and the other ids come from
    // com.elrebex.diary.R.
    target.mTvUserName = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    // A single lookup serves both the field and the click handler. castView then checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'mTvForgetPassword' and method 'clickForgetPassword'");
    target.mTvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickForgetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPasswordInputLayout = null;
    target.mIvAvatar = null;
    target.mTvUserName = null;
    target.mTvForgetPassword = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
