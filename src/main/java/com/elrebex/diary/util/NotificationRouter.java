/*
 * Turns a push message JSON into an activity launch. handlePushMessage parses the payload with
 * Gson and picks a target screen from the notification type and the diary book and dynamic ids. It
 * then puts the same id extras on every target and chooses how to start it: directly when the app
 * is in the foreground, otherwise behind MainActivity, with PasswordVerifyActivity on top when
 * AppLockUtils reports a saved password. Any exception falls back to openMainActivity.
 */
package com.elrebex.diary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elrebex.diary.activity.CommentDetailActivity;
import com.elrebex.diary.activity.DiaryBookDetailActivity;
import com.elrebex.diary.activity.DynamicDetailActivity;
import com.elrebex.diary.activity.MainActivity;
import com.elrebex.diary.activity.NewDiaryDetailActivity;
import com.elrebex.diary.activity.PasswordVerifyActivity;
import com.elrebex.diary.activity.UserHomeActivity;
import com.elrebex.diary.activity.VipPrivilegeDetailActivity;
import com.elrebex.diary.activity.WebViewActivity;
import com.elrebex.m_common.util.DeviceInfo;
import com.elrebex.m_model.model.PushNotificationInfo;
import com.google.gson.Gson;

/**
 * 通知路由工具类
 * 统一处理推送通知的跳转逻辑
 * 应用在后台且设置了应用锁时，会先打开密码验证页面
 */
public class NotificationRouter {

    /**
     * 处理推送消息并跳转到相应页面
     *
     * @param context     上下文
     * @param messageBody 推送消息体JSON字符串
     */
    public static void handlePushMessage(Context context, String messageBody) {
        if (TextUtils.isEmpty(messageBody)) {
            return;
        }
        try {
            Gson gson = new Gson();
            PushNotificationInfo notification = gson.fromJson(messageBody, PushNotificationInfo.class);
            // A payload missing body, custom or info throws here, and the catch below opens the
            // main page instead.
            PushNotificationInfo.Body.Custom.Info info = notification.body.custom.info;

            // 如果是评论或回复类型的通知，目标ID和回复ID这两个字段需要特殊处理
            long targetId;
            long commentId;
            // For type 7 the thread to open is the parent discussion and discussId is the reply,
            // so parentDiscussId 100 and discussId 250 give EXTRA_COMMENT_ID 100 and
            // EXTRA_REPLY_ID 250. Other types use discussId as the comment id and send no reply
            // id.
            if (info.type == 7) {
                targetId = info.parentDiscussId;
                commentId = info.discussId;
            } else {
                targetId = info.discussId;
                commentId = 0;
            }

            // Type 9 only brings the app up, and does nothing at all when the app is already in
            // the foreground.
            if (info.type == 9) {
                openMainActivity(context);
                return;
            }
            Intent targetIntent;

            if (info.type == 7) {
                // 跳转到评论详情页面
                targetIntent = new Intent(context, CommentDetailActivity.class);

                // The diary book id is checked before the dynamic id, here and in the fallback
                // branches below, so a payload carrying both is treated as a diary book.
                if (info.diaryBookId > 0) {
                    targetIntent.putExtra("EXTRA_COMMENT_DETAIL_TYPE", "diary_book");
                } else if (info.userShareId > 0) {
                    targetIntent.putExtra("EXTRA_COMMENT_DETAIL_TYPE", "dynamic");
                } else { // type -> DIARY
                    targetIntent.putExtra("EXTRA_COMMENT_DETAIL_TYPE", "diary");
                }
            } else if (info.type == 6) {
                // 使用 targetUrl 加载网页
                targetIntent = new Intent(context, WebViewActivity.class);
                targetIntent.putExtra("KEY_URL", info.targetUrl);
                targetIntent.putExtra("KEY_SHOW_BACK", true);
            } else if (info.type == 3) {
                // 跳转到用户主页
                targetIntent = new Intent(context, UserHomeActivity.class);
                targetIntent.putExtra("EXTRA_USER_ID", info.userId);
            } else if (info.type == 10) {
                // 跳转到vip特惠页面
                targetIntent = new Intent(context, VipPrivilegeDetailActivity.class);
            } else if (info.diaryBookId > 0) {
                // 包含日记本ID，跳转到日记本详情页
                targetIntent = new Intent(context, DiaryBookDetailActivity.class);
            } else if (info.userShareId > 0) {
                // 包含动态ID，跳转到动态详情页
                targetIntent = new Intent(context, DynamicDetailActivity.class);
            } else { // type -> DIARY
                // 跳转到日记详情页
                targetIntent = new Intent(context, NewDiaryDetailActivity.class);
            }

            // These extras are added whichever target was chosen, including the web page and VIP
            // screens.
            targetIntent.putExtra("EXTRA_DIARY_ID", info.diaryId);
            targetIntent.putExtra("EXTRA_DIARY_BOOK_ID", info.diaryBookId);
            targetIntent.putExtra("EXTRA_FROM_NOTIFICATION", true);
            targetIntent.putExtra("EXTRA_PUSH_TYPE", info.type);
            targetIntent.putExtra("EXTRA_DYNAMIC_ID", info.userShareId);
            targetIntent.putExtra("EXTRA_COMMENT_ID", targetId);
            if (commentId != 0) {
                // 如果是新的回复评论type，传入新的回复Id
                targetIntent.putExtra("EXTRA_REPLY_ID", commentId);
            }
            // Starting an activity from a context that is not an Activity, such as a service or
            // receiver, requires NEW_TASK.
            if (!(context instanceof Activity)) {
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // 根据应用锁状态和前后台状态处理跳转
            if (DeviceInfo.isAppInForeground(context)) {
                // 1. 应用在前台，直接启动目标页面
                context.startActivity(targetIntent);
            } else {
                // 2. 应用在后台
                Intent mainIntent = new Intent(context, MainActivity.class);
                if (!(context instanceof Activity)) {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // A password counts only when it is stored as exactly four digits.
                if (AppLockUtils.hasPassword()) {
                    // 应用锁已启用，在主页和目标页面之上打开密码验证页面
                    Intent lockIntent = new Intent(context, PasswordVerifyActivity.class);
                    if (!(context instanceof Activity)) {
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // startActivities builds the back stack in array order with the last intent on
                    // top: the lock screen shows first, then the target, and going back from the
                    // target returns to MainActivity.
                    Intent[] intentsToStart = {mainIntent, targetIntent, lockIntent};
                    context.startActivities(intentsToStart);
                } else {
                    // 应用锁未启用，正常跳转即可
                    Intent[] intentsToStart = {mainIntent, targetIntent};
                    context.startActivities(intentsToStart);
                }
            }
        } catch (Exception exception) {
            openMainActivity(context);
            exception.printStackTrace();
        }
    }

    /**
     * 打开主页面
     * @param context
     */
    private static void openMainActivity(Context context) {
        // 如果应用在前台，无需跳转主页面
        if (DeviceInfo.isAppInForeground(context)) {
            return;
        }

        // 正常打开主页面
        Intent targetIntent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(targetIntent);
    }
}
