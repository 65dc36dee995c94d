/*
 * Hosts the template fragment built by FragmentFactory and closes itself on several signals: a
 * local ACTION_TEMPLATE_ACTIVITY_NEED_FINISH broadcast, opening a draft, handling an unlogged
 * state, or a result for request code 1014, which it passes back to its caller. initViews adds the
 * fragment and registers with MaterialIdCache, initData registers the broadcast receiver and
 * checks for a one-time draft tip, and onDestroy undoes both registrations. Secondary id lists
 * from the cache are forwarded to every hosted BaseMaterialFragment.
 */
package com.elrebex.diary.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.elrebex.diary.R;
import com.elrebex.diary.ScreenDimens;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.fragment.BaseMaterialFragment;
import com.elrebex.diary.fragment.FragmentFactory;
import com.elrebex.diary.manager.DiaryLocalLoader;
import com.elrebex.diary.manager.MaterialIdCache;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.DiaryModel;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TemplateActivity extends BaseFragmentActivity implements MaterialIdCache.IdListListener {
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void initViews() {
        setContentView(R.layout.activity_template);
        // The blank-template flag is put in first, so an extra with the same key in the launching
        // intent overrides it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_NEED_BLANK_TEMPLATE", true);
        if(getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        // A recreated activity already holds the restored fragment.
        if (getSupportFragmentManager().findFragmentById(com.elrebex.m_common.R.id.container) == null) {
            addFragment(com.elrebex.m_common.R.id.container, FragmentFactory.createFragment(16, bundle));
        }
        // This registration is undone by removeListener in onDestroy.
        MaterialIdCache.getInstance().addListener(this);
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter("ACTION_TEMPLATE_ACTIVITY_NEED_FINISH");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
        onPageReady();
    }

    @Override
    public void onPageReady() {
        // The flag is cleared before loading, so the tip shows at most once each time the
        // preference is set, even if loading fails.
        boolean tip = SharedPrefs.getBoolean("PREF_NEED_DRAFT_TIP", false);
        if(tip) {
            SharedPrefs.putBoolean("PREF_NEED_DRAFT_TIP", false);
            // 读取草稿日记列表
            DiaryLocalLoader.loadLocalDiaryBooks()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        // Load errors are ignored, and no tip appears.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object obj) {
                            handleDiaryBooks((List<DiaryBookDiaryModel>) obj);
                        }
                    });
        }
    }

    public void handleDiaryBooks(List<DiaryBookDiaryModel> bookDiaryModels) {
        // Only the first entry of the loaded list is offered in the tip.
        if(bookDiaryModels != null && bookDiaryModels.size() > 0) {
            DiaryModel diaryModel = bookDiaryModels.get(0);
            if(diaryModel != null) {
                showDraftTip(diaryModel, true);
            }
        }
    }

    @Override
    protected void openDiaryDraft(DiaryModel diaryModel) {
        super.openDiaryDraft(diaryModel);

        // The activity closes after the parent has opened the draft.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        MaterialIdCache.getInstance().removeListener(this);
    }

    @Override
    public void handleUnLogin(Intent data) {
        // 重写退出
        super.handleUnLogin(data);
        finish();
    }

    @Override
    public boolean isFullScreen() {
        return ScreenDimens.isNarrowScreen();
    }

    @Override
    protected void setStatusBarStyle() {
        // On narrow screens the activity is full screen, and both status-bar styling steps are
        // skipped.
        if(isFullScreen()) {
            return;
        }

        super.setStatusBarStyle();
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void applyTranslucentStatusBar() {
        if(isFullScreen()) {
            return;
        }

        super.applyTranslucentStatusBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are forwarded unchanged to this activity's caller before it
        // closes.
        if(requestCode == 1014) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onPrimaryIdsLoaded(String key, List<Long> idList, int secondaryItemSize) {
    }

    @Override
    public void onSecondaryIdsLoaded(String key, List<Long> idList, int secondaryItemSize) {
        // Each attached BaseMaterialFragment receives the update; other fragments are skipped.
        for(Fragment fragment : getSupportFragmentManager().getFragments()) {
            if(fragment instanceof BaseMaterialFragment) {
                ((BaseMaterialFragment)fragment).updateMaterialList(key, idList, secondaryItemSize);
            }
        }
    }
}
