/*
 * Hosts the user's fragments in one container, starting with fragment type 18. It redirects to
 * LoginActivity when the user is not logged in or the intent carries a true "login" extra.
 * Fragments are created on first request through FragmentFactory, cached by type, and on later
 * requests updated with onUpdate and shown again. currentFragment is the type-18 fragment that
 * back navigation returns to. Activity results go to that fragment and to UMShareAPI.
 */
package com.elrebex.diary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ResponseResult;
import com.elrebex.diary.fragment.BaseFragment;
import com.elrebex.diary.fragment.FragmentFactory;
import com.elrebex.diary.callback.DiaryCallback;
import com.elrebex.diary.user.UserManager;
import com.umeng.socialize.UMShareAPI;

public class UserActivity extends BaseFragmentActivity implements DiaryCallback {
    private BaseFragment currentFragment;

    private SparseArray<BaseFragment> fragmentCache = new SparseArray<>();


    @Override
    public void initViews() {
        setContentView(R.layout.activity_user);
    }

    @Override
    public void initData() {
        // A true "login" extra forces the login screen even for a logged-in user.
        if (!UserManager.getInstance().isLoggedIn() || getIntent().getBooleanExtra("login", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Runs after finish; the delayed toast reads the status extra of the intent.
            showTokenError();
            return;
        }
        // The type-18 fragment is cached under the same key, so a later switchFragment(18) reuses
        // it instead of creating a second one.
        currentFragment = FragmentFactory.createFragment(18);
        addFragments(R.id.fl_login_container, 0, new BaseFragment[]{currentFragment});
        fragmentCache.put(18, currentFragment);
    }

    private void showTokenError() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The intent is read when the runnable runs, so after onNewIntent's setIntent the
                // new status is used. A status of -1 or any unlisted value shows no toast.
                int responseResult = getIntent().getIntExtra("status", -1);
                if (responseResult == ResponseResult.TOKEN_EXPIRED.getValue()) {
                    showToast(getString(R.string.login_token_expired));
                } else if (responseResult == ResponseResult.TOKEN_PARSE_ERROR.getValue()) {
                    showToast(getString(R.string.login_token_parse_error));
                } else if (responseResult == ResponseResult.TOKEN_LOGIN_ON_ORDER_DEVICE.getValue()) {
                    showToast(getString(R.string.login_on_other_device));
                }
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only currentFragment receives the result; other cached fragments do not.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

        // UMShareAPI gets every result regardless of request code.
        UMShareAPI shareAPI = UMShareAPI.get(this);
        shareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the checks below and showTokenError see the new extras.
        setIntent(intent);
        if (!UserManager.getInstance().isLoggedIn() || getIntent().getBooleanExtra("login", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            showTokenError();
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void switchFragment(int type, Bundle bundle) {
        // 去缓存池取
        BaseFragment fragment = fragmentCache.get(type);
        // 第一次需要创建
        if (fragment == null) {
            // An unknown type yields null and the request is ignored.
            BaseFragment addedFragment = FragmentFactory.createFragment(type);
            if (addedFragment == null) {
                return;
            }
            // A new fragment gets the bundle through setExtraBundle; a cached one gets it through
            // onUpdate below.
            addedFragment.setExtraBundle(bundle);
            fragmentCache.put(type, addedFragment);
            addFragment(R.id.fl_login_container, addedFragment);
            // Type 18 is normally cached already by initData, so this branch matters only if it
            // was not.
            if (type == 18) {
                currentFragment = addedFragment;
            }
        } else {
            // 更新Fragment
            fragment.onUpdate(bundle);
            showFragment(fragment);
        }
    }

    @Override
    public void backToMainFragment() {
        // currentFragment is null if initData redirected to login before creating it.
        showFragment(currentFragment);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void startActivityWithBundle(Class cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A request code of -1 means no result is expected.
        if (requestCode == -1) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // The visible fragment handles back first. If it is not the main fragment, the main
        // fragment is shown instead of leaving; otherwise, or when nothing is visible, the default
        // back behaviour runs.
        BaseFragment visibleFragment = getVisibleFragment();
        if (visibleFragment != null) {
            visibleFragment.onBackPressed();
        }

        if (visibleFragment != null && visibleFragment != currentFragment) {
            showFragment(currentFragment);
        } else {
            super.onBackPressed();
        }
    }
}
