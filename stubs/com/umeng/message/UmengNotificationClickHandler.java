// Stand-in for Umeng push (com.umeng.message.UmengNotificationClickHandler): what happens when the
// user taps a push notification. The app's handler extends it and overrides handleMessage. No
// push service exists here, so no notification is ever tapped.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** Handles a tapped notification; by default nothing happens. */
    public void handleMessage(Context context, UMessage msg) {
    }
}
