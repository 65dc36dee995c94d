package com.elrebex.diary.push;

import android.content.Context;

import com.elrebex.diary.util.NotificationRouter;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * A tap on a push notification opens the screen its message names, the same routing the
 * notification activity uses.
 */
public class PushNotificationClickHandler extends UmengNotificationClickHandler
{
    @Override
    public void handleMessage(Context context, UMessage msg)
    {
        NotificationRouter.handlePushMessage(context, msg.getRaw().toString());
    }
}
