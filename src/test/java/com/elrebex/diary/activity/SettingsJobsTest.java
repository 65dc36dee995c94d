package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.elrebex.diary.R;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.user.UserManager;

import android.content.ClipboardManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import stubserver.StubServer;

/** Settings and support jobs (68-72) through the settings screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void pointTheClientAtTheStandInServer() {
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        DiaryApiClient.getInstance().clearInstance();
        UserManager.getInstance().logout();
    }

    /** Runs the main looper until the condition holds. */
    static void awaitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.getAsBoolean());
    }

    /** Clicks as a user would: one tap per frame (ButterKnife drops a second click in one frame). */
    static void click(android.view.View view) {
        ShadowLooper.idleMainLooper();
        assertTrue(view.performClick());
    }

    static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Downloads a zip the server stored and returns its entries' names and texts. */
    static Map<String, String> zipEntries(String url) throws Exception {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new URL(url).openStream())) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                entries.put(entry.getName(), bytes.toString("UTF-8"));
            }
        }
        return entries;
    }

    /** The stand-in server's stored list under the given Db field (read only). */
    @SuppressWarnings("unchecked")
    static List<JsonObject> stored(String field) throws Exception {
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object state = db.get(null);
        Field list = state.getClass().getDeclaredField(field);
        list.setAccessible(true);
        synchronized (StubServer.class) {
            return new ArrayList<>((List<JsonObject>) list.get(state));
        }
    }

    @Test
    public void feedbackWithTextContactAndScreenshotReachesTheServer() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.item_feedback).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        // The FAQ link opens the problem page.
        feedback.findViewById(R.id.tv_question).performClick();
        Intent faq = shadowOf(feedback).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertTrue(faq.getStringExtra("KEY_URL").endsWith("/DiaryProblem"));

        // The add-photo cell opens the photo picker, and a screenshot comes back from it.
        android.support.v7.widget.RecyclerView grid = feedback.findViewById(com.ysshishizhushou.cufukc.R.id.rv_photo);
        grid.getChildAt(0).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        assertNotNull(picker);
        File shot = new File(feedback.getFilesDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(shot.getAbsolutePath());
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos);
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(2, feedback.getAdapter().getItemCount());

        int before = stored("feedback").size();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The page turns slowly after saving");
        ((EditText) feedback.findViewById(R.id.et_contact_info)).setText("reader@example.com");
        click(feedback.findViewById(R.id.btn_send_feedback));

        awaitUntil("feedback was not sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.toast_thanks_your_feedback), ShadowToast.getTextOfLatestToast());
        List<JsonObject> all = stored("feedback");
        assertEquals(before + 1, all.size());
        JsonObject sent = all.get(all.size() - 1);
        assertEquals("The page turns slowly after saving", sent.get("feedBackContent").getAsString());
        assertEquals("reader@example.com", sent.get("feedBackContact").getAsString());
        assertTrue(zipEntries(sent.get("file").getAsString()).containsKey("0.png"));
    }

    @Test
    public void localDraftsAreZippedUploadedAndTheirUrlCopied() throws Exception {
        SettingsActivity settings = openSettings();
        File drafts = new File(settings.getFilesDir(), "draft");
        assertTrue(drafts.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(drafts, "page-1.json"))) {
            out.write("{\"elements\":[]}".getBytes("UTF-8"));
        }

        click(settings.findViewById(R.id.item_upload));
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        awaitUntil("the draft URL was not copied", clipboard::hasPrimaryClip);

        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(url, url.startsWith(StubServer.start() + "/files/"));
        boolean found = false;
        for (Map.Entry<String, String> entry : zipEntries(url).entrySet()) {
            found |= entry.getKey().endsWith("page-1.json") && entry.getValue().equals("{\"elements\":[]}");
        }
        assertTrue(found);
        // The archive is not left behind.
        for (String name : settings.getFilesDir().list()) {
            assertFalse(name, name.endsWith(".zip"));
        }
    }
}
