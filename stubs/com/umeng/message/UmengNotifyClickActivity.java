// Stand-in for Umeng push (com.umeng.message.UmengNotifyClickActivity): the screen a vendor push
// channel opens when its notification is tapped. It hands the notification body (the "body"
// extra of the intent that opened it) to onMessage, from onCreate and from onNewIntent.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliver(intent);
    }

    /** Receives the tapped notification; its body is the intent's "body" extra. */
    public void onMessage(Intent intent) {
    }

    private void deliver(Intent intent) {
        String body = intent == null ? null : intent.getStringExtra("body");
        if (body == null) {
            return;
        }
        Intent message = new Intent();
        message.putExtra("body", body);
        onMessage(message);
    }
}
