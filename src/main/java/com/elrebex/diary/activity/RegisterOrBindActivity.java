/*
 * One screen for three phone flows, chosen by the `EXTRA_VALIDATE_CODE_TYPE` extra: register, bind
 * (or rebind) and password reset. `initView` sets titles, buttons and password visibility for that
 * type and creates `UserRelationPresenter` with this activity as its `RegisterView`. The user must
 * first tap to get a code. `onValidateCodeSent` stores the `ValidateCodeModel` that `clickConfirm`
 * needs for its `validateId`. `clickConfirm` checks the input and calls one presenter method per
 * type. The presenter reports back through the `RegisterView` callbacks, which dismiss the loading
 * dialog and either close the screen or show an error.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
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
import com.elrebex.diary.view.RegisterView;
import com.elrebex.diary.presenter.UserRelationPresenter;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.util.PasswordEncryptor;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.ValidateCodeModel;

import retrofit2.HttpException;

public class RegisterOrBindActivity extends BaseActivity implements RegisterView{
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R.id.et_verification_code)
    EditText mEtValidateCode;
    @BindView(R.id.tv_get_validate_code)
    TextView mTvGetValidateCode;
    @BindView(R.id.iv_password_visibility)
    ImageView mIvPasswordVisibility;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.tip_container)
    View mTipContainer;
    @BindView(R.id.iv_close)
    ImageView mIvBack;
    @BindView(R.id.tv_right)
    TextView mTvRight;

    /**
     * One of "register", "bind" or "reset"; it is used both for layout choices and to pick the
     * presenter call.
     */
    private String validateType;
    private UserRelationPresenter presenter;
    /**
     * Stays null until a code has been sent; `clickConfirm` refuses to proceed while it is null.
     */
    private ValidateCodeModel validateCodeModel;

    @Override
    public void initView() {
        setContentView(R.layout.activity_register_or_bind);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        validateType = intent.getStringExtra("EXTRA_VALIDATE_CODE_TYPE");
        // A missing type closes the screen before `presenter` is created, which is why `onDestroy`
        // checks `presenter` for null.
        if(TextUtils.isEmpty(validateType)) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        mTvRight.setText("跳过");
        mTvRight.setVisibility(View.GONE);

        // A non-empty type outside the three cases leaves the layout defaults. `clickConfirm` then
        // matches no branch and sends nothing.
        switch (validateType) {
            case "register":
                mTvTitle.setText("注册");
                mEtPassword.setVisibility(View.VISIBLE);
                mIvPasswordVisibility.setVisibility(View.VISIBLE);
                mTvConfirm.setText("注册");

                // 获取上一个页面传过来的手机号
                String phoneNumber = intent.getStringExtra("EXTRA_PHONE_NUMBER");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    mEtPhoneNumber.setText(phoneNumber);
                }
                break;
            case "bind":
                // `EXTRA_ALREADY_BIND` true means the account already has a phone, so the screen
                // offers a rebind to a new number and hides the tip.
                boolean alreadyBind = intent.getBooleanExtra("EXTRA_ALREADY_BIND", false);
                mEtPassword.setVisibility(View.GONE);
                mIvPasswordVisibility.setVisibility(View.GONE);
                if(alreadyBind) {
                    // 更换绑定
                    mTvTitle.setText("更换绑定");
                    mTvConfirm.setText("更换绑定");
                    mTipContainer.setVisibility(View.GONE);
                    mEtPhoneNumber.setHint("输入新手机号");
                } else {
                    boolean afterLogin = intent.getBooleanExtra("EXTRA_BIND_AFTER_LOGIN", false);
                    mTvTitle.setText("绑定手机");
                    mTvConfirm.setText("绑定");
                    mTipContainer.setVisibility(View.VISIBLE);
                    // After login, the close icon is swapped for the right-hand skip text.
                    // `clickRight` also just finishes, with no result set.
                    if (afterLogin) {
                        mIvBack.setVisibility(View.GONE);
                        mTvRight.setVisibility(View.VISIBLE);
                    } else {
                        mIvBack.setVisibility(View.VISIBLE);
                        mTvRight.setVisibility(View.GONE);
                    }
                }
                break;
            case "reset":
                // 重置密码
                mTvTitle.setText("重置密码");
                mEtPassword.setVisibility(View.VISIBLE);
                mIvPasswordVisibility.setVisibility(View.VISIBLE);
                mEtPassword.setHint("输入新密码");
                mTvConfirm.setText("重置密码");
                break;
        }

        presenter = new UserRelationPresenter(this);
    }

    @OnClick
    void clickBack() {
        finish();
    }

    @OnClick
    void clickGetValidateCode() {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        if(!LoginHelper.isPhoneNumber(phoneNumber)) {
            // 手机号码格式不正确
            ToastUtil.showToast("手机号码格式不正确");
            return;
        }

        // 发送验证码
        presenter.validateCode(phoneNumber, validateType);
        showLoading("验证码发送中...");
    }

    @OnClick
    void clickConfirm() {
        // 手机号码格式不正确
        if(!LoginHelper.isPhoneNumber(mEtPhoneNumber.getText().toString())) {
            ToastUtil.showToast("手机号码格式不正确");
            return;
        }

        // 验证码不能为空
        String validateCode = mEtValidateCode.getText().toString();
        if(TextUtils.isEmpty(validateCode)) {
            ToastUtil.showToast("验证码不能为空");
            return;
        }

        // 检测返回验证码
        if (validateCodeModel == null) {
            ToastUtil.showToast("验证码错误");
            return;
        }

        // Only register and reset check the password; bind hides the field and sends no password.
        boolean needPassword = TextUtils.equals(validateType, "register") || TextUtils.equals(validateType, "reset");
        // 密码校验
        String password = mEtPassword.getText().toString();
        // 检查密码
        if(needPassword) {
            boolean validPassword = LoginHelper.isValidPassword(password);
            if(!validPassword) {
                ToastUtil.showToast("请输入6-12位密码");
                return;
            }
        }

        if(TextUtils.equals(validateType, "register")) {
            showLoading("注册中...");
            // The password is encrypted with `PasswordEncryptor` before it reaches the presenter.
            // The plain text is not passed on.
            String passwordEncrypted = PasswordEncryptor.encrypt(password);
            presenter.loadUserInfo(validateCodeModel.validateId, validateCode, passwordEncrypted);
        } else if(TextUtils.equals(validateType, "bind")) {
            showLoading("绑定中...");
            // Bind passes only the `validateId` and the typed code.
            presenter.cancelFollow(validateCodeModel.validateId, validateCode);
        } else if (TextUtils.equals(validateType, "reset")) {
            showLoading("重置中...");
            String passwordEncrypted = PasswordEncryptor.encrypt(password);
            presenter.followUser(validateCodeModel.validateId, validateCode, passwordEncrypted);
        }
    }

    @OnClick
    void clickPasswordVisibility() {
        // The icon's selected state records the current visibility, so each tap flips it.
        if (mIvPasswordVisibility.isSelected()) {
            setPasswordVisible(false);
        } else {
            setPasswordVisible(true);
        }
    }

    @OnClick
    void clickRight() {
        clickBack();
    }

    private void setPasswordVisible(boolean visible) {
        if (visible) {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mIvPasswordVisibility.setSelected(visible);
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        mEtPassword.setSelection(mEtPassword.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            // Releases the presenter's work so its callbacks do not reach a destroyed screen.
            presenter.unsubscribe();
        }
    }

    @Override
    public void onValidateCodeSent(ValidateCodeModel validateCodeModel) {
        ToastUtil.showToast("验证码已发送");
        // The countdown runs on the get-code button. The model is stored before the loading dialog
        // is dismissed, so confirm can use it.
        presenter.startCountdown(mTvGetValidateCode);
        this.validateCodeModel = validateCodeModel;
        dismissLoading();
    }

    @Override
    public void onValidateCodeFailed(Throwable e) {
        dismissLoading();
        if(e instanceof HttpException) {
            HttpException httpException = (HttpException)e;
            // A phone-already-registered code outside the register flow shows a blocking dialog
            // instead of a toast. Other HTTP errors show nothing here, and only non-HTTP failures
            // get the generic toast.
            if(httpException.code() == ResponseResult.PHONE_ALREADY_REGISTER.getValue() && !TextUtils.equals(validateType, "register")) {
                // 手机号码已注册
                BaseTipDialog tipDialog = new BaseTipDialog(this);
                tipDialog.setTexts("此手机号已被绑定，请登录帐号解绑后方可重新绑定", null, "确定");
                tipDialog.show();

                return;
            }
        } else {
            ToastUtil.showToast("验证码发送失败");
        }
    }

    @Override
    public void onRegisterSuccess(UserInfo userInfo) {
        dismissLoading();
        ToastUtil.showToast("注册成功");
        // 注册成功,执行登录
        LoginHelper.onLoginSuccess(this, userInfo);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRegisterError(Throwable e) {
        dismissLoading();
        // HTTP errors return without a toast; only other exceptions show their message.
        if (e instanceof HttpException) {
            return;
        }
        ToastUtil.showToast(e.getMessage());
    }

    @Override
    public void initStatusBar() {
        dismissLoading();
        ToastUtil.showToast("绑定成功");
        finish();
    }

    @Override
    public void onBindError(Throwable e) {
        dismissLoading();
        if(e instanceof  HttpException) {
            return;
        }
        ToastUtil.showToast(e.getMessage());
    }

    @Override
    public void unsubscribe() {
        dismissLoading();
        ToastUtil.showToast("密码重置成功");
        finish();
    }

    @Override
    public void onResetError(Throwable e) {
        dismissLoading();
        if (e instanceof HttpException) {
            return;
        }
        ToastUtil.showToast(e.getMessage());
    }
}
