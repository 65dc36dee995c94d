/*
 * Links the @BindView fields of PasswordInputLayout to views found by id under the given root, and
 * clears them again on unbind. ButterKnife.bind(this) finds this class by its name.
 */
package com.elrebex.diary.ui.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PasswordInputLayout_ViewBinding implements Unbinder
{
  private PasswordInputLayout target;

  public PasswordInputLayout_ViewBinding(PasswordInputLayout target, View source)
  {
    this.target = target;

    // Each lookup throws if the id is missing or, for the typed lookups, if the view is of another
    // class; the quoted text names the field in that exception.
    target.mPbOne = Utils.findRequiredViewAsType(source, R.id.pb_one, "field 'mPbOne'", PasswordButton.class);
    target.mPbTwo = Utils.findRequiredViewAsType(source, R.id.pb_two, "field 'mPbTwo'", PasswordButton.class);
    target.mPbThree = Utils.findRequiredViewAsType(source, R.id.pb_three, "field 'mPbThree'", PasswordButton.class);
    target.mPbFour = Utils.findRequiredViewAsType(source, R.id.pb_four, "field 'mPbFour'", PasswordButton.class);
    target.mPasswordKeyboardView = Utils.findRequiredViewAsType(source, R.id.password_keyboard, "field 'mPasswordKeyboardView'", PasswordKeyboardView.class);
    target.mInputContainer = Utils.findRequiredView(source, R.id.input_container, "field 'mInputContainer'");
  }

  @Override
  public void unbind()
  {
    PasswordInputLayout target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes any further call hit the check above.
    this.target = null;

    target.mPbOne = null;
    target.mPbTwo = null;
    target.mPbThree = null;
    target.mPbFour = null;
    target.mPasswordKeyboardView = null;
    target.mInputContainer = null;
  }
}
