package com.elrebex.diary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.elrebex.diary.activity.StandIn;
import android.widget.TextView;

import com.elrebex.m_model.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import rx.Observable;

/** What the start-up and lock tests share: the looper, the screen's texts, the PIN pad, a signed-up user. */
public final class StartTestKit {
    private static final int[] KEYS = {R.id.tv_zero, R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four,
            R.id.tv_five, R.id.tv_six, R.id.tv_seven, R.id.tv_eight, R.id.tv_nine};

    private StartTestKit() {
    }

    /** Builds a screen as Robolectric does and remembers it, so closeAll can take it down after the test. */
    public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> build(Class<T> type, Intent intent) {
        return StandIn.remember(org.robolectric.Robolectric.buildActivity(type, intent));
    }

    public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> build(Class<T> type) {
        return build(type, null);
    }

    /** Pauses and destroys the screens the test opened, so their receivers hear nothing of later tests. */
    public static void closeAll() {
        StandIn.closeAll();
    }

    /** Runs the main looper (posted work, delays, replies from the server) for about this long. */
    public static void settle(long millis) {
        StartApp.settle(millis);
    }

    /** Lets about this much screen time pass, drawing a frame every 16 ms as the display would (runs scroll animations). */
    public static void frames(View root, long millis) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /** The activities started anywhere in the app since the last look, in the order they were started. */
    public static List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = nextStarted()) != null; ) {
            names.add(0, className(intent));
        }
        return names;
    }

    /** The activity started last anywhere in the app (taken off the record), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String className(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The shown texts of a screen, in tree order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        StartApp.collectTexts(root, out);
        return out;
    }

    /** Types a PIN on the screen's digit pad, one key press at a time. */
    public static void typePin(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The latest dialog's right-hand button (BaseTipDialog), clicked. */
    public static void clickTipRight() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String tipText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    /** Subscribes and runs the main looper until the call is done; returns what it delivered. */
    public static <T> T await(Observable<T> observable) {
        return StandIn.await(observable);
    }

    /** Uploads a one-page diary as the logged-in user into their public book; returns its id. */
    public static long publishDiary(String title) {
        return StandIn.uploadDiary(new com.elrebex.m_model.model.UploadDiaryModel.Builder()
                .userId(com.elrebex.diary.user.UserManager.getInstance().getUserId())
                .diaryTitle(title).diaryTag("[]").diaryTopic("[]").type(1).build());
    }

    /** Signs a new phone user up at the stand-in server and logs the app in as that user. */
    public static UserInfo signUp(String phone) {
        return StandIn.signUp(phone);
    }
}
