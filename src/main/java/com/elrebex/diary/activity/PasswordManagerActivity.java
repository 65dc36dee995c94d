/*
 * Settings screen with a password switch, a fingerprint-unlock switch and a reset-password link.
 * The password switch never saves anything itself. Flipping it opens PasswordSettingActivity with
 * an action extra, and onResume calls initStatusBar to re-read AppLockUtils, so the switch ends up
 * matching what was actually stored. initView must run before the first onResume because it
 * creates both listeners and fingerprintHelper, which the refresh methods use. The fingerprint row
 * is shown only when a password exists and fingerprint hardware is detected.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.fingerprint.FingerprintHelper;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.util.AppLockUtils;
import com.elrebex.m_common.util.ToastUtil;

public class PasswordManagerActivity extends BaseActivity {
	@BindView(R.id.switch_password)
	SwitchCompat mSwitchPassword;
	@BindView(R.id.switch_fingerprint)
	SwitchCompat mSwitchFingerprint;
	@BindView(R.id.tv_reset_password)
	TextView     mTvResetPassword;
	@BindView(com.ysshishizhushou.cufukc.R.id.tv_title)
	TextView     mTvTitle;

	/**
	 * Kept as fields so the refresh code can detach them before a programmatic setChecked and
	 * reattach them afterwards.
	 */
	private CompoundButton.OnCheckedChangeListener passwordSwitchListener;
	private CompoundButton.OnCheckedChangeListener fingerprintSwitchListener;

	private FingerprintHelper fingerprintHelper;

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_password_manager);
		ButterKnife.bind(this);
		passwordSwitchListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Unchecking while a password exists opens the disable flow and leaves the switch
				// off for now. If the user backs out of that screen, onResume sets the switch from
				// hasPassword() and turns it back on.
				if(!isChecked)
				{
					//关闭隐私密码
					if(AppLockUtils.hasPassword())
					{
						Intent intent = new Intent(PasswordManagerActivity.this, PasswordSettingActivity.class);
						intent.putExtra(PasswordSettingActivity.EXTRA_ACTION_PASSWORD, PasswordSettingActivity.ACTION_DISABLE_PASSWORD);
						startActivity(intent);
					}
				}
				else
				{
					//设置隐私密码
					if(!AppLockUtils.hasPassword())
					{
						// Checking with no saved password opens the set flow. If the user leaves
						// without saving, onResume turns the switch back off.
						ToastUtil.showToast("\u8bf7\u5148\u8bbe\u7f6e\u5bc6\u7801");
						Intent intent = new Intent(PasswordManagerActivity.this, PasswordSettingActivity.class);
						intent.putExtra(PasswordSettingActivity.EXTRA_ACTION_PASSWORD, PasswordSettingActivity.ACTION_SET_PASSWORD);
						startActivity(intent);
					}
				}
			}
		};
		fingerprintSwitchListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Without enrolled fingerprints the new value is not stored. The tip is shown and
				// initStatusBar puts the switch back to the stored flag.
				if(!fingerprintHelper.hasEnrolledFingerprints())
				{
					showFingerprintTip();
					initStatusBar();
				}
				else
				{
					// isChecked is written straight to storage only when at least one fingerprint
					// is enrolled.
					AppLockUtils.setFingerprintUnlockEnabled(isChecked);
				}
			}
		};
		// The listeners read fingerprintHelper only when they fire, so creating it after them is
		// enough as long as it exists before onResume.
		fingerprintHelper = new FingerprintHelper(this);
		mTvTitle.setText("\u9690\u79c1\u5bc6\u7801");
	}

	private void initStatusBar()
	{
		boolean openPassword = AppLockUtils.hasPassword();
		// Detaching first keeps this setChecked from firing passwordSwitchListener and starting a
		// password flow.
		mSwitchPassword.setOnCheckedChangeListener(null);
		mSwitchPassword.setChecked(openPassword);
		mSwitchPassword.setOnCheckedChangeListener(passwordSwitchListener);
		// With no password, the reset link and the fingerprint switch are both hidden. Otherwise
		// the fingerprint row is refreshed by unsubscribe().
		if(!openPassword)
		{
			mTvResetPassword.setVisibility(View.GONE);
			mSwitchFingerprint.setVisibility(View.GONE);
		}
		else
		{
			mTvResetPassword.setVisibility(View.VISIBLE);
			unsubscribe();
		}
	}

	private void unsubscribe()
	{
		// With no sensor, the stored flag is forced off, so PasswordVerifyActivity's onResume will
		// not try fingerprint authentication.
		if(!fingerprintHelper.isHardwareDetected())
		{
			AppLockUtils.setFingerprintUnlockEnabled(false);
			mSwitchFingerprint.setVisibility(View.GONE);
		}
		else
		{
			mSwitchFingerprint.setVisibility(View.VISIBLE);
			mSwitchFingerprint.setOnCheckedChangeListener(null);
			// Fingerprints can be removed in system settings while the flag is still on, so the
			// flag is cleared before the switch reads it.
			if(!fingerprintHelper.hasEnrolledFingerprints())
			{
				AppLockUtils.setFingerprintUnlockEnabled(false);
			}
			mSwitchFingerprint.setChecked(AppLockUtils.isFingerprintUnlockEnabled());
			mSwitchFingerprint.setOnCheckedChangeListener(fingerprintSwitchListener);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs each time this screen comes back, for example after PasswordSettingActivity
		// finishes, so both switches show the saved state.
		initStatusBar();
	}

	@OnClick
	void clickBack()
	{
		finish();
	}

	@OnClick
	void clickResetPassword()
	{
		// The change flow starts by verifying the current password, so it needs one to exist.
		if(!AppLockUtils.hasPassword())
		{
			ToastUtil.showToast("\u8bf7\u5148\u8bbe\u7f6e\u5bc6\u7801");
			return;
		}
		Intent intent = new Intent(this, PasswordSettingActivity.class);
		intent.putExtra(PasswordSettingActivity.EXTRA_ACTION_PASSWORD, PasswordSettingActivity.ACTION_CHANGE_PASSWORD);
		startActivity(intent);
	}

	private void showFingerprintTip()
	{
		final BaseTipDialog baseTipDialog = new BaseTipDialog(this);
		// The second label is null and only the third is given. The dialog can be dismissed with
		// back but not by touching outside it.
		baseTipDialog.setTexts("\u7cfb\u7edf\u672a\u5f55\u5165\u6307\u7eb9\uff0c\u8bf7\u5148\u5230\u7cfb\u7edf\u8bbe\u7f6e\u5f55\u5165",null,"\u786e\u5b9a");
		baseTipDialog.setCancelable(true);
		baseTipDialog.setCanceledOnTouchOutside(false);
		baseTipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener()
		{
			@Override
			public void onLeftClick()
			{
				// Both buttons re-sync the switches with stored state after the tip.
				initStatusBar();
			}

			@Override
			public void onRightClick()
			{
				initStatusBar();
			}
		});

		baseTipDialog.show();
	}
}
