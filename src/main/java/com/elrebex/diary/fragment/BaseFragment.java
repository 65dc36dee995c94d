/*
 * Supplies the shared lifecycle for the app's fragments. onCreateView inflates the layout named by
 * getLayoutId and binds views with ButterKnife, then onActivityCreated calls initViews, initData
 * and initListeners in that order, so subclasses fill those hooks rather than overriding the
 * lifecycle methods. It saves and restores whether the fragment was hidden, pauses and resumes
 * Glide image requests as visibility changes, and runs lazyLoad at most once when the fragment is
 * shown. A lazily created loading dialog and a CompositeSubscription of Rx subscriptions are both
 * cleaned up in onDestroy. Small helpers cover the soft keyboard, toasts and starting activities.
 */
package com.elrebex.diary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.elrebex.diary.ui.dialog.LoadingProgressDialog;
import com.elrebex.m_common.util.LogUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.bumptech.glide.Glide;

import rx.subscriptions.CompositeSubscription;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment {
    // 根布局
    protected View rootView;
    /**
     * Set once the root view is inflated. loadDataIfVisible waits for it, so lazyLoad is not
     * triggered from there before the views exist.
     */
    protected boolean viewCreated;

    /**
     * Limits lazyLoad to the first time the fragment is shown with its view ready. Nothing here
     * resets it.
     */
    private boolean hasLoaded;

    /**
     * Created on the first addSubscription call and unsubscribed in onDestroy.
     */
    protected CompositeSubscription subscriptions;

    protected Bundle extraBundle;

    private int requestCode;

    protected Context context;

    /**
     * 加载中弹窗
     */
    private LoadingProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getContext();

        super.onCreate(savedInstanceState);

        // After a restore, the saved hidden flag is reapplied through a transaction, so the
        // fragment's shown or hidden state matches what it was when saved.
        if (savedInstanceState != null) {
            boolean isForceHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isForceHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //记录隐藏状态
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    public Bundle getExtraBundle() {
        return this.extraBundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layouId = getLayoutId();
        rootView = inflater.inflate(layouId, container, false);
        // Marks the view as ready for loadDataIfVisible. A subclass that inflates its own view
        // must set this too, as BaseMaterialFragment does.
        viewCreated = true;
        // 注入
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 初始化View
        initViews();
        // 获取数据
        initData();
        // 设置监听器
        initListeners();

        // super is called after the three init hooks, so the hooks run before any superclass
        // handling of this callback.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Final, so every update takes the same path. A non-null bundle replaces extraBundle before
     * onDataUpdate runs, which lets the hook read the new data. A null bundle is only logged, and
     * the hook is not called.
     */
    public final void onUpdate(Bundle bundle) {
        if (bundle != null) {
            LogUtil.debug("update :" + getTagName() + ",bundle:" + bundle.toString());
            setExtraBundle(bundle);
            onDataUpdate();
        } else {
            LogUtil.error("update : bundle is null");
        }
    }

    /**
     * when activity bundle changed
     */
    public void onDataUpdate() {

    }

    /**
     * 设置布局
     */
    public abstract int getLayoutId();

    /**
     * 初始化view
     */
    public void initViews() {

    }

    /**
     * 初始化事件
     */
    public void initListeners() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * Fragment重新可见且尚未加载过时用来加载数据
     */
    public void lazyLoad() {

    }

    /**
     * 返回键事件
     */
    public void onBackPressed() {

    }

    /**
     * 设置键盘的显示或者隐藏
     *
     * @param show 是否显示键盘
     */
    protected void toggleKeyboard(boolean show) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            // With no focused view there is no target for showSoftInput, so the keyboard is forced
            // on with toggleSoftInput instead. Hiding with no focused view does nothing.
            if (activity.getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(activity.getCurrentFocus(), 0);
            }
        } else {
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void hideKeyboard(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Works from the passed view's window token, so unlike toggleKeyboard it needs no focused
        // view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示加载中弹窗
     *
     * @param text 显示的文字
     */
    public void showLoading(String text) {
        // Skipped while the fragment is detached, since the dialog is built on the activity. The
        // dialog is created once and reused; later calls only update its message.
        if (isAdded() && getActivity() != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingProgressDialog(getActivity());
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.setMessage(text);

            // Calling again while the dialog is showing just changes its text rather than showing
            // it a second time.
            if (loadingDialog.isShowing() == false) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 关闭加载中弹窗
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (isAdded() && getActivity() != null) {
                loadingDialog.dismiss();
            }
        }
    }


    public <T> T findView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned. rootView is only set after onCreateView.
        return (T) rootView.findViewById(id);
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(getTagName(), "onActivityResult");
    }

    public String getTagName() {
        return this.getClass().getName();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible resumes the Glide image loads that were paused while hidden, and gives
        // lazyLoad its chance to run.
        if (!hidden) {
            Glide.with(this).resumeRequests();
            //判断 onActivityCreated 是否执行完，是否已经加载数据
            loadDataIfVisible();
        } else {
            Glide.with(this).pauseRequests();
        }
    }

    //加载数据
    private void loadDataIfVisible() {
        // All three must hold: visible to the user, view inflated, and not yet loaded. For
        // example, if the fragment is hidden and shown twice, lazyLoad runs only on the first
        // show.
        if (getUserVisibleHint() && viewCreated && !hasLoaded) {
            lazyLoad();
            hasLoaded = true;
        }
    }

    public void showToast(String text) {
        if (text == null) {
            return;
        }

        ToastUtil.showToast(text);
    }

    public void startActivity2(Class cls) {
        startActivityWithExtras(cls, null);
    }

    public void startActivityWithExtras(Class cls, Bundle extras) {
        Intent intent = new Intent(getContext(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    protected void addSubscription(rx.Subscription subscription) {
        // Created lazily, so fragments that never subscribe allocate nothing.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    private void unsubscribeAll() {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            // After unsubscribe, an RxJava CompositeSubscription unsubscribes any subscription
            // added to it later straight away.
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions are cancelled and the dialog dismissed before super.onDestroy, so pending
        // Rx callbacks stop before the fragment is torn down.
        unsubscribeAll();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
