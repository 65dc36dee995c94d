// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): no analytics service is
// available here, so page statistics are not collected and these calls do nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    private MobclickAgent() {
    }

    /** Marks a screen as shown; nothing is recorded. */
    public static void onResume(Context context) {
    }

    /** Counts an event; nothing is recorded. */
    public static void onEvent(Context context, String eventId) {
    }

    /** Counts an event with its attributes; nothing is recorded. */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    /** Marks a screen as left; nothing is recorded. */
    public static void onPause(Context context) {
    }
}
