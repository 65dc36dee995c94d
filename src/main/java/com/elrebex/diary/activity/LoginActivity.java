/*
 * Login screen with two modes that share one input field: password (loginType 2, set in initView)
 * and SMS code (loginType 1). clickConfirm checks the phone number and the field, then calls
 * ShareLoginPresenter2 with either the encrypted password or the validateId received in
 * onValidateCodeSent. The QQ, WeChat and Weibo icons go to presenter.loginWithPlatform. The
 * presenter reports back through the LoginView callbacks, which close the loading dialog, send
 * unregistered numbers to registration, or finish on success. Every activity result is also
 * forwarded to UMShareAPI, and onResume closes the screen once UserManager reports a logged-in
 * user.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ResponseResult;
import com.elrebex.diary.presenter.ShareLoginPresenter2;
import com.elrebex.diary.analytics.AnalyticsUtil;
import com.elrebex.diary.view.LoginView;
import com.elrebex.diary.ui.user.ThirdAccountLayout;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.util.PasswordEncryptor;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.LoginRecordModel;
import com.elrebex.m_model.model.LoginUserInfo;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.ValidateCodeModel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.HttpException;

public class LoginActivity extends BaseActivity implements LoginView, ThirdAccountLayout.OnThirdAccountIconClickListener
{
    @BindView(R.id.tv_checkout_login_type)
    TextView mTvCheckoutLoginType;
    @BindView(R.id.iv_password_visibility)
    ImageView mIvPasswordVisibility;
    @BindView(R.id.tv_verification_code)
    TextView mTvVerificationCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R.id.account_layout)
    ThirdAccountLayout mThirdAccountLayout;

    private ShareLoginPresenter2 presenter;
    // 1: 验证码登录, 2: 密码登录
    private int loginType = 1;
    /**
     * Set only when a code has been sent. Login in code mode needs its validateId and is refused
     * while it is null.
     */
    private ValidateCodeModel validateCode;

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Starts in password mode. This runs before the presenter exists, which works because
        // setLoginType only touches views.
        setLoginType(2);
        presenter = new ShareLoginPresenter2(this, this);
        mThirdAccountLayout.setOnThirdAccountIconClickListener(this);
    }

    @OnClick(R.id.tv_register)
    void clickRegister()
    {
        Intent intent = new Intent(this, RegisterOrBindActivity.class);
        intent.putExtra("EXTRA_VALIDATE_CODE_TYPE", "register");
        // Request code 1022: when registration returns RESULT_OK, onActivityResult closes this
        // screen too.
        startActivityForResult(intent, 1022);
    }

    @OnClick(R.id.tv_checkout_login_type)
    void clickLoginType()
    {
        // Switches 2 to 1; any other value switches to 2.
        int newLoginType = loginType == 2 ? 1 : 2;
        setLoginType(newLoginType);
    }

    @OnClick(R.id.iv_password_visibility)
    void clickPasswordVisibility()
    {
        // The icon's selected state records whether the password is visible, so each click flips
        // it.
        if(mIvPasswordVisibility.isSelected())
            setPasswordVisible(false);
        else
            setPasswordVisible(true);
    }

    @OnClick(com.ysshishizhushou.cufukc.R.id.iv_back)
    void clickBack()
    {
        finish();
    }

    @OnClick(R.id.tv_login)
    void clickConfirm()
    {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        if(!LoginHelper.isPhoneNumber(phoneNumber))
        {
            ToastUtil.showToast("手机号格式不正确");
            return;
        }

        String password = mEtPassword.getText().toString();
        if(TextUtils.isEmpty(password))
        {
            if(loginType == 1)
                ToastUtil.showToast("请输入验证码");
            else
                ToastUtil.showToast("请输入密码");

            return;
        }
        // In password mode the password is encrypted with PasswordEncryptor before it is passed
        // on. In code mode the typed code is sent with the server's validateId rather than the
        // phone number.
        if(loginType == 2)
        {
            presenter.loginWithPhone(phoneNumber, PasswordEncryptor.encrypt(password));
        }
        else
        {
            // No code has been received yet, so there is no validateId to log in with.
            if(validateCode == null)
            {
                ToastUtil.showToast("验证码错误");
                return ;
            }
            presenter.loginWithUserId(validateCode.validateId, password);
        }
    }

    @OnClick(R.id.tv_verification_code)
    void clickValidateCode()
    {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        if(!LoginHelper.isPhoneNumber(phoneNumber))
        {
            ToastUtil.showToast("手机号码格式不正确");
            return;
        }
        // The loading dialog is closed by onValidateCodeSent or onValidateCodeFailed.
        presenter.validateCode(phoneNumber, "login");
        showLoading("验证码发送中...");
    }

    @OnClick(R.id.tv_forget_password)
    void clickForgetPassword()
    {
        Intent intent = new Intent(this, RegisterOrBindActivity.class);
        intent.putExtra("EXTRA_VALIDATE_CODE_TYPE", "reset");
        startActivity(intent);
    }

    private void setPasswordVisible(boolean visible)
    {
        if(visible)
        {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else
        {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mIvPasswordVisibility.setSelected(visible);
        // Puts the caret after the last character once the input type has changed.
        mEtPassword.setSelection(mEtPassword.length());
    }

    private void setLoginType(int loginType)
    {
        // The field is cleared on every switch, so a typed password is never carried over as a
        // code, or a code as a password.
        mEtPassword.setText("");
        this.loginType = loginType;

        switch (this.loginType)
        {
            case 2:
                mTvCheckoutLoginType.setText("验证码登录");
                mTvVerificationCode.setVisibility(View.GONE);
                mIvPasswordVisibility.setVisibility(View.VISIBLE);
                Drawable leftDrawable = getResources().getDrawable(R.drawable.loginpage_icon_password);
                mEtPassword.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null ,null);
                mEtPassword.setHint("请输入密码");
                break;
            case 1:
                mTvCheckoutLoginType.setText("密码登录");
                mTvVerificationCode.setVisibility(View.VISIBLE);
                mIvPasswordVisibility.setVisibility(View.GONE);
                leftDrawable = getResources().getDrawable(R.drawable.loginpage_icon_verificationcode);
                mEtPassword.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null ,null);
                mEtPassword.setHint("请输入验证码");
                // Codes are shown in plain text, and the visibility icon is hidden in this mode,
                // so it cannot be switched back.
                setPasswordVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onValidateCodeSent(ValidateCodeModel validateCode)
    {
        ToastUtil.showToast("验证码已发送");
        // The presenter runs a countdown on the code button, and validateCode is kept for
        // clickConfirm.
        presenter.startCountdown(mTvVerificationCode);
        this.validateCode = validateCode;
        dismissLoading();
    }

    @Override
    public void onValidateCodeFailed(Throwable e)
    {
        dismissLoading();
        // Only an HttpException whose code equals PHONE_NO_REGISTER gets a toast and the
        // registration screen under request 1022. Other HTTP codes show nothing, and errors that
        // are not HTTP errors get a generic failure toast.
        if(e instanceof HttpException)
        {
            HttpException httpException = (HttpException) e;
            if(httpException.code() == ResponseResult.PHONE_NO_REGISTER.getValue())
            {
                ToastUtil.showToast("请先注册");
                Intent intent = new Intent(this, RegisterOrBindActivity.class);
                intent.putExtra("EXTRA_VALIDATE_CODE_TYPE", "register");
                startActivityForResult(intent, 1022);
            }
        }
        else
        {
            ToastUtil.showToast("验证码发送失败");
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo)
    {
        ToastUtil.showToast("登录成功");
        // LoginHelper.onLoginSuccess runs before the bind check.
        LoginHelper.onLoginSuccess(this, userInfo);
        dismissLoading();
        // A LoginUserInfo with no bound phone also opens the bind screen with
        // EXTRA_BIND_AFTER_LOGIN; this screen finishes either way.
        if(userInfo instanceof LoginUserInfo)
        {
            //未绑定手机，跳到绑定手机界面
            if(!((LoginUserInfo) userInfo).isBindPhone())
            {
                Intent intent = new Intent(this, RegisterOrBindActivity.class);
                intent.putExtra("EXTRA_VALIDATE_CODE_TYPE", "bind");
                intent.putExtra("EXTRA_BIND_AFTER_LOGIN", true);
                startActivityForResult(intent, 1036);
            }
        }
        finish();
    }

    @Override
    public void onLoginFailed(Throwable e)
    {
        dismissLoading();
        // A null error only closes the dialog; nothing is shown or reported.
        if (null == e) {
            return;
        }
        // For an unregistered phone, registration opens with the typed number and the method
        // returns before reporting. Other HTTP errors show no toast but are still reported, and
        // all remaining errors are shown as a toast with their message.
        if(e instanceof HttpException)
        {
            HttpException httpException = (HttpException) e;
            if(httpException.code() == ResponseResult.PHONE_NO_REGISTER.getValue())
            {
                ToastUtil.showToast("请先注册");
                Intent intent = new Intent(this, RegisterOrBindActivity.class);
                intent.putExtra("EXTRA_VALIDATE_CODE_TYPE", "register");
                intent.putExtra("EXTRA_PHONE_NUMBER", mEtPhoneNumber.getText().toString());
                startActivityForResult(intent, 1022);
                return;
            }
        }
        else
        {
            ToastUtil.showToast(e.getMessage());
        }

        // An error whose message is the cancel text is not sent to AnalyticsUtil.
        if (!TextUtils.equals(e.getMessage(), "取消操作")) {
            AnalyticsUtil.reportError(e.getMessage());
        }
    }

    @Override
    public void onLoginStart()
    {
        showLoading("登录中...");
    }

    @Override
    public void showLastLoginType(LoginRecordModel model) {
        // Marks the last login method used among the third-party icons.
        mThirdAccountLayout.setLastLoginType(model.loginType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Registration under request 1022 returned RESULT_OK, so this screen closes.
        if(requestCode == 1022 && resultCode == Activity.RESULT_OK)
        {
            finish();
        }
    }

    @Override
    public void handleUnLogin(Intent intent)
    {
        // do nothing
    }

    @Override
    public void onQQClick() {
        presenter.loginWithPlatform(SHARE_MEDIA.QQ);
    }

    @Override
    public void onWechatClick() {
        presenter.loginWithPlatform(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void onWeiboClick() {
        presenter.loginWithPlatform(SHARE_MEDIA.SINA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the presenter's subscriptions when the screen is destroyed.
        presenter.unsubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a user who is already logged in when returning here closes the
        // screen.
        presenter.loadLoginRecords();
        if (UserManager.getInstance().isLogin()) {
            finish();
        }
    }
}
