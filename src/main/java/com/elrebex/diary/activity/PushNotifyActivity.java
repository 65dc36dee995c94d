/*
 * Opens when a push notification is tapped and forwards its `body` to `NotificationRouter`. If the
 * task was reopened from recents, it starts `SplashActivity` instead, so an old push is not routed
 * again. It closes itself on every path, and it neither saves nor restores instance state.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elrebex.diary.R;
import com.elrebex.diary.util.NotificationRouter;
import com.umeng.message.UmengNotifyClickActivity;

/**
 * 推送拦截Activty
 */
public class PushNotifyActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notify);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The flag is read from the launching Intent (`getIntent`), not from the `intent` argument
        // that carries the message.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // 从最近任务启动时改为启动闪屏页
            Intent intentSplash = new Intent(this, SplashActivity.class);
            startActivity(intentSplash);
            finish();
            return;
        }

        String body = intent.getStringExtra("body");
        // An empty body closes this screen without routing.
        if(TextUtils.isEmpty(body)) {
            finish();
            return;
        }

        // Routing is posted to the main looper and `finish` comes after it, so this screen is
        // still alive as the `Context` passed to `handlePushMessage`.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NotificationRouter.handlePushMessage(PushNotifyActivity.this, body);
                finish();
            }
        });
    }

    /**
     * An empty body without a `super` call, so no view or fragment state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * The matching empty restore: nothing is read back from `savedInstanceState`.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }
}
