// Stand-in for Umeng push (com.umeng.message.PushAgent): there is no push service here.
// Registration always fails (the callback's onFailure is called on the main thread); the handlers
// and settings are only kept, as no message ever arrives.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent instance;

    private int displayNotificationNumber;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts an app start for push statistics; there are none here. */
    public void onAppStart() {
    }

    /** How many notifications the bar keeps at once (0: no limit). */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    /** Asks for a device token. No push service answers, so the callback is told it failed. */
    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("unavailable", "No push service is available");
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
