package com.elrebex.diary.activity;

import static org.junit.Assert.assertTrue;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.LoginUserInfo;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Test support: points the app at the stand-in server and logs a user in as the login screen does. */
public final class StandIn {

    private StandIn() {
    }

    public static void start() {
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        // a new start of the app: MainActivity clears the id cache, which is static and outlives a test
        com.elrebex.diary.manager.MaterialIdCache.getInstance().release();
        // ButterKnife blocks clicks until a post to the clicked view runs; a test's last click may
        // leave it blocked (its screen finished), and the flag is static, so the next test re-opens it.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A test class's rule: before each test, start() with nobody logged in; after it, closeAll(). */
    public static final class Session extends org.junit.rules.ExternalResource {
        @Override
        protected void before() {
            start();
            com.elrebex.diary.user.UserManager.getInstance().logout();
        }

        @Override
        protected void after() {
            closeAll();
        }
    }

    /** Third-party login (as LoginActivity's QQ button), then the app's own login bookkeeping. */
    public static LoginUserInfo login(String openId) {
        final LoginUserInfo[] user = new LoginUserInfo[1];
        DiaryApiClient.getInstance().login(openId, "", "qq", "token", "").subscribe(new ApiSubscriber<BaseResponse<LoginUserInfo>>() {
            @Override
            public void onNext(BaseResponse<LoginUserInfo> response) {
                user[0] = response.getData();
            }
        });
        until(() -> user[0] != null);
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), user[0]);
        return user[0];
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Subscribes through the app's ApiSubscriber and waits for the answer. */
    public static <T> T await(rx.Observable<T> observable) {
        final Object[] answer = new Object[1];
        final boolean[] done = new boolean[1];
        observable.subscribe(new ApiSubscriber<T>() {
            @Override
            public void onNext(T t) {
                answer[0] = t;
            }

            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                done[0] = true;
            }
        });
        until(() -> done[0]);
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }

    /** Clicks a view and lets the main looper run what the click posted (ButterKnife re-opens clicks by a post). */
    public static void click(android.view.View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Opens a screen as the system does (created, started, resumed) and remembers it for closeAll. */
    public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> launch(Class<T> screen, android.content.Intent intent) {
        return remember(org.robolectric.Robolectric.buildActivity(screen, intent).setup());
    }

    /** Remembers a screen a test built itself, for closeAll. */
    public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> remember(org.robolectric.android.controller.ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /** Destroys the screens a test opened and logs the user out: their receivers and listeners sit in static managers that outlive the test. */
    public static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone, or never got that far
            }
        }
        opened.clear();
        com.elrebex.diary.user.UserManager.getInstance().logout();
    }

    /** The "bk" bridge of the first web view under a view: what the page's script calls. */
    public static com.elrebex.diary.hybrid.DiaryJsBridge webBridge(android.view.View root) {
        android.webkit.WebView web = firstWebView(root);
        return (com.elrebex.diary.hybrid.DiaryJsBridge) org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("bk");
    }

    private static android.webkit.WebView firstWebView(android.view.View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = firstWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Registers a new phone user as the verify-code screen does and logs the app in as that user. */
    public static com.elrebex.m_model.model.UserInfo signUp(String phone) {
        BaseResponse<com.elrebex.m_model.model.ValidateCodeModel> code = await(DiaryApiClient.getInstance().fetchValidateCode(phone, "", "register"));
        BaseResponse<com.elrebex.m_model.model.UserInfo> user = await(DiaryApiClient.getInstance().fetchUserByThird(
                code.getData().validateId, StubServer.lastCode(phone), "e10adc3949ba59abbe56e057f20f883e"));
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), user.getData());
        return user.getData();
    }

    /** Packs a one-page diary (its data and the rendered page) as the model's package and uploads it as the editor's save does; returns its id. */
    public static long uploadDiary(com.elrebex.m_model.model.UploadDiaryModel model) {
        try {
            java.io.File zip = java.io.File.createTempFile("diary", ".zip");
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
                String folder = "d" + System.nanoTime();
                out.putNextEntry(new java.util.zip.ZipEntry(folder + "/data.json"));
                out.write("{}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                out.closeEntry();
                out.putNextEntry(new java.util.zip.ZipEntry(folder + "/thumb.jpg")); // the rendered page, all black
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(240, 120, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
                out.closeEntry();
            }
            model.setDiaryPackage(zip.getPath());
            BaseResponse<com.elrebex.m_model.model.UploadDiaryResultModel> result = await(DiaryApiClient.getInstance().uploadDiary(model));
            return result.getData().getDiaryId();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Fetches the user's books through DiaryBookManager and waits until it reports them. */
    public static java.util.List<com.elrebex.m_model.model.diarybook.DiaryBookModel> fetchBooks() {
        com.elrebex.diary.manager.DiaryBookManager books = com.elrebex.diary.manager.DiaryBookManager.getInstance();
        final boolean[] changed = new boolean[1];
        com.elrebex.diary.manager.DiaryBookManager.DiaryBookListener listener = (type, bundle) -> changed[0] = true;
        books.addListener(listener);
        books.fetchBooks();
        until(() -> changed[0]);
        books.removeListener(listener);
        return books.getUserBooks();
    }
}
