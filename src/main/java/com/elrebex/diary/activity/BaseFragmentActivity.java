/*
 * Abstract base activity that gives its subclasses status bar styling, fragment add/show/hide
 * helpers, loading and tip dialogs, RxJava subscription cleanup and reactions to local login
 * broadcasts. onCreate reports app start to the push agent, applies optional fullscreen, then runs
 * the subclass hooks initViews, initData and initListeners in that order, and only afterwards
 * styles the status bar. The login receiver is registered in onResume and unregistered in onPause,
 * so broadcasts are handled only while the activity is in the foreground. mStateSaved is set in
 * onSaveInstanceState and cleared in onResume, and every fragment add/show/hide helper returns
 * early while it is true.
 */
package com.elrebex.diary.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elrebex.diary.R;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.fragment.BaseFragment;
import com.elrebex.diary.manager.DiaryLocalLoader;
import com.elrebex.diary.ui.dialog.BaseTipDialog;
import com.elrebex.diary.ui.dialog.LoadingProgressDialog;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ActivityHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.DiaryModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

public abstract class BaseFragmentActivity extends FragmentActivity
{
    /**
     * Null until addSubscription first runs; unsubscribed in onDestroy.
     */
    protected CompositeSubscription mSubscription;
    private LoadingProgressDialog mLoadingDialog;
    /**
     * True from onSaveInstanceState until the next onResume, so no fragment transaction is started
     * after the state has been saved.
     */
    protected boolean mStateSaved = false;
    /**
     * Created on the first showDraftTip call and reused by later calls.
     */
    private BaseTipDialog mExitTipDialog;

    /**
     * Dispatches the four actions added in registerLoginReceiver; an intent with a null or empty
     * action is ignored, and unknown actions fall through to the empty default.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "ACTION_USER_UN_LOGIN":
                    handleUnLogin(intent);
                    break;
                case "ACTION_USER_LOGIN":
                    onUserLogin();
                    break;
                case "ACTION_USER_LOGIN_OUT":
                    onUserLoginOut();
                    break;
                case "ACTION_APP_VERSION_TOO_LOW":
                    // Version prompts triggered by broadcast are always the non-forced variant, so
                    // the user can decline them.
                    showVersionTooLowDialog(false);
                    break;
                default:
            }
        }
    };

    /**
     * Hook for the ACTION_USER_LOGIN broadcast; empty here, subclasses override it.
     */
    public void onUserLogin() {

    }

    public void onUserLoginOut() {

    }

    /**
     * Used only on API 23 and above by setStatusBarStyle; subclasses override it, as
     * BgmSelectedActivity does.
     */
    public int getStatusBarColor() {
        return Color.parseColor("#d2f5ee");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent.getInstance(this).onAppStart();

        // 设置全屏
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ActivityHelper.onActivityCreated(this);

        // Views are built first so initData can fill them and initListeners can attach to them.
        initViews();
        initData();
        initListeners();

        // Runs after initViews so applyTranslucentStatusBar finds the content view's first child
        // and can pad it.
        setupStatusBar();
    }

    /**
     * Subclasses return true to have FLAG_FULLSCREEN set in onCreate.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Colors the bar with getStatusBarColor and ORs in the light-status-bar flag so icons draw
     * dark, keeping any visibility flags already set on the decor view.
     */
    protected void setStatusBarStyle() {
        Window window = getWindow();
        window.setStatusBarColor(getStatusBarColor());
        // flag设置状态栏字体颜色为黑色
        View decor = window.getDecorView();
        int systemUiVisibility = decor.getSystemUiVisibility();
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Makes the status bar translucent, pushes the first content child down by the status bar
     * height so it is not drawn under the bar, and appends a bar-height view with the status bar
     * drawable over the top of the content; returns early if there is no content container.
     */
    protected void applyTranslucentStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View child = content.getChildAt(0);
        if (child != null) {
            child.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
        }
        View statusBarView = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight());
        statusBarView.setBackgroundResource(R.drawable.status_bar_background);
        content.addView(statusBarView, lp);
    }

    private void setupStatusBar() {
        // API 23+ gets a solid colored bar with dark icons, API 21 and 22 get the translucent
        // overlay, and below 21 the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarStyle();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyTranslucentStatusBar();
        }
    }

    /**
     * Called on every onResume and paired with the unregister in onPause.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_USER_UN_LOGIN");
        intentFilter.addAction("ACTION_USER_LOGIN");
        intentFilter.addAction("ACTION_USER_LOGIN_OUT");
        intentFilter.addAction("ACTION_APP_VERSION_TOO_LOW");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter);
    }

    public void showToast(String message) {
        // Null is replaced so ToastUtil never receives null.
        if (message == null) {
            message = "";
        }
        ToastUtil.showToast(message);
    }

    /**
     * 往Activity里面添加多个Fragment，只显示targetIndex对应的Fragment
     */
    public void addFragments(int layoutRes, int targetIndex, BaseFragment... fragments) {
        // Adds every non-null fragment to the container in one transaction and hides all but the
        // one at targetIndex; e.g. with three fragments and targetIndex 1, fragments 0 and 2 are
        // hidden. The index counts null entries too, and an out-of-range targetIndex leaves every
        // added fragment hidden.
        if (mStateSaved) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            BaseFragment fragment = fragments[i];
            if (fragment == null) {
                continue;
            }
            transaction.add(layoutRes, fragment, fragment.getTagName());
            if (i != targetIndex) {
                // 除去目标Fragment，其他均隐藏
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void addFragment(int layoutRes, BaseFragment fragment) {
        if (mStateSaved) {
            return;
        }
        // 隐藏所有Fragment
        hideAllFragments();
        // Hiding has already happened, so passing null just clears whatever fragment was visible.
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(layoutRes, fragment, fragment.getTagName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Unlike addFragment this adds nothing; it hides the visible fragments and then shows the
     * given one.
     */
    public void showFragment(BaseFragment fragment) {
        if (mStateSaved) {
            return;
        }
        // 隐藏所有Fragment
        hideAllFragments();
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides only fragments that are resumed, not hidden and have a true user-visible hint, which
     * is the same test getVisibleFragment uses.
     */
    public void hideAllFragments() {
        if (mStateSaved) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * Returns the first BaseFragment in fragment manager order that passes the visibility test, or
     * null if none does; unlike the other helpers it does not check mStateSaved.
     */
    public BaseFragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment && fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so broadcasts sent while paused are not
        // received.
        registerLoginReceiver();

        // 友盟中的Resume
        MobclickAgent.onResume(this);

        // Cleared so the fragment helpers work again once the activity is back in the foreground.
        mStateSaved = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }

        // 友盟中的Pause
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so it is not left attached to the
        // finishing window.
        dismissLoading();
        super.onDestroy();

        // Cancels all work registered through addSubscription.
        unsubscribeAll();
    }

    /**
     * Logs out through LoginHelper, then opens the user activity with the status code from
     * EXTRA_API_STATUS, or -1 when that extra is absent.
     */
    public void handleUnLogin(Intent intent) {
        LoginHelper.onLogout(this);

        int statusCode = intent.getIntExtra("EXTRA_API_STATUS", -1);
        ActivityLauncher.startUserActivityWithStatus(this, true, statusCode);
    }

    /**
     * Subscriptions added here stay alive until onDestroy unsubscribes the whole composite.
     */
    protected void addSubscription(Subscription s) {
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(s);
    }

    private void unsubscribeAll() {
        // Only unsubscribes when at least one subscription was added; once unsubscribed, a
        // CompositeSubscription unsubscribes anything added to it later.
        if (mSubscription != null && mSubscription.hasSubscriptions()) {
            mSubscription.unsubscribe();
            Log.e(getClass().getSimpleName(), "unSubscribe: mSubscription null");
        }
    }

    /**
     * Called from onCreate before initData and initListeners and before the status bar is styled.
     */
    public abstract void initViews();

    public void initListeners() {

    }

    public abstract void initData();

    /**
     * The dialog can be cancelled with back but never by touching outside it.
     */
    public void showLoading(String text) {
        showLoadingDialog(text, true);
    }

    /**
     * A single dialog is created on the first call and reused; each call updates cancelability,
     * title and message before showing it.
     */
    public void showLoadingDialog(String text, boolean cancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }

        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setTitle("提示");
        mLoadingDialog.setMessage(text);
        mLoadingDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created or it is not showing.
     */
    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Asks whether to continue editing a draft: the left button starts
     * DiaryLocalLoader.migrateStorageAsync, the right one opens the draft. Back and outside
     * touches are disabled, so one of the two buttons closes it.
     */
    public void showDraftTip(final DiaryModel diaryModel, boolean isDraftTipFirst) {
        if (mExitTipDialog == null) {
            mExitTipDialog = new BaseTipDialog(this);
        }
        String leftText = getResources().getString(R.string.cancel);
        String tipText =getResources().getString(R.string.continue_edit_tip);
        String rightText = getResources().getString(R.string.continue_edit);

        mExitTipDialog.setCancelable(false);
        mExitTipDialog.setCanceledOnTouchOutside(false);
        mExitTipDialog.setTexts(tipText, leftText, rightText);
        // Each call installs a new listener bound to this call's diaryModel, replacing the
        // previous one.
        mExitTipDialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {
                mExitTipDialog.cancel();
                DiaryLocalLoader.migrateStorageAsync();
            }

            @Override
            public void onRightClick() {
                mExitTipDialog.cancel();
                openDiaryDraft(diaryModel);
            }
        });
        mExitTipDialog.show();
    }

    /**
     * Launches the diary for a result via ActivityLauncher, then stores false under
     * PREF_NEED_DRAFT_TIP.
     */
    protected void openDiaryDraft(DiaryModel diaryModel) {
        ActivityLauncher.startDiaryForResult(this, diaryModel);
        SharedPrefs.putBoolean("PREF_NEED_DRAFT_TIP" ,false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before super so the flag is already true while fragments save their state.
        mStateSaved = true;
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onTrimMemory(int level) {
        // Glide receives the trim level, while the local bitmap cache is emptied completely at any
        // level.
        super.onTrimMemory(level);

        // 清理Glide的缓存
        GlideHelper.with((Context) this).onTrimMemory(level);
        // 清理本地的Bitmap缓存
        BitmapCache.getInstance().clear();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // 清理Glide的缓存
        GlideHelper.with((Context) this).onLowMemory();
        // 清理本地的Bitmap缓存
        BitmapCache.getInstance().clear();
    }

    /**
     * With isForceUpdate true the left button is removed and back, outside touch and
     * dismiss-on-click are all disabled, so the dialog stays up after tapping upgrade; with false
     * the user can decline or dismiss it.
     */
    protected void showVersionTooLowDialog(boolean isForceUpdate) {
        BaseTipDialog dialog = new BaseTipDialog(this);
        String tip = "当前APP版本较低，无法使用最新功能，现在去升级版本吗？";
        String leftText = !isForceUpdate ? "暂不" : null;
        String rightText = "升级";
        dialog.setTexts(tip, leftText, rightText);
        dialog.setCanceledOnTouchOutside(!isForceUpdate);
        dialog.setCancelable(!isForceUpdate);
        dialog.setDismissOnClick(!isForceUpdate);
        dialog.setOnTipClickListener(new BaseTipDialog.OnTipClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // 打开应用商店
                ActivityLauncher.openMarketPage(BaseFragmentActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onPageReady() {
    }
}
