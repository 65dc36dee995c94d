/*
 * Hosts the home and "mine" tabs as two fragments in one container, swapped by switchTab, and
 * routes custom-scheme links to the diary detail or web screen. On a fresh start it opens the home
 * tab, handles the launching link, clears the material id cache and asks the server for a flag. On
 * recreation it reattaches the restored fragments and the saved tab. initData fetches the base
 * resource data, then onPageReady looks for a local diary to offer as a draft, and stopping while
 * finishing resets or cancels the shared singletons it used.
 */
package com.elrebex.diary.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.UserDiaryCache;
import com.elrebex.diary.fragment.BaseFragment;
import com.elrebex.diary.fragment.FragmentFactory;
import com.elrebex.diary.fragment.MineFragment;
import com.elrebex.diary.fragment.NewHomeFragment;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.manager.DiaryDetailNavigator;
import com.elrebex.diary.manager.DiaryLocalLoader;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.diary.manager.PatternDownloader;
import com.elrebex.diary.manager.ThemeDownloader;
import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.diary.manager.WallpaperDownloader;
import com.elrebex.diary.ui.dialog.HomeCreateWindow;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.InputMethodUtil;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryModel;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseFragmentActivity {
    @BindView(R.id.mine_menu_item)
    View mMineItem;
    @BindView(R.id.home_menu_item)
    View mHomeItem;

    /**
     * Each fragment is created lazily on the first visit to its tab and kept afterwards, so later
     * switches only show it.
     */
    private BaseFragment mineFragment;
    private BaseFragment homeFragment;

    /**
     * 0 means home and 1 means mine; written by switchTab and saved in onSaveInstanceState under
     * "current_tab".
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh launch, so link handling and the one-time cleanup run only
        // then and not when the activity is recreated.
        if (savedInstanceState == null) {
            switchTab(0);

            // scheme协议处理
            Intent intent = getIntent();
            handleSchemeIntent(intent);

            // 清除缓存的素材id列表
            MaterialIdCache.getInstance().release();

            registerLoginReceiver();
        } else {
            // After recreation the FragmentManager has already restored the fragments; picking
            // them up here lets switchTab show them instead of adding a second copy into the
            // container.
            Fragment tempFragment = getSupportFragmentManager().findFragmentByTag(NewHomeFragment.class.getName());
            if (tempFragment instanceof BaseFragment) {
                homeFragment = (BaseFragment) tempFragment;
            }

            tempFragment = getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
            if (tempFragment instanceof BaseFragment) {
                mineFragment = (BaseFragment) tempFragment;
            }

            // Falls back to the home tab when nothing was saved.
            int tabIndex = savedInstanceState.getInt("current_tab", 0);
            switchTab(tabIndex);
        }

        // 获取日记本信息
        DiaryBookManager.getInstance().fetchBooks();

        // 恢复用户信息
        UserManager.getInstance().load();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    /**
     * Returns true only when a link was acted upon: a non-null intent with data, the expected
     * scheme, and either type "diary" with a numeric id or type "web" with a non-empty url. Every
     * other case returns false, so onNewIntent can fall back to onPageReady.
     */
    private boolean handleSchemeIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri data = intent.getData();
        if (data == null) {
            return false;
        }

        String scheme = data.getScheme();
        if (!TextUtils.equals(scheme, "qingning")) {
            return false;
        }

        Uri uri = Uri.parse(data.toString().replaceFirst("//", "//diary.example?"));
        String type = uri.getQueryParameter("type");
        if (TextUtils.equals(type, "diary")) {
            // "id" is tried first, and "diaryId" is the fallback name for the same value.
            String diaryIdStr = uri.getQueryParameter("id");
            if (TextUtils.isEmpty(diaryIdStr)){
                diaryIdStr = uri.getQueryParameter("diaryId");
            }

            if (TextUtils.isEmpty(diaryIdStr)){
                return false;
            }
            long id;
            // A non-numeric id such as "abc" makes Long.valueOf throw, so the link is treated as
            // unhandled rather than opening a detail screen without a valid id.
            try {
                id = Long.valueOf(diaryIdStr);
            } catch (NumberFormatException e) {
                return false;
            }
            Intent intent1 = new Intent(this, NewDiaryDetailActivity.class);
            intent1.putExtra("EXTRA_DIARY_ID", id);
            startActivity(intent1);
        } else if (TextUtils.equals(type, "web")) {
            String urlStr = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(urlStr)) {
                return false;
            }
            Intent intent1 = new Intent(this, WebViewActivity.class);
            intent1.putExtra("KEY_URL", urlStr);
            intent1.putExtra("KEY_SHOW_BACK", true);
            startActivity(intent1);
        } else {
            return false;
        }

        return true;
    }

    @OnClick(R.id.iv_write)
    void clickEditDiary() {
        HomeCreateWindow homeCreateWindow = new HomeCreateWindow(this);
        homeCreateWindow.showWithAnimation(getWindow().getDecorView());
    }

    @OnClick(R.id.mine_menu_item)
    void clickMineItem() {
        // Acts only from the home tab, so tapping mine while already on it does nothing.
        if (currentTab == 0) {
            switchTab(1);
        }
    }

    @OnClick(R.id.home_menu_item)
    void clickHomeItem() {
        // Tapping home from mine switches tabs. Tapping it while already on home, with its
        // fragment present, asks that fragment to reload instead; the cast relies on homeFragment
        // being a NewHomeFragment.
        if (currentTab == 1 || homeFragment == null) {
            switchTab(0);
            return;
        }
        ((NewHomeFragment) homeFragment).loadDataIfVisible();
    }

    /**
     * Any index other than 1 is treated as the home tab. A fragment is added on first use and
     * shown afterwards, and both menu items' selected state is updated to match.
     */
    public void switchTab(int tabIndex) {
        currentTab = tabIndex;
        if (tabIndex == 1) {
            if (mineFragment == null) {
                // 我的页面
                mineFragment = FragmentFactory.createFragment(9);
                addFragment(R.id.fragment_container, mineFragment);
            } else {
                showFragment(mineFragment);
            }
        } else {
            if (homeFragment == null) {
                // 首页
                homeFragment = FragmentFactory.createFragment(8);
                addFragment(R.id.fragment_container, homeFragment);
            } else {
                showFragment(homeFragment);
            }
        }

        mMineItem.setSelected(tabIndex == 1);
        mHomeItem.setSelected(tabIndex == 0);
    }

    @Override
    public void initData() {
        loadBaseResUrl();
        onPageReady();
    }

    @Override
    public void onPageReady() {
        // A null observable means there is nothing to check, so no subscription is made.
        Observable<DiaryModel> observable = DiaryLocalLoader.loadLocalDiaries();
        if (observable == null) {
            return;
        }
        // Loading runs on the IO scheduler and results arrive on the main thread, where
        // showDraftTip can touch the UI. Errors are ignored, so a failed load shows no tip.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiaryModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DiaryModel diaryModel) {
                        if (diaryModel == null) {
                            return;
                        }
                        showDraftTip(diaryModel, false);
                    }
                });
    }

    private void loadBaseResUrl() {
        // The subscription is tracked through addSubscription. The whole response body is read as
        // text and stored as the base resource URL, and a read failure is only printed.
        addSubscription(DiaryApiClient.getInstance().fetchRawData().subscribe(new ApiSubscriber() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(Object object) {
                ResponseBody body = (ResponseBody) object;
                if (body != null) {
                    try {
                        String json = body.string();
                        UserDiaryCache.getInstance().setBaseResUrl(json);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // App-wide cleanup runs only when the activity is really going away, not when it is merely
        // hidden behind another screen.
        if (isFinishing()) {
            // 修复输入法内存泄露
            InputMethodUtil.fixInputMethodLeak(this);

            // 重置日记本信息
            DiaryBookManager.getInstance().reset();

            // 清除日记详情监听
            DiaryDetailNavigator.getInstance().clearListeners();

            // 清空内存中的图片
            BitmapCache.getInstance().clear();

            // 清除字体下载
            TypefaceDownloader.getInstance().cancelAll();

            // 清除壁纸下载
            WallpaperDownloader.getInstance().cancelAll();

            // 清除花纹下载
            PatternDownloader.getInstance().cancelAll();

            // 清除主题下载
            ThemeDownloader.getInstance().cancelAll();

            // 清除素材id缓存
            MaterialIdCache.getInstance().release();

            // 释放用户信息
            UserManager.getInstance().release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the same tab is shown after recreation.
        outState.putInt("current_tab", currentTab);
    }

    /**
     * Starts at 0, so the first press always comes far more than 2000 ms later and only shows the
     * toast.
     */
    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // Exits only if the previous press was under 2000 ms ago: presses at t and t+1500 close
        // the activity, while presses at t and t+2500 show the toast again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            showToast(getString(R.string.press_again_exit));
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the application context because the activity itself has just been destroyed.
        GlideHelper.with(getApplicationContext()).clearMemory();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideHelper.with((Context) this).clearMemory();
    }

    @Override
    protected void setStatusBarStyle() {
        Window window = getWindow();
        // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set because
        // the window honours setStatusBarColor only in that state.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // 内容延伸到状态栏下方，并使用深色状态栏图标
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        View view = getWindow().getDecorView();
        // OR-ing with the current visibility keeps any flags already set on the decor view.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | flags);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the new intent is not a handled link, the local draft check runs again instead.
        if (!handleSchemeIntent(intent)) {
            onPageReady();
        }
    }

    private void registerLoginReceiver() {
        // Requests a boolean flag from the API and shows the version-too-low dialog when it is
        // true; errors are ignored.
        addSubscription(DiaryApiClient.getInstance().fetchBooleanFlag().subscribe(new Subscriber<BaseResponse<Boolean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<Boolean> result) {
                if (result.getData()) {
                    showVersionTooLowDialog(true);
                }
            }
        }));
    }
}
