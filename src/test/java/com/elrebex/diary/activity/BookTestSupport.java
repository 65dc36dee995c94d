package com.elrebex.diary.activity;

import static org.junit.Assert.assertTrue;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.ValidateCodeModel;
import com.elrebex.m_model.model.UploadDiaryModel;
import com.elrebex.m_model.model.UploadDiaryResultModel;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import rx.Observable;
import stubserver.StubServer;

/** Test support for the diary-book tests: the stand-in server, a registered and logged-in user, waiting on calls. */
final class BookTestSupport {
    private static int phones = 0;

    private BookTestSupport() {}

    /** Points the app at the stand-in server, registers a fresh phone user through the app's client and logs it in as the app does. */
    static UserInfo loginNewUser() {
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        DiaryBookManager.getInstance().reset(); // the singleton outlives the screens of earlier tests
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
        final List<Object> got = new ArrayList<>();
        await(DiaryApiClient.getInstance().fetchValidateCode(phone, "", "register"), new ApiSubscriber<BaseResponse<ValidateCodeModel>>() {
            @Override
            public void onNext(BaseResponse<ValidateCodeModel> response) {
                got.add(response.getData());
            }
        });
        ValidateCodeModel code = (ValidateCodeModel) got.get(0);
        await(DiaryApiClient.getInstance().fetchUserByThird(code.validateId, StubServer.lastCode(phone), "e10adc3949ba59abbe56e057f20f883e"), new ApiSubscriber<BaseResponse<UserInfo>>() {
            @Override
            public void onNext(BaseResponse<UserInfo> response) {
                got.add(response.getData());
            }
        });
        UserInfo user = (UserInfo) got.get(1);
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), user);
        return user;
    }

    /** Uploads a one-page diary into a book through the app's client, as the editor's save does; returns its id. */
    static long uploadDiary(long bookId, String title) {
        try {
            java.io.File zip = java.io.File.createTempFile("diary", ".zip");
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
                out.putNextEntry(new java.util.zip.ZipEntry("d/data.json"));
                out.write("{}".getBytes("UTF-8"));
                out.closeEntry();
            }
            UploadDiaryModel m = new UploadDiaryModel.Builder().build();
            m.setDiaryBookId(bookId);
            m.setDiaryTitle(title);
            m.setDiaryPackage(zip.getPath());
            m.setCreateTime("2026-12-01 10:00:00");
            m.setPublishDatetime("2026-12-01 10:00:00");
            m.setDiaryTag("[]");
            m.setDiaryTopic("[]");
            m.setLanguage("zh");
            m.setVersion("1");
            m.setPlatform("android");
            m.setDescription("");
            m.setType(2);
            m.setUserId(com.elrebex.diary.user.UserManager.getInstance().getUserId());
            final long[] id = {0};
            await(DiaryApiClient.getInstance().uploadDiary(m), new ApiSubscriber<BaseResponse<UploadDiaryResultModel>>() {
                @Override
                public void onNext(BaseResponse<UploadDiaryResultModel> response) {
                    id[0] = response.getData().getDiaryId();
                }
            });
            return id[0];
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Fetches the user's books into DiaryBookManager and waits for its listeners to be told. */
    static java.util.List<DiaryBookModel> fetchBooks() {
        final int[] changed = {0};
        DiaryBookManager.DiaryBookListener l = (action, bundle) -> changed[0]++;
        DiaryBookManager.getInstance().addListener(l);
        DiaryBookManager.getInstance().fetchBooks();
        waitFor(() -> changed[0] > 0);
        DiaryBookManager.getInstance().removeListener(l);
        return DiaryBookManager.getInstance().getUserBooks();
    }

    /** The user's book of a type (0 public, 1 private, 2 favourites). */
    static DiaryBookModel bookOfType(int type) {
        for (DiaryBookModel b : fetchBooks()) if (b.getDiaryBookType() == type) return b;
        return null;
    }

    /** Lays a list out at a phone's size so its rows exist, and returns the row at a position. */
    static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen as the app would (created, started, resumed, visible) and keeps it to close after the test. */
    static <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Destroys the screens a test opened (their receivers would otherwise outlive the test in the
     * process-wide LocalBroadcastManager) and lets ButterKnife's click debouncer re-enable clicks.
     */
    static void closeAll() {
        ShadowLooper.idleMainLooper();
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        DiaryBookManager.getInstance().reset();
        ShadowLooper.idleMainLooper();
        try { // a click on a view that left its window never gets the debouncer's re-enable run
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Subscribes and runs the main looper until the subscriber is done. */
    static <T> void await(Observable<T> observable, ApiSubscriber<T> subscriber) {
        observable.subscribe(subscriber);
        waitFor(() -> subscriber.isUnsubscribed());
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    static void waitFor(Callable<Boolean> condition) {
        StandIn.until(condition);
    }
}
