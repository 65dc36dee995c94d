/*
 * Sets up process-wide services when the application starts. onCreate turns off logging, then sets
 * up storage paths, sharing, activity tracking, push registration, the background lock and the
 * crash handler, in that order. A static block installs the default pull-to-refresh header for
 * every SmartRefreshLayout before any application instance exists. The video cache server is built
 * on first request and then kept on the application instance. Push registration sends the device
 * token to the diary API when a user is logged in.
 */
package com.elrebex.diary;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.crash.CrashHandler;
import com.elrebex.diary.push.PushNotificationClickHandler;
import com.elrebex.diary.share.ShareSdkHelper;
import com.elrebex.diary.ui.base.PullRefreshHeader;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.util.ActivityHelper;
import com.elrebex.m_common.util.LogUtil;
import com.elrebex.m_common.util.StoragePaths;
import com.danikula.videocache.HttpProxyCacheServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class DiaryApplication extends BaseApplication {
    static {
        //设置下拉刷新头样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Applied to each layout that uses the default header: drag up to five times the
                // header height, a 500 ms rebound, no automatic load-more and a header height of
                // 40.
                layout.setHeaderMaxDragRate(5);
                layout.setReboundDuration(500);
                layout.setEnableAutoLoadMore(false);
                layout.setHeaderHeight(40);
                return new PullRefreshHeader(context);
            }
        });
    }

    /**
     * Null until the first getVideoCache call, then reused for the life of the process.
     */
    private HttpProxyCacheServer videoCache;

    public static Context getContext() {
        return getInstance();
    }

    public static HttpProxyCacheServer getVideoCache() {
        // The cast relies on getInstance returning this application class; the cache files go in
        // the directory StoragePaths.getBgmDir returns.
        DiaryApplication diaryApplication = (DiaryApplication)getInstance();
        if (null == diaryApplication.videoCache) {
            diaryApplication.videoCache = new HttpProxyCacheServer.Builder(diaryApplication)
                    .cacheDirectory(new File(StoragePaths.getBgmDir()))
                    .build();
        }
        return diaryApplication.videoCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.setLogEnabled(false);
        UMConfigure.setLogEnabled(false);
        // Storage paths are initialised before sharing, push and the other services set up after
        // them.
        StoragePaths.init(this);
        ShareSdkHelper.initShareSdk(this);

        ActivityHelper.init(this);

        registerPush();

        // Once register has run, the Application holds the callbacks object, so no field here
        // needs to keep it.
        BackgroundLockCallbacks backgroundLockCallbacks = new BackgroundLockCallbacks();
        backgroundLockCallbacks.register(this);

        // The crash handler is registered last, after every other set-up step in onCreate.
        CrashHandler.getInstance().register();
    }

    /**
     * 注册推送通道
     */
    private void registerPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);

        //设置通知栏显示数量
        pushAgent.setDisplayNotificationNumber(0);

        //注册推送服务，每次调用register方法都会回调该接口
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.d("DiaryApplication", "onSuccess: " + deviceToken);

                // The token is sent to the server only when it is non-empty and a user is logged
                // in; otherwise it is only written to the log.
                if (!TextUtils.isEmpty(deviceToken) && UserManager.getInstance().isLogin()) {
                    DiaryApiClient.getInstance().subscribeRaw(deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // Only the first failure argument is logged; the second is dropped.
                Log.d("DiaryApplication", "onFailure: " + s);
            }
        });

        //设置消息处理程序
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public int getSmallIconId(Context context, UMessage msg) {
                // Every push notification handled here uses this drawable as its small status-bar
                // icon.
                return R.drawable.icon_notification_bar;
            }
        });

        //设置通知处理程序
        pushAgent.setNotificationClickHandler(new PushNotificationClickHandler());

        /**
         * 调用各厂商注册方法
         */
        MiPushRegistar.register(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        // The vendor channels are registered after the main push agent is configured; the Huawei
        // channel takes no id or key in this call.
        MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        HuaWeiRegister.register(this);
    }
}
