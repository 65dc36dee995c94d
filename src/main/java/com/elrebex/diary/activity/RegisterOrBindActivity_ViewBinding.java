/*
 * Connects `RegisterOrBindActivity` to its layout. The constructor fills each annotated view field
 * with a required lookup and, for the five clickable views, also sets a debounced listener that
 * calls the matching click method. `unbind` nulls every field, then removes each listener, and may
 * run only once.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class RegisterOrBindActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`; this marks the bindings as cleared.
   */
  private RegisterOrBindActivity target;

  /**
   * The `view*` fields keep each clickable view so `unbind` can remove its listener even after the
   * target's own fields are nulled.
   */
  private View viewGetValidateCode;

  private View viewPasswordVisibility;

  private View viewConfirm;

  private View viewClose;

  private View viewRight;

  /**
   * Ids come from both com.elrebex.diary.R and the imported R. Each must name a view in the inflated
   * layout, or the required lookup throws.
   */
  public RegisterOrBindActivity_ViewBinding(final RegisterOrBindActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtValidateCode = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.et_verification_code, "field 'mEtValidateCode'", EditText.class);
    // A view that is both a field and a click target is found once as a `View`, then cast to its
    // declared type. A wrong widget type fails at the cast with the given description.
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_get_validate_code, "field 'mTvGetValidateCode' and method 'clickGetValidateCode'");
    target.mTvGetValidateCode = Utils.castView(view, com.elrebex.diary.R.id.tv_get_validate_code, "field 'mTvGetValidateCode'", TextView.class);
    viewGetValidateCode = view;
    // `DebouncingOnClickListener` drops rapid repeat taps, so a double tap does not send two code
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetValidateCode();
      }
    });
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_password_visibility, "field 'mIvPasswordVisibility' and method 'clickPasswordVisibility'");
    target.mIvPasswordVisibility = Utils.castView(view, com.elrebex.diary.R.id.iv_password_visibility, "field 'mIvPasswordVisibility'", ImageView.class);
    viewPasswordVisibility = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPasswordVisibility();
      }
    });
    // `tv_confirm`, `tv_title`, `iv_close` and `tv_right` resolve through the imported R; the
    // other ids use `com.elrebex.diary.R`.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'clickConfirm'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
    // The tip container is bound as a plain `View` with no cast, since the activity only toggles
    // its visibility.
    target.mTipContainer = Utils.findRequiredView(source, com.elrebex.diary.R.id.tip_container, "field 'mTipContainer'");
    // The `iv_close` view fills the `mIvBack` field and calls `clickBack`, so it is the view
    // hidden in the bind-after-login flow.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvBack' and method 'clickBack'");
    target.mIvBack = Utils.castView(view, R.id.iv_close, "field 'mIvBack'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'clickRight'");
    target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRight();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterOrBindActivity target = this.target;
    // A second call throws, because `target` was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mEtPassword = null;
    target.mEtPhoneNumber = null;
    target.mEtValidateCode = null;
    target.mTvGetValidateCode = null;
    target.mIvPasswordVisibility = null;
    target.mTvConfirm = null;
    target.mTipContainer = null;
    target.mIvBack = null;
    target.mTvRight = null;

    // Listeners are removed after the fields are nulled. The `view*` copies keep the views
    // reachable for this step.
    viewGetValidateCode.setOnClickListener(null);
    viewGetValidateCode = null;
    viewPasswordVisibility.setOnClickListener(null);
    viewPasswordVisibility = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
