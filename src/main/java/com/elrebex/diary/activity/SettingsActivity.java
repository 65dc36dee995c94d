/*
 * Runs the settings screen. ButterKnife binds its rows, and each tap is routed to a screen, a
 * dialog or a network call. Some rows go through the shared onClick dispatcher registered in
 * initListeners, and the rest go through @OnClick methods wired by the binding class. The recycle
 * bin, account, password and notification rows first send a logged-out user to the user screen.
 * The cache size is computed on an IO thread and shown in the cache row. The logout row's
 * visibility is refreshed on every resume.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.manager.FileUtils;
import com.elrebex.diary.ui.dialog.NotificationTipDialog;
import com.elrebex.diary.ui.dialog.OptionPopupWindow;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.ui.home.SettingItemView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.ClipboardUtil;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.diary.util.TitleBarUtil;
import com.elrebex.diary.util.UrlUtil;
import com.elrebex.m_common.util.ActivityHelper;
import com.elrebex.m_common.util.FileUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_common.util.ZipUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryModel;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.ResponseBody;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener so every row registered in initListeners reaches the single
 * onClick below, which tells them apart by comparing view references.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Shown or hidden by updateLogoutVisibility on each onResume, not at bind time.
     */
    @BindView(R.id.tv_login_out)
    TextView mLoginOut;
    @BindView(R.id.item_feedback)
    SettingItemView mItemFeedback;
    @BindView(R.id.item_multi_language)
    SettingItemView mItemLanguage;
    @BindView(R.id.item_clear_cache)
    SettingItemView mItemCleanCache;
    /**
     * Hidden in initView but still given a click listener in initListeners, so its dialog can only
     * open if the row is made visible.
     */
    @BindView(R.id.item_url_switch)
    SettingItemView mItemUrlSwitch;
    @BindView(R.id.item_encourage)
    SettingItemView mItemEncourage;
    @BindView(R.id.item_question)
    SettingItemView mItemQuestion;
    @BindView(R.id.item_upload)
    SettingItemView mItemUpload;

    @Override
    public void initView() {
        // setContentView must come before ButterKnife.bind, because binding looks up each
        // @BindView id in the inflated layout and fails on a missing one.
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        TitleBarUtil.setupTitle(this, getString(R.string.setting));
        // Runs right after binding, so the URL switch row never appears even though the layout
        // contains it.
        mItemUrlSwitch.setVisibility(View.GONE);
    }

    /**
     * Fills the two rows whose text depends on runtime state: the cache size, which arrives
     * asynchronously, and the current language.
     */
    @Override
    public void initData() {
        // 加载缓存大小
        loadCacheSize();

        updateLanguageDesc();
    }

    /**
     * Shows the familiar label only when the current locale equals FAMILIAR_LOCALE. Any other
     * locale, including one outside the two offered options, shows the complex label.
     */
    private void updateLanguageDesc()
    {
        Locale locale = ActivityHelper.getCurrentLocale();
        String desc;
        if (ActivityHelper.FAMILIAR_LOCALE.equals(locale))
        {
            desc = getString(R.string.familiar);
        }
        else
        {
            desc = getString(R.string.complex);
        }

        mItemLanguage.setDesc(desc);
    }

    /**
     * Called from onResume, so returning from a login or logout screen updates the row without
     * rebuilding the activity.
     */
    private void updateLogoutVisibility()
    {
        if (UserManager.getInstance().isLoggedIn())
        {
            mLoginOut.setVisibility(View.VISIBLE);
        }
        else
        {
            mLoginOut.setVisibility(View.GONE);
        }
    }

    /**
     * 加载缓存大小
     */
    private void loadCacheSize() {
        // The directory is read on Schedulers.io and the result is delivered on the main thread,
        // where the row is updated. If the root directory does not exist, nothing is emitted and
        // the row keeps its previous text.
        Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> stringEmitter) {
                // 得到缓存的路径。
                File file = new File(StoragePaths.getRootDir());
                if(file.exists())
                {
                    // 读取该路径下的文件夹大小。
                    String cacheSize = FileUtils.readFileText(file);
                    stringEmitter.onNext(cacheSize);
                }
                // Reached whether or not a size was emitted, so the stream ends in both cases.
                stringEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    // Errors are dropped here, so a failed read leaves the cache row text
                    // unchanged.
                    @Override
                    public void onError(Throwable t)
                    {

                    }

                    @Override
                    public void onNext(String cache)
                    {
                        // Runs on the main thread because of observeOn above, which setDesc
                        // requires.
                        mItemCleanCache.setDesc(cache);
                    }
                });
    }

    @Override
    public void initListeners() {
        mItemUrlSwitch.setOnClickListener(this);
        mItemFeedback.setOnClickListener(this);
        mItemLanguage.setOnClickListener(this);
        mItemCleanCache.setOnClickListener(this);
        mItemEncourage.setOnClickListener(this);
        mLoginOut.setOnClickListener(this);
        mItemQuestion.setOnClickListener(this);
        mItemUpload.setOnClickListener(this);
    }

    /**
     * Has a two-level gate: a logged-out user goes to the user screen, and a logged-in user who is
     * not a VIP sees the VIP detail dialog instead of the recycle bin.
     */
    @OnClick(R.id.item_recycle_bin)
    void clickRecycleBin()
    {
        if (!UserManager.getInstance().isLoggedIn())
        {
            ActivityLauncher.startUserActivity(this, false);
            return;
        }

        if (UserManager.getInstance().isVipUser())
        {
            startActivity(new Intent(this, RecycleBinActivity.class));
        }
        else
        {
            VipPrivilegeDialog.VipDialogLauncher.openVipDetail(this);
        }
    }

    @OnClick(R.id.item_about)
    void clickAbout()
    {
        startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
    }

    /**
     * Uses the same login gate as clickRecycleBin; only logged-in users reach account management.
     */
    @OnClick(R.id.item_account)
    void clickAccountManager()
    {
        if (!UserManager.getInstance().isLoggedIn())
        {
            ActivityLauncher.startUserActivity(this, false);
            return;
        }

        startActivity(new Intent(SettingsActivity.this, AccountManagerActivity.class));
    }

    /**
     * Uses the same login gate; only logged-in users reach the password screen.
     */
    @OnClick(R.id.item_password)
    void clickPassword()
    {
        if (!UserManager.getInstance().isLoggedIn())
        {
            ActivityLauncher.startUserActivity(this, false);
            return;
        }

        startActivity(new Intent(SettingsActivity.this, PasswordManagerActivity.class));
    }

    @OnClick(R.id.item_material_publish)
    void clickMaterialPublish()
    {
        publishMaterial();
    }

    /**
     * After the login gate, this checks the system-level notification switch for the app. If that
     * switch is off, a tip dialog replaces the notification settings screen, whatever the in-app
     * settings say.
     */
    @OnClick(R.id.item_notification)
    void clickNotification()
    {
        if (!UserManager.getInstance().isLoggedIn())
        {
            ActivityLauncher.startUserActivity(this, false);
            return;
        }

        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpened = notification.areNotificationsEnabled();
        if (!isOpened)
        {
            showNotificationTip();
        }
        else
        {
            startActivity(new Intent(SettingsActivity.this, NotificationSettingActivity.class));
        }
    }

    private void showNotificationTip()
    {
        NotificationTipDialog notificationTipDialog = new NotificationTipDialog(SettingsActivity.this);
        notificationTipDialog.show();
    }

    /**
     * Views are compared by identity against the bound fields, so a view that is not one of these
     * fields falls through every branch and is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == mItemFeedback) {
            openActivity(FeedbackActivity.class);
        }  else if (view == mItemLanguage) {
            showLanguageDialog();
        } else if (view == mItemCleanCache) {
            // 清除缓存
            FileUtils.clearCache(this);

            // 提示用户已经清除缓存
            showToast(String.format(getString(R.string.clear_cache_tips), mItemCleanCache.getDesc()));

            // 清零后再次统计大小
            loadCacheSize();
        } else if (view == mLoginOut) {
            // Logout calls fetchRawPayload, and both onNext and onError call logoutAndExit. The
            // local logout and the finish happen whether the request succeeds or fails.
            showLoading("正在退出登录");

            DiaryApiClient.getInstance().fetchRawPayload()
                    .subscribe(new Subscriber<ResponseBody>()
                    {
                        @Override
                        public void onCompleted()
                        {

                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            logoutAndExit();
                        }

                        @Override
                        public void onNext(ResponseBody responseBody)
                        {
                            logoutAndExit();
                        }
                    });
        } else if (view == mItemUrlSwitch) {
            showUrlSwitchDialog();
        } else if (view == mItemEncourage) {
            ActivityLauncher.openMarketPage(this);
        } else if (view == mItemQuestion) {
            // Opens the shared web view screen with the problem page address under the KEY_URL
            // extra.
            Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
            intent.putExtra("KEY_URL", UrlUtil.buildProblemUrl());
            startActivity(intent);
        } else if (view == mItemUpload) {
            // The file name carries the current time in milliseconds, for example files dir plus
            // /draft-<millis>.zip. Each upload therefore gets a new archive path outside the draft
            // folder being zipped.
            String draftPath = getFilesDir() + "/draft-" + System.currentTimeMillis() + ".zip";
            // Zipping runs on a new thread, and doOnSubscribe shows the loading dialog on the
            // subscribing thread. flatMap turns the single emitted path into the upload request,
            // and the subscriber deletes the archive whether the upload succeeds or fails.
            Observable.<String>create(emitter -> compressDraft(draftPath, emitter), Emitter.BackpressureMode.NONE)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading("上传中...");
                        }
                    })
                    .flatMap(new Func1<String, Observable<BaseResponse<String>>>() {
                        @Override
                        public Observable<BaseResponse<String>> call(String s) {
                            return uploadDraft(s);
                        }

                        private Observable<BaseResponse<String>> uploadDraft(String draftPath) {
                            return DiaryApiClient.getInstance().uploadFile(draftPath);
                        }
                    })
                    .subscribe(new ApiSubscriber<BaseResponse<String>>() {
                        @Override
                        public void onNext(BaseResponse<String> response) {
                            // The local archive is deleted once the upload response arrives. The
                            // response data is then copied to the clipboard.
                            FileUtil.deleteFile(draftPath);

                            ToastUtil.showToast("上传成功，地址已复制到粘贴板");
                            ClipboardUtil.copyToClipboard(SettingsActivity.this, response.getData(), false);
                            dismissLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // super.onError runs ApiSubscriber's own error handling first. The
                            // archive is removed and the dialog closed afterwards.
                            super.onError(e);

                            FileUtil.deleteFile(draftPath);
                            dismissLoading();
                        }
                    });
        }
    }

    /**
     * Emits draftPath exactly once and then completes, which gives the flatMap a single upload. If
     * zipping fails, the error is emitted instead and nothing is uploaded.
     */
    private void compressDraft(String draftPath, Emitter emitter) {
        // The source is the draft folder in internal storage. draftPath sits beside that folder
        // rather than inside it, so the archive is never part of its own input.
        final String draftDirPath = this.getFilesDir() + "/draft/";
        try {
            ZipUtil.zip(draftDirPath, draftPath, true);
        } catch (IOException e) {
            e.printStackTrace();
            emitter.onError(e);
            return;
        }

        emitter.onNext(draftPath);
        emitter.onCompleted();
    }


    // 退出登陆，并且退出设置界面
    private void logoutAndExit() {
        // The local logout runs before finish, and the dialog is dismissed while the activity is
        // still alive.
        LoginHelper.onLogout(this);
        dismissLoading();
        finish();
    }

    // 语言选择对话框
    private void showLanguageDialog() {
        // Items are added in a fixed order: index 0 is familiar and index 1 is complex, matching
        // the position checks in onItemClick.
        OptionPopupWindow.Builder builder = new OptionPopupWindow.Builder(this);
        builder.addItem(getString(R.string.familiar));
        builder.addItem(getString(R.string.complex));
        builder.setListener(new OptionPopupWindow.OptionWindowListener()
        {
            @Override
            public void onItemClick(OptionPopupWindow window, String text, int position, Object object)
            {
                window.dismiss();
                // Position 0 maps to FAMILIAR_LOCALE, and any other position maps to
                // COMPLEX_LOCALE.
                if (position == 0)
                {
                    mItemLanguage.setDesc(SettingsActivity.this.getString(R.string.familiar));
                    // The locale is applied and the task restarted only when needsLocaleChange
                    // says so. Picking the language already in use just updates the row text.
                    if (ActivityHelper.needsLocaleChange(SettingsActivity.this, ActivityHelper.FAMILIAR_LOCALE))
                    {
                        ActivityHelper.applyLocale(SettingsActivity.this, ActivityHelper.FAMILIAR_LOCALE);
                        restartMainActivity();
                    }
                }
                else
                {
                    mItemLanguage.setDesc(SettingsActivity.this.getString(R.string.complex));
                    if (ActivityHelper.needsLocaleChange(SettingsActivity.this, ActivityHelper.COMPLEX_LOCALE))
                    {
                        ActivityHelper.applyLocale(SettingsActivity.this, ActivityHelper.COMPLEX_LOCALE);
                        restartMainActivity();
                    }
                }
            }

            @Override
            public void onCancel()
            {

            }

            @Override
            public void onDismiss2()
            {

            }
        });

        builder.build().show();
    }


    // Url切换对话框
    private void showUrlSwitchDialog() {
        OptionPopupWindow.Builder builder = new OptionPopupWindow.Builder(this);
        builder.addItem(getString(R.string.release_rounter));
        builder.addItem(getString(R.string.debug_rounter));
        builder.setListener(new OptionPopupWindow.OptionWindowListener() {
            @Override
            public void onItemClick(OptionPopupWindow window, String text, int position, Object object) {
                window.dismiss();
                // Clears the API client singleton before storing the new base URL and test flag in
                // SharedPrefs.
                DiaryApiClient.getInstance().clearInstance();
                if (position == 0) {
                    // Position 0 selects the release address and turns test mode off; any other
                    // position selects the test address and turns it on.
                    SharedPrefs.putString("PREF_BASE_URL", "https://api.journal.example");
                    SharedPrefs.putBoolean("PREF_TEST_MODE", false);
                    mItemUrlSwitch.setDesc("https://api.journal.example");
                    showToast("切换成功：" + "https://api.journal.example");
                } else {
                    SharedPrefs.putString("PREF_BASE_URL", "https://api-test.journal.example");
                    SharedPrefs.putBoolean("PREF_TEST_MODE", true);
                    mItemUrlSwitch.setDesc("https://api-test.journal.example");
                    showToast("切换成功：" + "https://api-test.journal.example");
                }

                // 刷新账号信息
                UserManager.getInstance().refreshUser();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss2() {

            }
        });

        builder.build().show();
    }

    // 重启MainActivity
    private void restartMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every activity in the task, this one included,
        // so MainActivity starts fresh under the newly applied locale.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void publishMaterial()
    {
        // The request is handed to addSubscription. On success, the fetched model is passed to the
        // detail screen with EXTRA_DIARY_ALLOW_USE set to false.
        addSubscription(DiaryApiClient.getInstance().fetchDiary(2746405894307904l)
                .subscribe(new ApiSubscriber<BaseResponse<DiaryModel>>()
                {
                    @Override
                    public void onNext(BaseResponse<DiaryModel> diaryModelBaseResponse)
                    {
                        Intent intent = new Intent(SettingsActivity.this, NewDiaryDetailActivity.class);
                        intent.putExtra("EXTRA_DIARY_DETAIL_MODEL", diaryModelBaseResponse.getData());
                        intent.putExtra("EXTRA_DIARY_ALLOW_USE", false);
                        startActivity(intent);
                    }
                }));

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground, so a login state changed on another screen is
        // reflected in the logout row.
        updateLogoutVisibility();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the share SDK's resources held for this activity once the activity is
        // destroyed.
        UMShareAPI.get(this).release();
    }
}
