package com.elrebex.diary.activity;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.UploadDiaryModel;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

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
        return StandIn.signUp("139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000));
    }

    /** Uploads a one-page diary into a book through the app's client, as the editor's save does; returns its id. */
    static long uploadDiary(long bookId, String title) {
        UploadDiaryModel m = new UploadDiaryModel.Builder().build();
        m.setDiaryBookId(bookId);
        m.setDiaryTitle(title);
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
        return StandIn.uploadDiary(m);
    }

    /** The user's book of a type (0 public, 1 private, 2 favourites). */
    static DiaryBookModel bookOfType(int type) {
        for (DiaryBookModel b : StandIn.fetchBooks()) if (b.getDiaryBookType() == type) return b;
        return null;
    }

    /** Lays a list out at a phone's size so its rows exist, and returns the row at a position. */
    static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts a screen as the app would (created, started, resumed, visible) and keeps it to close after the test. */
    static <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        return StandIn.launch(type, intent).get();
    }

    /**
     * Destroys the screens a test opened (their receivers would otherwise outlive the test in the
     * process-wide LocalBroadcastManager) and lets ButterKnife's click debouncer re-enable clicks.
     */
    static void closeAll() {
        ShadowLooper.idleMainLooper();
        StandIn.closeAll();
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
