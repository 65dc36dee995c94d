/*
 * Lock screen that blocks the app until the stored password or a fingerprint is accepted. Each
 * completed password entry is checked against AppLockUtils, and a match finishes the activity.
 * Fingerprint authentication starts in onResume only when fingerprint unlock is enabled and the
 * helper is ready, and it is cancelled in onPause. Back presses are ignored. The class finishes
 * itself in three places: a correct password, initStatusBar, and the forget-password path, which
 * logs out and opens login.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.fingerprint.FingerprintHelper;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.user.PasswordInputLayout;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.AppLockUtils;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.UserInfo;

import okhttp3.ResponseBody;

/**
 * 密码验证页面
 */
public class PasswordVerifyActivity extends BaseActivity implements FingerprintHelper.FingerprintListener, PasswordInputLayout.OnPasswordInputListener
{
	private FingerprintHelper fingerprintHelper;

	@BindView(R.id.password_input_layout)
	PasswordInputLayout mPasswordInputLayout;
	@BindView(R.id.iv_avatar)
	ImageView           mIvAvatar;
	@BindView(com.ysshishizhushou.cufukc.R.id.tv_user_name)
	TextView            mTvUserName;
	@BindView(R.id.tv_forget_password)
	TextView            mTvForgetPassword;

	@Override
	public void initView()
	{
		super.initView();
		setContentView(R.layout.activity_password_verify);
		ButterKnife.bind(this);
		// The helper reports through this activity's FingerprintListener methods, so the listener
		// is set here, before onResume can call authenticate.
		fingerprintHelper = new FingerprintHelper(this);
		fingerprintHelper.setListener(this);
		mPasswordInputLayout.setOnPasswordInputListener(this);
		loadUserInfo();
		mTvForgetPassword.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyStatusBarColor()
	{
		//不设置状态栏
	}

	@Override
	protected void setTranslucentStatusBar()
	{
		//不设置状态栏
	}

	@Override
	public boolean isFullscreen()
	{
		return true;
	}

	@Override
	public void onPasswordComplete(String password)
	{
		// Each entry is checked on its own, with no step counter. A wrong entry only shows a toast
		// and shakes the input.
		if(AppLockUtils.verifyPassword(password))
		{
			finish();
		}
		else
		{
			ToastUtil.showToast("\u5bc6\u7801\u9519\u8bef");
			mPasswordInputLayout.shakeInput();
		}
	}

	@Override
	public void onBackPressed()
	{
		//禁止返回
	}

	@Override
	public void unsubscribe()
	{

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cancelling while the screen is hidden stops authentication. onResume starts it again
		// when the screen returns.
		fingerprintHelper.cancel();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(!AppLockUtils.isFingerprintUnlockEnabled())
		{
			return;
		}
		// When the helper is not ready, only the password can unlock the app.
		if(fingerprintHelper.isReady())
		{
			fingerprintHelper.authenticate();
		}
	}

	@Override
	public void initStatusBar()
	{
		//验证直接退出
		finish();
	}

	@Override
	public void onFailed()
	{
		// A rejected fingerprint only shows a toast and shakes the input. Authentication is not
		// restarted here.
		ToastUtil.showToast("\u8bf7\u91cd\u8bd5");
		mPasswordInputLayout.shakeInput();
	}

	private void loadUserInfo()
	{
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// With no logged-in user, the name and avatar views keep their layout defaults.
		if(userInfo == null)
		{
			return;
		}
		mTvUserName.setText(userInfo.getName());
		GlideHelper.with(this)
				.load(userInfo.getUserImg())
				.placeholder(R.drawable.mypage_picture_logo_logged_out)
				.error(R.drawable.mypage_picture_logo_logged_out)
				.circleCrop()
				.into(mIvAvatar);
	}

	@OnClick
	void clickForgetPassword()
	{
		final BaseTipDialog baseTipDialog = new BaseTipDialog(this);
		baseTipDialog.setTexts("\u4f7f\u7528\u4e0a\u6b21\u767b\u5f55\u8d26\u53f7\u91cd\u65b0\u767b\u5f55\u5373\u53ef\u89e3\u9501\u5bc6\u7801\uff0c\u540c\u65f6\u8bbe\u7f6e\u7684\u5bc6\u7801\u9501\u5c06\u4f1a\u5931\u6548\uff0c\u786e\u8ba4\u91cd\u65b0\u767b\u5f55\u5417\uff1f", "\u53d6\u6d88", "\u786e\u5b9a");
		baseTipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener()
		{
			@Override
			public void onLeftClick()
			{}

			@Override
			public void onRightClick()
			{
				showLoading("\u9000\u51fa\u767b\u5f55\u4e2d...");
				// onNext and onError both lead to logoutAndGoToLogin, so a failed request still
				// logs the user out.
				DiaryApiClient.getInstance().fetchRawPayload().subscribe(new ApiSubscriber()
				{
					@Override
					public void onNext(Object object)
					{
						onSuccess((ResponseBody) object);
					}

					public void onSuccess(ResponseBody responseBody)
					{
						logoutAndGoToLogin();
					}

					@Override
					public void onError(Throwable e)
					{
						//退出登录失败不管
						logoutAndGoToLogin();
					}
				});
			}
		});
		baseTipDialog.show();
	}

	private void logoutAndGoToLogin()
	{
		// Closes the loading indicator opened in the dialog's confirm handler.
		dismissLoading();
		//退出登录
		LoginHelper.onLogout(this);
		// startActivities puts the last intent on top, so LoginActivity opens above MainActivity
		// and leaving login lands on the main screen.
		Intent[] intents = new Intent[]{new Intent(this, MainActivity.class),
				new Intent(this, LoginActivity.class)};
		startActivities(intents);
		finish();
	}
}
