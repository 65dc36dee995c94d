/*
 * Builds explicit Intents for the app's screens and starts them, packing each target's arguments
 * as extras under fixed string keys. Diary editing and material detail use startActivityForResult
 * with request codes 1014 and 1010, so their results return to the calling Activity's
 * onActivityResult. The other methods start the screen directly. Several entry points check for
 * null, then delegate to a shared helper. Launchers that may get a non-Activity Context add
 * FLAG_ACTIVITY_NEW_TASK. Web pages get their URLs from UrlUtil.
 */
package com.elrebex.diary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elrebex.diary.activity.DiaryActivity;
import com.elrebex.diary.activity.MusicDiaryBookWebActivity;
import com.elrebex.diary.activity.NewMaterialDetailActivity;
import com.elrebex.diary.activity.NoteEditActivity;
import com.elrebex.diary.activity.UserActivity;
import com.elrebex.diary.activity.UserHomeActivity;
import com.elrebex.diary.activity.WebViewActivity;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.io.Serializable;
import java.util.List;

public class ActivityLauncher {

    //跳转到“我的”界面
    public static void startUserActivity(Context context, boolean isPushAction) {
        // A user who is not logged in gets a toast prompt, and the screen is started either way.
        // The "login" extra carries isPushAction, not the login state.
        if (!UserManager.getInstance().isLogin()) {
            ToastUtil.showToast("请先登录~");
        }
        Intent intent = new Intent(context, UserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("login", isPushAction);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //跳转到“我的”界面，并携带status
    public static void startUserActivityWithStatus(Activity activity, boolean isPushAction, int status) {
        // Same flow as startUserActivity, plus a "status" int for UserActivity to read.
        if (!UserManager.getInstance().isLogin()) {
            ToastUtil.showToast("请先登录~");
        }
        Intent intent = new Intent(activity, UserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("login", isPushAction);
        bundle.putInt("status", status);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    //通过话题标签进入指定手帐
    public static void startDiaryActivityWithTopic(Activity activity, DiaryModel diaryModel, String topicName, long topicId) {
        Intent intent = new Intent(activity, DiaryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_DIARY_MODEL", diaryModel);

        //话题名称
        bundle.putString("EXTRA_TOPIC_NAME", topicName);

        //话题id
        bundle.putLong("EXTRA_TOPIC_ID", topicId);

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    //通过Activity启动手帐
    public static void startDiaryForResult(Activity activity, DiaryModel diaryModel) {
        if (diaryModel == null) {
            return;
        }
        Intent intent;
        // Type 3 diaries open in NoteEditActivity and every other type opens in DiaryActivity.
        // Both receive the model under the same key and report back with request code 1014.
        if (diaryModel.getType() == 3) {
            intent = new Intent(activity, NoteEditActivity.class);
        } else {
            intent = new Intent(activity, DiaryActivity.class);
        }
        intent.putExtra("EXTRA_DIARY_MODEL", diaryModel);
        activity.startActivityForResult(intent, 1014);
    }

    //通过模板打开手帐
    public static void startDiaryWithTemplate(Activity activity, DiaryModel diaryModel, boolean isTemplate, Bundle bundle) {
        Intent intent = new Intent(activity, DiaryActivity.class);
        intent.putExtra("EXTRA_DIARY_MODEL", diaryModel);

        //是否为模板
        intent.putExtra("EXTRA_IS_TEMPLATE", isTemplate);
        // The caller's bundle is merged after the two fixed extras, so any of its keys named
        // EXTRA_DIARY_MODEL or EXTRA_IS_TEMPLATE replace them.
        if (bundle!=null){
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 1014);
    }

    public static void launchActivity(Context context, Class clz) {
        launchActivityWithExtras(context, clz, null);
    }

    //启动某个具体的界面，并携带一些参数
    public static void launchActivityWithExtras(Context context, Class clz, Bundle bundle) {
        Intent intent = new Intent(context, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from an Application or Service context without
        // FLAG_ACTIVITY_NEW_TASK throws at runtime. The flag is therefore added only when there is
        // no Activity whose task can host the new screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //启动用户主页
    public static void startUserHomeActivity(Context context, long userId) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra("EXTRA_USER_ID", userId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A null user opens nothing; otherwise only the id is forwarded.
     */
    public static void startUserHomeActivityForUser(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        startUserHomeActivity(context, userInfo.getId());
    }

    /**
     * 打开市场
     *
     * @param context
     */
    public static void openMarketPage(Context context) {
        try {
            // The market: scheme needs an installed app store to handle it. If none is installed,
            // startActivity throws ActivityNotFoundException, which is caught and printed, so the
            // call does nothing.
            String url = "market://details?id=" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开素材详情
     *
     * @param context
     */
    public static void openMaterialDetail(Context context, List<IModel> materialList, int index, boolean showEdit) {
        // A null or empty list opens nothing. The whole list is passed, with index as the starting
        // position. The cast to Serializable needs a serializable List implementation such as
        // ArrayList, otherwise it throws ClassCastException.
        if (materialList == null || materialList.isEmpty()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IN_DIARY_EDIT_MODE", showEdit);
        bundle.putSerializable("material_list", (Serializable) materialList);
        bundle.putInt("material_position", index);

        Intent intent = new Intent(context, NewMaterialDetailActivity.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 1010);
    }

    /**
     * A diaryId of 0 makes UrlUtil leave out the diaryId query parameter, so the book opens
     * without a target diary.
     */
    public static void openDiaryBookWeb(Context context, DiaryBookModel diaryBookModel) {
        openDiaryBookWebWithDiary(context, diaryBookModel, 0);
    }

    public static void openDiaryBookWebWithDiary(Context context, DiaryBookModel diaryBookModel, long diaryId) {
        if (diaryBookModel == null) {
            return;
        }
        Intent intent = new Intent(context, MusicDiaryBookWebActivity.class);
        // The web screen receives both the built URL and the model itself, and KEY_SHOW_TITLE_BAR
        // false hides its title bar.
        intent.putExtra("KEY_URL", UrlUtil.buildDiaryBookUrlWithDiary(diaryBookModel.getDiaryBookId(), diaryId));
        intent.putExtra("KEY_SHOW_TITLE_BAR", false);
        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", diaryBookModel);
        context.startActivity(intent);
    }

    public static void openDiaryBookForDiary(Context context, DiaryModel diaryModel) {
        if (diaryModel == null) {
            return;
        }

        // Looks up the diary's book among the current user's books by id. If none matches,
        // diaryBookModel stays null and openDiaryBookWebWithDiary returns without starting
        // anything.
        List<DiaryBookModel> userDiaryBookList = DiaryBookManager.getInstance().getUserBooks();
        DiaryBookModel diaryBookModel = null;
        for (DiaryBookModel item : userDiaryBookList) {
            if (diaryModel.getDiaryBookId() == item.getDiaryBookId()) {
                diaryBookModel = item;
                break;
            }
        }
        openDiaryBookWebWithDiary(context, diaryBookModel, diaryModel.getDiaryId());
    }

    /**
     * The URL is always the goods list page; diaryBookId travels only as an extra, not in the URL.
     */
    public static void openWebView(Context context, long diaryBookId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        //商品列表
        intent.putExtra("KEY_URL", UrlUtil.buildGoodsListUrl());
        //手账本id
        intent.putExtra("EXTRA_DIARY_BOOK_ID", diaryBookId);
        context.startActivity(intent);
    }
}
