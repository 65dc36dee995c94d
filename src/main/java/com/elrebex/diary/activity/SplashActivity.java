/*
 * Runs the launch screen. It loads the app config and checks runtime permissions, then waits one
 * second and either shows a splash ad or goes straight on. Missing permissions are requested
 * through PermissionActivity with request code 1004. A cancelled result shows a dialog that closes
 * this screen, and any other result initializes storage paths and continues. The paused and
 * pendingJump flags hold navigation until the activity is in the foreground. When opened from the
 * background, only the password screen is shown, and nothing at all if no password is set.
 */
package com.elrebex.diary.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.diary.util.AppLockUtils;
import com.elrebex.m_common.activity.PermissionActivity;
import com.elrebex.m_common.util.PermissionUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashActivity extends BaseFragmentActivity implements SplashADListener
{
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.ad_container)
    ViewGroup mAdContainer;

    /**
     * Starts true, so an ad dismissal before the first onResume is deferred rather than navigating
     * from a hidden activity.
     */
    private boolean paused = true;
    /**
     * Set when the ad closes while paused; onResume then performs the jump.
     */
    private boolean pendingJump = false;
    /**
     * True when the launching intent carries EXTRA_FROM_BACKGROUND. onNewIntent refreshes it when
     * this instance is reused.
     */
    private boolean fromBackground = false;

    @Override
    protected void setStatusBarStyle()
    {
    }

    @Override
    public void initViews()
    {
        setContentView(R.layout.activity_splash);

        // ButterKnife
        ButterKnife.bind(this);

        // 加载广告配置信息
        AppConfigManager.getInstance().loadConfig();

        // 获取是否从后台切到前台
        fromBackground = getIntent().getBooleanExtra("EXTRA_FROM_BACKGROUND", false);
    }

    @Override
    public void initData()
    {
        // 检查需要申请的权限
        checkPermissions();
    }

    private void checkPermissions()
    {
        // All four permissions are checked together. If any of them is denied, the permission
        // screen asks for the whole set.
        String[] PERMS = new String[]
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.ACCESS_FINE_LOCATION
                };

        boolean hasPermissionDenied = PermissionUtil.isAnyPermissionDenied(PERMS);

        if (hasPermissionDenied)
        {
            // The result comes back to onActivityResult under request code 1004.
            PermissionActivity.start(this, getString(R.string.ask_permission), 1004, PERMS);
        }
        else
        {
            delayThenSplash();
        }
    }

    private void delayThenSplash()
    {
        // Handler() uses the current thread's looper, the main thread here, so showSplashAd runs
        // on it after 1000 ms.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showSplashAd();
            }
        }, 1000);
    }

    private void showSplashAd()
    {
        if (AppConfigManager.getInstance().isAdEnabled())
        {
            // The ad is shown in mAdContainer and reports back through the listener methods below.
            // onADDismissed and onNoAD both lead to jumpToMain.
            new SplashAD(this, mAdContainer, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 3000);
        }
        else
        {
            jumpToMain();
        }
    }

    private void jumpToMain()
    {
        // 创建MainActivity的intent
        Intent mainIntent = new Intent(this, MainActivity.class);
        // 是否需要密码解锁
        if (AppLockUtils.hasPassword())
        {
            // 创建PasswordActivity的intent
            Intent passwordIntent = new Intent(this, PasswordVerifyActivity.class);
            // A cold start launches MainActivity with the password screen on top, so unlocking
            // reveals main. From the background, only the password screen is started.
            if (!fromBackground)
            {
                // 立刻跳转
                startActivities(new Intent[]{mainIntent, passwordIntent});
            }
            else
            {
                // 仅仅跳转解锁界面
                startActivity(passwordIntent);
            }
        }
        else if (!fromBackground)
        {
            startActivity(mainIntent);
        }
        // Reached on every path, so this screen is not kept behind the next one.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004)
        {
            // 0 is Activity.RESULT_CANCELED. The dialog's only button closes this screen without
            // going on to the ad step.
            if (resultCode == 0)
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                alertDialog.setMessage(R.string.ask_again_open_permission);

                alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });

                alertDialog.create().show();
            }
            else
            {
                // StoragePaths is initialized before the delayed ad step begins.
                StoragePaths.init(SplashActivity.this);
                delayThenSplash();
            }
        }
    }

    /**
     * Left empty, so back presses do nothing on this screen.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    protected void applyTranslucentStatusBar()
    {

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
        if (pendingJump)
        {
            jumpToMain();
        }
    }

    @Override
    public void onADDismissed()
    {
        // Example: the ad closes while another app is in front. paused is true, so pendingJump is
        // set, and the next onResume calls jumpToMain.
        if (paused)
        {
            pendingJump = true;
        }
        else
        {
            jumpToMain();
        }
    }

    @Override
    public void onADTick(long millisUntilFinished)
    {

    }

    @Override
    public void onADExposure()
    {

    }

    @Override
    public void onADClicked()
    {

    }

    @Override
    public void onNoAD(AdError adError)
    {
        // No ad is available, so the app goes on to the next screen straight away.
        jumpToMain();
    }

    @Override
    public void onADPresent()
    {
        // The logo appears only once an ad is actually on screen.
        mIvLogo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A reused instance takes the new intent's flag, so jumpToMain decides using the latest
        // launch.
        fromBackground = intent.getBooleanExtra("EXTRA_FROM_BACKGROUND", false);
    }
}
