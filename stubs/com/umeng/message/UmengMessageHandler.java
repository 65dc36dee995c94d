// Stand-in for Umeng push (com.umeng.message.UmengMessageHandler): decides how an arriving
// message is shown in the notification bar. No push service exists here, so it is never asked.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /** The small icon of the notification; by default the application's own icon. */
    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }
}
