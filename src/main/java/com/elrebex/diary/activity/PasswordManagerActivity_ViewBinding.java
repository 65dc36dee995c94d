/*
 * Connects PasswordManagerActivity's view fields and click handlers to the inflated layout, and
 * undoes this in unbind. Every lookup uses a findRequired call, so a missing id or a view of the
 * wrong type fails during binding instead of leaving a null field. Clicks pass through
 * DebouncingOnClickListener, which drops rapid repeat taps. The two clickable views are kept in
 * fields only so unbind can detach their listeners.
 */
package com.elrebex.diary.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PasswordManagerActivity_ViewBinding implements Unbinder {
  private PasswordManagerActivity target;

  private View closeView;

  private View resetPasswordView;

  public PasswordManagerActivity_ViewBinding(final PasswordManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mSwitchPassword = Utils.findRequiredViewAsType(source, R.id.switch_password, "field 'mSwitchPassword'", SwitchCompat.class);
    target.mSwitchFingerprint = Utils.findRequiredViewAsType(source, R.id.switch_fingerprint, "field 'mSwitchFingerprint'", SwitchCompat.class);
    // A single lookup serves both the field and the click handler. castView then checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_reset_password, "field 'mTvResetPassword' and method 'clickResetPassword'");
    target.mTvResetPassword = Utils.castView(view, R.id.tv_reset_password, "field 'mTvResetPassword'", TextView.class);
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickResetPassword();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // clickBack is attached to iv_close, which has no matching field in the activity.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_close, "method 'clickBack'");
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
    PasswordManagerActivity target = this.target;
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchPassword = null;
    target.mSwitchFingerprint = null;
    target.mTvResetPassword = null;
    target.mTvTitle = null;

    // Removing the listeners drops the anonymous classes' reference to the activity.
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
