package com.elrebex.diary.social;

import com.elrebex.diary.activity.StandIn;

import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.UploadDiaryModel;
import com.elrebex.m_model.model.UserInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import stubserver.StubServer;

/** Test support for the reading and social jobs: users registered and logged in as the app does, diaries uploaded through the app's client. */
public final class SocialFixture {
    private static final AtomicLong PHONES = new AtomicLong(13900000000L + (System.nanoTime() % 1000000L) * 100);

    private SocialFixture() {}

    /** Drops the receivers the screens of a test registered (LocalBroadcastManager is a static singleton that outlives the test's application). */
    public static void forgetReceivers() {
        try {
            java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void startServer() {
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        StubServer.setMinBuild(0);
    }

    /** Runs the main looper until the condition holds (calls finish on OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) {
        StandIn.until(condition);
    }

    public static <T> T fetch(Observable<T> observable) {
        return StandIn.await(observable);
    }

    /** Logs the app in again as a user registered before (the server keeps the token). */
    public static void loginAs(UserInfo user) {
        UserManager.getInstance().logout();
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), user);
    }

    /** Every text shown under a view. */
    public static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }

    /** The models every list (RecyclerView with the app's ModelAdapter) under a view holds. */
    public static java.util.List<Object> shownModels(android.view.View view) {
        java.util.List<Object> out = new java.util.ArrayList<>();
        if (view instanceof android.support.v7.widget.RecyclerView
                && ((android.support.v7.widget.RecyclerView) view).getAdapter() instanceof com.elrebex.diary.adapter.ModelAdapter) {
            try {
                java.lang.reflect.Field items = com.elrebex.diary.adapter.ModelAdapter.class.getDeclaredField("items");
                items.setAccessible(true);
                java.util.List<?> list = (java.util.List<?>) items.get(((android.support.v7.widget.RecyclerView) view).getAdapter());
                if (list != null) out.addAll(list);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(shownModels(group.getChildAt(i)));
        }
        return out;
    }

    /** Registers a new phone user through the client and logs the app in as that user. */
    public static UserInfo registerAndLogin() {
        UserManager.getInstance().logout();
        return StandIn.signUp(String.valueOf(PHONES.incrementAndGet()));
    }

    /** Uploads a public diary of the logged-in user through the client and returns its id. */
    public static long uploadDiary(String title) {
        return uploadDiary(title, "[]");
    }

    /** Uploads a public diary in the given topics (a JSON array of topic names). */
    public static long uploadDiary(String title, String topics) {
        return StandIn.uploadDiary(new UploadDiaryModel.Builder().userId(UserManager.getInstance().getUserId())
                .diaryTitle(title).diaryTopic(topics).type(1).build());
    }
}
