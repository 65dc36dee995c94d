/*
 * Base class for activities. onCreate applies fullscreen if requested, then calls initView,
 * initData and initListeners in that order. After that it bolds the title view if the layout has
 * one, styles the status bar and registers a local broadcast receiver for user and version events.
 * Subclasses fill in those hooks and the login callbacks. The class also owns a lazily created
 * loading dialog and a CompositeSubscription, which onDestroy tears down together with the
 * receiver. The resumed flag limits the unlogin and version dialogs to the activity in the
 * foreground.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.dialog.LoadingProgressDialog;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ActivityHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends Activity
{
    private BroadcastReceiver userActionReceiver;
    /**
     * True between onResume and onPause. The receiver checks it so only a foreground activity
     * reacts to unlogin and version-too-low broadcasts.
     */
    private boolean resumed;
    /**
     * Created on the first addSubscription call and unsubscribed in onDestroy.
     */
    protected CompositeSubscription subscriptions;

    /**
     * 加载提示进度框
     */
    private LoadingProgressDialog loadingDialog;

    public int getStatusBarColor()
    {
        return getResources().getColor(R.color.main_page_title_bar_color);
    }

    protected boolean isLightStatusBar()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();

        // Checked once per creation, before initView, so a subclass chooses fullscreen only by
        // overriding isFullscreen.
        if (isFullscreen())
        {
            // 全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ActivityHelper.onActivityCreated(this);
        // The shown subclasses set their layout in initView, so initData, initListeners and the
        // title lookup below can all use the inflated views.
        initView();
        initData();
        initListeners();

        // 设置TextView加粗
        TextView tvTitle = (TextView) (findViewById(com.ysshishizhushou.cufukc.R.id.tv_title));
        if (tvTitle != null)
        {
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // The status bar is styled only after the content exists, because the translucent path
        // pads the first child of the content view.
        initStatusBar();
        registerUserReceiver();
    }

    protected void applyStatusBarColor()
    {
        getWindow().setStatusBarColor(getStatusBarColor());
        View decor = getWindow().getDecorView();
        // Existing system UI flags are kept and the light-status-bar flag is only added, never
        // cleared, so dark status icons are used when isLightStatusBar returns true.
        int ui = decor.getSystemUiVisibility();
        if (isLightStatusBar())
        {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(ui);
    }

    /**
     * 设置透明状态栏
     */
    protected void setTranslucentStatusBar()
    {
        // 增强Title Bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup containerView = (ViewGroup) findViewById(android.R.id.content);
        if (containerView == null)
        {
            return;
        }

        // Only the first child gets top padding equal to the status bar height, so the content
        // starts below the bar. With no content set, the padding is skipped but the placeholder is
        // still added.
        View childView = containerView.getChildAt(0);
        if (childView != null)
        {
            // 为内容添加Padding
            childView.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
        }

        // 添加一个占位View
        View statusBarView = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight());
        statusBarView.setBackgroundResource(R.drawable.status_bar_background);
        // Added after the content, the placeholder draws on top of it at the top of the screen and
        // paints the status bar area.
        containerView.addView(statusBarView, lp);
    }

    private void initStatusBar()
    {
        // API 23 and up colour the bar directly, API 21 and 22 fall back to a translucent bar with
        // a placeholder, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // M之上，使用setStatusBarColor方法
            applyStatusBarColor();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // 5.0之上，设置透明状态栏
            setTranslucentStatusBar();
        }
    }

    public void registerUserReceiver()
    {
        // The null check means repeated calls register only one receiver.
        if (userActionReceiver == null)
        {
            userActionReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    String action = intent.getAction();
                    // Broadcasts without an action are ignored. Login and logout are forwarded
                    // even while the activity is paused.
                    if (TextUtils.isEmpty(action))
                    {
                        return;
                    }
                    switch (action)
                    {
                        case "ACTION_USER_LOGIN":
                            onUserLogin();
                            break;
                        case "ACTION_USER_LOGIN_OUT":
                            onUserLogout();
                            break;
                        case "ACTION_USER_UN_LOGIN":
                            if(resumed)
                            {
                                handleUnLogin(intent);
                            }
                            break;
                        case "ACTION_APP_VERSION_TOO_LOW":
                            if(resumed)
                            {
                                showVersionTooLowDialog(false);
                            }
                            break;
                    }
                }
            };

            // LocalBroadcastManager keeps these events inside the app process.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_USER_UN_LOGIN");
            intentFilter.addAction("ACTION_USER_LOGIN");
            intentFilter.addAction("ACTION_USER_LOGIN_OUT");
            intentFilter.addAction("ACTION_APP_VERSION_TOO_LOW");
            LocalBroadcastManager.getInstance(this).registerReceiver(userActionReceiver, intentFilter);
        }
    }

    /**
     * 初始化界面
     */
    public void initView()
    {

    }

    /**
     * 初始化数据
     */
    public void initData()
    {

    }

    public boolean isFullscreen()
    {
        return false;
    }

    /**
     * 初始化监听
     */
    public void initListeners()
    {

    }

    /**
     * 获取View,系统控件
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(int id)
    {
        return (T) findViewById(id);
    }

    /**
     * 显示一个短时间的提示信息
     */
    public void showToast(String msg)
    {
        if (msg == null)
        {
            msg = "";
        }
        ToastUtil.showToast(msg);
    }

    /**
     * 打开另一个Activity
     *
     * @param targetActivity 要打开的目标Activity
     */
    public void openActivity(Class targetActivity)
    {
        openActivity(targetActivity, null);
    }

    /**
     * 打开另一个Activity
     *
     * @param targetActivity 要打开的目标Activity
     * @param bundle         携带的Bundle数据
     */
    public void openActivity(Class targetActivity, Bundle bundle)
    {
        Intent intent = new Intent(this, targetActivity);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class targetActivity, Bundle bundle, int callbackCode)
    {
        Intent intent = new Intent(this, targetActivity);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, callbackCode);
    }

    /**
     * 显示加载框
     */
    public void showLoading(String message)
    {
        // The dialog is created once and then reused, and later calls only change its message. By
        // default it can be cancelled with back but not by touching outside, until
        // setLoadingCancelable changes that.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setTitle("提示");
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void setLoadingCancelable(boolean cancelable)
    {
        if(loadingDialog != null)
        {
            loadingDialog.setCancelable(cancelable);
        }
    }

    /**
     * 取消加载框显示
     */
    public void dismissLoading()
    {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        resumed = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        resumed = false;
    }

    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a destroyed
        // window.
        dismissLoading();
        super.onDestroy();
        unsubscribe();

        if (userActionReceiver != null)
        {
            // Nulling the field after unregistering lets a later registerUserReceiver call create
            // a fresh receiver.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userActionReceiver);
            userActionReceiver = null;
        }
    }

    public void onUserLogin()
    {
    }

    public void onUserLogout()
    {
    }

    public void handleUnLogin(Intent intent)
    {
        LoginHelper.onLogout(this);
        // This is -1 when the broadcast carries no EXTRA_API_STATUS. The local logout runs before
        // the user activity is started.
        int resultCode = intent.getIntExtra("EXTRA_API_STATUS", -1);
        ActivityLauncher.startUserActivityWithStatus(this, true, resultCode);
    }

    protected void addSubscription(Subscription subscription)
    {
        if (this.subscriptions == null)
        {
            this.subscriptions = new CompositeSubscription();
        }

        this.subscriptions.add(subscription);
    }

    private void unsubscribe()
    {
        // Unsubscribes only when something was added; a CompositeSubscription cannot take new
        // subscriptions after it is unsubscribed.
        if (this.subscriptions != null && this.subscriptions.hasSubscriptions())
        {
            this.subscriptions.unsubscribe();
            Log.e(getClass().getSimpleName(), "unSubscribe: mSubscription null");
        }
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        GlideHelper.with((Context) this).onTrimMemory(level);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        GlideHelper.with((Context) this).onLowMemory();
        // Low memory also empties BitmapCache, which onTrimMemory leaves alone.
        BitmapCache.getInstance().clear();
    }

    /**
     * 显示版本过低弹框
     * 根据是否支持取消来决定弹框的显示
     */
    protected void showVersionTooLowDialog(boolean canceledOnTouchOutside)
    {
        BaseTipDialog versionTooLowDialog = new BaseTipDialog(BaseActivity.this);
        // Passing true makes the dialog mandatory: it has no left button, cannot be cancelled by
        // back or an outside touch, and has dismiss-on-click turned off. Passing false gives a
        // dismissible dialog with a not-now button; the broadcast path always passes false.
        versionTooLowDialog.setTexts("当前APP版本较低，无法使用最新功能，现在去升级版本吗？",
                canceledOnTouchOutside ? null : "暂不", "升级");
        versionTooLowDialog.setCanceledOnTouchOutside(!canceledOnTouchOutside);
        versionTooLowDialog.setCancelable(!canceledOnTouchOutside);
        versionTooLowDialog.setDismissOnClick(!canceledOnTouchOutside);
        versionTooLowDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener()
        {
            @Override
            public void onLeftClick()
            {

            }

            @Override
            public void onRightClick()
            {
                // Only the right button has an action; the left one does nothing beyond what the
                // dialog itself does.
                ActivityLauncher.openMarketPage(BaseActivity.this);
            }
        });
        versionTooLowDialog.show();
    }
}
