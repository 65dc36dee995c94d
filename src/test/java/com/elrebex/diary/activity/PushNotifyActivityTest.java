/*
 * Robolectric tests that a tapped push notification, given to PushNotifyActivity as JSON in its
 * "body" extra, starts the screen named by info.type with ids from info. tap() wraps an info
 * object in that JSON, builds and sets up the activity and idles the main looper so its starts are
 * recorded. A routed tap yields two started intents, which StartTestKit.nextStarted() returns
 * target first and home screen second; StartTestKit.started() lists them home first, then target,
 * then the lock screen when a PIN is saved. An empty body finishes with nothing started, and type
 * 9 starts only the home screen.
 */
package com.elrebex.diary.activity;

import static com.elrebex.diary.StartTestKit.className;
import static com.elrebex.diary.StartTestKit.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elrebex.diary.util.AppLockUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tapped push notification opens its screen (through PushNotifyActivity and NotificationRouter). */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyActivityTest {

    /**
     * The password is cleared before each test so that only the test that saves a PIN sees the
     * lock screen.
     */
    @Before
    public void noPin() {
        AppLockUtils.clearPassword();
    }

    private static PushNotifyActivity tap(String info) {
        // The info object sits three levels down inside a JSON string: info {"type":3,"userId":42}
        // becomes {"body":{"custom":{"info":{"type":3,"userId":42}}}}.
        Intent push = new Intent().putExtra("body", "{\"body\":{\"custom\":{\"info\":" + info + "}}}");
        PushNotifyActivity activity = com.elrebex.diary.StartTestKit.build(PushNotifyActivity.class, push).setup().get();
        // Idling the main looper runs the activity's posted work, so the screens it starts are
        // recorded before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @org.junit.After
    public void closeTheScreens() {
        com.elrebex.diary.StartTestKit.closeAll();
    }

    @Test
    public void aReplyNotificationOpensTheCommentOverTheHomeScreen() {
        PushNotifyActivity activity = tap("{\"type\":7,\"diaryId\":5,\"discussId\":31,\"parentDiscussId\":30}");

        Intent comment = nextStarted();
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
        assertEquals(CommentDetailActivity.class.getName(), className(comment));
        assertEquals("diary", comment.getStringExtra("EXTRA_COMMENT_DETAIL_TYPE"));
        // The comment id comes from parentDiscussId (30) and the reply id from discussId (31).
        assertEquals(30L, comment.getLongExtra("EXTRA_COMMENT_ID", 0));
        assertEquals(31L, comment.getLongExtra("EXTRA_REPLY_ID", 0));
        assertEquals(5L, comment.getLongExtra("EXTRA_DIARY_ID", 0));
        assertTrue(comment.getBooleanExtra("EXTRA_FROM_NOTIFICATION", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTypeRoutesToItsScreen() {
        tap("{\"type\":3,\"userId\":42}");
        Intent user = nextStarted();
        // The home-screen intent is taken and dropped, so the next tap's target is the first
        // intent returned.
        nextStarted();
        assertEquals(UserHomeActivity.class.getName(), className(user));
        assertEquals(42L, user.getLongExtra("EXTRA_USER_ID", 0));

        tap("{\"type\":6,\"targetUrl\":\"http://127.0.0.1/page\"}");
        Intent web = nextStarted();
        nextStarted();
        assertEquals(WebViewActivity.class.getName(), className(web));
        assertEquals("http://127.0.0.1/page", web.getStringExtra("KEY_URL"));

        // Type 1 with diaryBookId opens the book page, and type 1 with diaryId opens the diary
        // page.
        tap("{\"type\":1,\"diaryBookId\":8}");
        assertEquals(DiaryBookDetailActivity.class.getName(), className(nextStarted()));
        nextStarted();

        tap("{\"type\":1,\"diaryId\":9}");
        Intent diary = nextStarted();
        nextStarted();
        assertEquals(NewDiaryDetailActivity.class.getName(), className(diary));
        assertEquals(9L, diary.getLongExtra("EXTRA_DIARY_ID", 0));
    }

    @Test
    public void withAPinTheLockScreenGoesOnTop() {
        AppLockUtils.savePassword("2580");
        tap("{\"type\":1,\"diaryId\":9}");
        assertEquals(java.util.Arrays.asList(MainActivity.class.getName(), NewDiaryDetailActivity.class.getName(),
                PasswordVerifyActivity.class.getName()), com.elrebex.diary.StartTestKit.started());
    }

    @Test
    public void aNotificationWithAnEmptyBodyClosesWithoutOpeningAnything() {
        // Built without tap(), because tap() always wraps info in JSON and cannot give an empty
        // body.
        PushNotifyActivity activity = com.elrebex.diary.StartTestKit.build(PushNotifyActivity.class,
                new Intent().putExtra("body", "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Null means no screen at all was started, not even the home screen.
        assertNull(nextStarted());
    }

    @Test
    public void aBringUpNotificationOpensTheHomeScreenOnly() {
        tap("{\"type\":9}");
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
        assertNull(nextStarted());
    }
}
