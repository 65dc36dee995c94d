/*
 * Binds LoginActivity's view fields and click handlers to a layout, and unbind undoes this. Three
 * views (the login-type switch, the visibility icon and the code button) are both fields and click
 * targets, so each is found once and then cast. Four more are click targets only. The password
 * field, phone field and ThirdAccountLayout are plain fields. Each click goes through
 * DebouncingOnClickListener to the matching LoginActivity method, and all seven clickable views
 * are kept so unbind can remove their listeners.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.user.ThirdAccountLayout;

public class LoginActivity_ViewBinding implements Unbinder
{
    private LoginActivity target;

    private View checkoutLoginTypeView;
    private View passwordVisibilityView;
    private View verificationCodeView;
    private View loginView;
    private View registerView;
    private View backView;
    private View forgetPasswordView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source)
    {
        // target is kept so unbind can clear its fields; a null target marks the binding as
        // already released.
        this.target = target;

        View view;
        // One lookup serves both roles. findRequiredView throws when the id is missing, and
        // castView throws when the view is not a TextView; the description string names the field
        // and method in those errors.
        view = Utils.findRequiredView(source, R.id.tv_checkout_login_type, "field 'mTvCheckoutLoginType' and method 'clickLoginType'");
        target.mTvCheckoutLoginType = Utils.castView(view, R.id.tv_checkout_login_type, "field 'mTvCheckoutLoginType'", TextView.class);
        checkoutLoginTypeView = view;
        // DebouncingOnClickListener ignores a click that comes right after another, so a double
        // tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickLoginType();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_password_visibility, "field 'mIvPasswordVisibility' and method 'clickPasswordVisibility'");
        target.mIvPasswordVisibility = Utils.castView(view, R.id.iv_password_visibility, "field 'mIvPasswordVisibility'", ImageView.class);
        passwordVisibilityView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickPasswordVisibility();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_verification_code, "field 'mTvVerificationCode' and method 'clickValidateCode'");
        target.mTvVerificationCode = Utils.castView(view, R.id.tv_verification_code, "field 'mTvVerificationCode'", TextView.class);
        verificationCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickValidateCode();
            }
        });

        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
        // These are the third-party login icons; LoginActivity registers itself as their listener
        // in initView, not here.
        target.mThirdAccountLayout = Utils.findRequiredViewAsType(source, R.id.account_layout,
                "field 'mThirdAccountLayout'", ThirdAccountLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'clickRegister'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickRegister();
            }
        });

        // iv_back is taken from the cufukc R class while the other ids use com.elrebex.diary.R;
        // both must resolve to views in the same layout, or the lookup throws.
        view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickBack();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_login, "method 'clickConfirm'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickConfirm();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'clickForgetPassword'");
        forgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickForgetPassword();
            }
        });
    }

    @Override
    public void unbind()
    {
        LoginActivity target = this.target;
        // A second call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor set, so the activity keeps no references to these
        // views.
        target.mTvCheckoutLoginType = null;
        target.mIvPasswordVisibility = null;
        target.mTvVerificationCode = null;
        target.mEtPassword = null;
        target.mEtPhoneNumber = null;

        target.mThirdAccountLayout = null;

        // Each stored view loses its listener, which holds the activity, and then the reference to
        // the view is dropped.
        checkoutLoginTypeView.setOnClickListener(null);
        checkoutLoginTypeView = null;
        passwordVisibilityView.setOnClickListener(null);
        passwordVisibilityView = null;
        verificationCodeView.setOnClickListener(null);
        verificationCodeView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        backView.setOnClickListener(null);
        backView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
    }
}
