/*
 * Password entry screen that runs one of three flows, chosen by the EXTRA_ACTION_PASSWORD int: set
 * a new password, change it, or turn it off. initView maps the action to a PasswordSubmitListener.
 * Each completed entry from PasswordInputLayout passes through onPasswordComplete to that
 * listener, which keeps its own step counter and retitles the screen between steps. A successful
 * flow writes to AppLockUtils and finishes, and PasswordManagerActivity re-reads that state when
 * it resumes. The name and avatar are filled only when a user is logged in.
 */
package com.elrebex.diary.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.user.PasswordInputLayout;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.AppLockUtils;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.UserInfo;

public class PasswordSettingActivity extends BaseActivity implements PasswordInputLayout.OnPasswordInputListener
{
	@BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
	TextView             mTvTitle;
	@BindView(com.ysshishizhushou.cufukc.R.id.tv_right)
	TextView             mTvRight;
	@BindView(R.id.password_input_layout)
	PasswordInputLayout  mPasswordInputLayout;
	@BindView(com.ysshishizhushou.cufukc.R.id.tv_user_name)
	TextView             mTvUserName;
	@BindView(R.id.iv_avatar)
	ImageView            mIvAvatar;

	private int                    action = ACTION_SET_PASSWORD;
	private PasswordSubmitListener submitCallback;

	public static final String EXTRA_ACTION_PASSWORD    = "EXTRA_ACTION_PASSWORD";
	public static final int    ACTION_SET_PASSWORD      = 0x01;
	public static final int    ACTION_CHANGE_PASSWORD   = 0x02;
	public static final int    ACTION_DISABLE_PASSWORD  = 0x03;


	public interface PasswordSubmitListener
	{
		void submit(String password);
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_password_setting);
		ButterKnife.bind(this);
		mTvRight.setVisibility(View.GONE);
		mPasswordInputLayout.setOnPasswordInputListener(this);
		// An intent without the extra falls back to ACTION_SET_PASSWORD through getIntExtra's
		// default.
		action = getIntent().getIntExtra(EXTRA_ACTION_PASSWORD, ACTION_SET_PASSWORD);
		if(action == ACTION_SET_PASSWORD)
		{
			mTvTitle.setText("\u8bf7\u8f93\u5165\u5bc6\u7801");
			submitCallback = new SetPasswordCallback();
		}
		else if(action == ACTION_CHANGE_PASSWORD)
		{
			mTvTitle.setText("\u8bf7\u5148\u9a8c\u8bc1\u5bc6\u7801");
			submitCallback = new ChangePasswordCallback();
		}
		else if(action == ACTION_DISABLE_PASSWORD)
		{
			mTvTitle.setText("\u8bf7\u9a8c\u8bc1\u5bc6\u7801");
			submitCallback = new DisablePasswordCallback();
		}
		initStatusBar();
	}

	@OnClick
	void clickBack()
	{
		finish();
	}

	private void initStatusBar()
	{
		// With no logged-in user, the name and avatar views keep their layout defaults.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if(userInfo == null)
		{
			return;
		}
		mTvUserName.setText(userInfo.getName());
		// The same logged-out drawable is shown while loading and when the image fails to load,
		// cropped to a circle like the real avatar.
		GlideHelper.with(this)
				.load(userInfo.getUserImg())
				.placeholder(R.drawable.mypage_picture_logo_logged_out)
				.error(R.drawable.mypage_picture_logo_logged_out)
				.circleCrop()
				.into(mIvAvatar);
	}

	/**
	 * Two-entry flow: step 1 remembers the entry and step 2 must match it. For example, 1111 then
	 * 1111 saves and finishes. 1111 then 2222 returns to step 1, so both entries must be typed
	 * again.
	 */
	private class SetPasswordCallback implements PasswordSubmitListener
	{
		private String firstPassword;
		private int    step = 1;

		@Override
		public void submit(String password)
		{
			if(step == 1)
			{
				//第一次输入密码
				step = 2;
				firstPassword = password;
				mTvTitle.setText("\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801");
			}
			else
			{
				// TextUtils.equals compares by content and accepts null, so firstPassword needs no
				// null check here.
				if(TextUtils.equals(firstPassword, password))
				{
					ToastUtil.showToast("\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f");
					//保存密码
					AppLockUtils.savePassword(password);
					finish();
				}
				else
				{
					//两次输入密码不一致
					step = 1;
					mTvTitle.setText("\u8bf7\u8f93\u5165\u5bc6\u7801");
					mPasswordInputLayout.shakeInput();
					ToastUtil.showToast("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4");
				}
			}
		}
	}


	/**
	 * Three steps: verify the current password, enter the new one, confirm it. A failed
	 * verification stays at step 1. A mismatched confirmation returns to step 2, so the old
	 * password is not asked for again. For example, old password correct, 3333, 4444 goes back to
	 * step 2; then 3333, 3333 saves.
	 */
	private class ChangePasswordCallback implements PasswordSubmitListener
	{
		private String firstPassword;
		private int    step = 1;

		@Override
		public void submit(String password)
		{
			if(step == 1)
			{
				if(AppLockUtils.verifyPassword(password))
				{
					step = 2;
					mTvTitle.setText("\u8f93\u5165\u65b0\u5bc6\u7801");
				}
				else
				{
					mPasswordInputLayout.shakeInput();
					ToastUtil.showToast("\u5bc6\u7801\u9519\u8bef");
				}
			}
			else if(step == 2)
			{
				//第一次输入密码
				step = 3;
				firstPassword = password;
				mTvTitle.setText("\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801");
			}
			else if(step == 3)
			{
				//第二次输入密码
				if(TextUtils.equals(firstPassword, password))
				{
					ToastUtil.showToast("\u5bc6\u7801\u4fee\u6539\u6210\u529f");
					//保存密码
					AppLockUtils.savePassword(password);
					finish();
				}
				else
				{
					//两次输入密码不一致
					step = 2;
					mTvTitle.setText("\u8f93\u5165\u65b0\u5bc6\u7801");
					mPasswordInputLayout.shakeInput();
					ToastUtil.showToast("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4");
				}
			}
		}
	}

	/**
	 * Single step: a correct password clears the stored one and closes the screen. A wrong one
	 * changes nothing and allows another try.
	 */
	private class DisablePasswordCallback implements PasswordSubmitListener
	{
		@Override
		public void submit(String password)
		{
			if(AppLockUtils.verifyPassword(password))
			{
				AppLockUtils.clearPassword();
				ToastUtil.showToast("\u5df2\u5173\u95edAPP\u5bc6\u7801");
				finish();
			}
			else
			{
				ToastUtil.showToast("\u5bc6\u7801\u9519\u8bef");
				mPasswordInputLayout.shakeInput();
			}
		}
	}

	@Override
	public void onPasswordComplete(String password)
	{
		// Entries that fail isValidPassword are dropped without any message and never advance the
		// current flow's step counter.
		if(!AppLockUtils.isValidPassword(password))
		{
			return;
		}
		submitCallback.submit(password);
	}
}
