package com.elrebex.diary.ui.message;

import android.content.Context;

/**
 * The notifications tab of the message screen: likes, collects, follows and system messages.
 */
public class NotificationPage extends BaseMessagePager {

    public NotificationPage(Context context) {
        // Page type 0; the base pager's empty-state text fits notifications.
        super(context, 0);
    }
}
