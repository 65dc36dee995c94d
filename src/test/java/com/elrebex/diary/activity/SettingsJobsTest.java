/*
 * Exercises the settings screen and the screens it opens, under Robolectric and against
 * StubServer: feedback, draft upload, rating, language, cache, about, the API host and login-gated
 * rows. open records every controller so @After can destroy it. click idles the main looper around
 * each tap, and awaitUntil polls through StandIn.until. Results are read back from StubServer's
 * private db lists through reflection and from the zips the server stored. Before and after every
 * test, the preferences are cleared, the base URL points at StubServer and the cached API client
 * is dropped. Logout and the default Locale are restored afterwards.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.ui.base.AboutItemView;
import com.elrebex.diary.ui.dialog.NotificationTipDialog;
import com.elrebex.diary.ui.home.SettingItemView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.prefs.PrefsHelper;
import com.elrebex.m_common.util.ActivityHelper;
import com.elrebex.m_common.util.StoragePaths;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.LoginUserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import stubserver.StubServer;

/** Settings and support jobs (68-72) through the settings screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Robolectric builds a new application for every test while BaseApplication keeps the first,
     * so the preferences the app reads would carry over from test to test: each test starts and
     * ends with them empty.
     */
    @Before
    public void pointTheClientAtTheStandInServer() {
        // commit() writes synchronously, so values left by an earlier test, such as PREF_TEST_MODE
        // or the save counters, are gone before the client reads the URL.
        PrefsHelper.getDefaultPreferences().edit().clear().commit();
        // StubServer.start() returns the server's base URL, which other tests also use as the
        // prefix of stored file URLs.
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        // Dropping the cached client makes the next getInstance build one from the URL just
        // stored; the host-switch test checks that a new instance appears after this call.
        DiaryApiClient.getInstance().clearInstance();
        UserManager.getInstance().logout();
    }

    private final Locale locale = Locale.getDefault();

    @After
    public void putTheClientBackOnTheStandInServer() {
        // Destroying every recorded controller runs each activity's teardown, so no screen from
        // this test stays alive into the next.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        UserManager.getInstance().logout();
        // This must come after logout: logInOnTheServer waits for a non-empty book list, and books
        // left over from this test would end that wait early.
        DiaryBookManager.getInstance().fetchBooks(); // logged out: forgets the books
        PrefsHelper.getDefaultPreferences().edit().clear().commit();
        // Repeats the @Before reset because the host-switch test stores another base URL and turns
        // test mode on.
        SharedPrefs.putString("PREF_BASE_URL", StubServer.start());
        DiaryApiClient.getInstance().clearInstance();
        Locale.setDefault(locale);
    }

    /** Runs the main looper until the condition holds. */
    static void awaitUntil(String what, BooleanSupplier condition) {
        try {
            // Any AssertionError from StandIn.until is rethrown with what as its message and the
            // original as its cause, so a failed wait names what it was waiting for.
            StandIn.until(condition::getAsBoolean);
        } catch (AssertionError e) {
            throw new AssertionError(what, e);
        }
    }

    /** Clicks as a user would: one tap per frame (ButterKnife drops a second click in one frame). */
    static void click(View view) {
        // The idle before the tap puts it in a frame after any earlier click. The idle after runs
        // the work the click posted, so callers see its effects at once. assertTrue fails if the
        // view has no click listener.
        ShadowLooper.idleMainLooper();
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts an activity; every one started is destroyed after the test, so none keeps its receivers. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; intent may be null, as
        // openSettings passes.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static SettingsActivity openSettings() {
        return open(SettingsActivity.class, null);
    }

    /** Downloads a zip the server stored and returns its entries' names and texts. */
    static Map<String, String> zipEntries(String url) throws Exception {
        Map<String, String> entries = new HashMap<>();
        // Reads over HTTP from the URL the server returned. Each entry is drained to its end
        // before the next one is read.
        try (ZipInputStream in = new ZipInputStream(new URL(url).openStream())) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of an entry, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                // Texts are decoded as UTF-8 so they compare with Java strings; an entry name that
                // repeats would overwrite the earlier text.
                entries.put(entry.getName(), bytes.toString("UTF-8"));
            }
        }
        return entries;
    }

    /** The stand-in server's stored list under the given Db field (read only). */
    @SuppressWarnings("unchecked")
    static List<JsonObject> stored(String field) throws Exception {
        // db is a static field, so get(null) reads it; the list is then looked up by name on the
        // object's own class.
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object state = db.get(null);
        Field list = state.getClass().getDeclaredField(field);
        list.setAccessible(true);
        // The copy is made under the StubServer class lock and returned as a snapshot, so later
        // server writes don't change what the test holds.
        synchronized (StubServer.class) {
            return new ArrayList<>((List<JsonObject>) list.get(state));
        }
    }

    @Test
    public void feedbackWithTextContactAndScreenshotReachesTheServer() throws Exception {
        SettingsActivity settings = openSettings();
        click(settings.findViewById(R.id.item_feedback));
        // getNextStartedActivity consumes the recorded intent, so the next call in the test sees
        // only later starts.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());

        // Passing the started intent gives FeedbackActivity the same extras the settings screen
        // sent.
        FeedbackActivity feedback = open(FeedbackActivity.class, started);
        // The FAQ link opens the problem page.
        click(feedback.findViewById(R.id.tv_question));
        Intent faq = shadowOf(feedback).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertTrue(faq.getStringExtra("KEY_URL").endsWith("/DiaryProblem"));

        // The add-photo cell opens the photo picker, and a screenshot comes back from it.
        android.support.v7.widget.RecyclerView grid = feedback.findViewById(com.ysshishizhushou.cufukc.R.id.rv_photo);
        // The first cell of the grid is the one that opens the photo picker.
        click(grid.getChildAt(0));
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        assertNotNull(picker);
        // Writes a real 40x30 PNG into the app's files directory, so the upload has an image file
        // to read.
        File shot = new File(feedback.getFilesDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(shot.getAbsolutePath());
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos);
        // receiveResult delivers the picked path as the picker's result. The count of 2 is the one
        // returned photo plus the add cell tapped above.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(2, feedback.getAdapter().getItemCount());

        // Comparing against the count taken here lets the check ignore feedback stored by earlier
        // tests on the same server.
        int before = stored("feedback").size();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The page turns slowly after saving");
        ((EditText) feedback.findViewById(R.id.et_contact_info)).setText("reader@example.com");
        click(feedback.findViewById(R.id.btn_send_feedback));

        // The screen finishes only after sending succeeds, so finishing is the completion signal.
        awaitUntil("feedback was not sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.toast_thanks_your_feedback), ShadowToast.getTextOfLatestToast());
        List<JsonObject> all = stored("feedback");
        assertEquals(before + 1, all.size());
        JsonObject sent = all.get(all.size() - 1);
        assertEquals("The page turns slowly after saving", sent.get("feedBackContent").getAsString());
        assertEquals("reader@example.com", sent.get("feedBackContact").getAsString());
        // The screenshot reaches the server inside a zip whose URL is in the file field; the photo
        // appears in it as 0.png.
        assertTrue(zipEntries(sent.get("file").getAsString()).containsKey("0.png"));
    }

    @Test
    public void localDraftsAreZippedUploadedAndTheirUrlCopied() throws Exception {
        SettingsActivity settings = openSettings();
        File drafts = new File(settings.getFilesDir(), "draft");
        // mkdirs returns false if the folder already exists, so this also asserts that no drafts
        // were left over.
        assertTrue(drafts.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(drafts, "page-1.json"))) {
            out.write("{\"elements\":[]}".getBytes("UTF-8"));
        }

        click(settings.findViewById(R.id.item_upload));
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The upload ends by copying the archive's URL, so a primary clip on the clipboard marks
        // completion.
        awaitUntil("the draft URL was not copied", clipboard::hasPrimaryClip);

        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(url, url.startsWith(StubServer.start() + "/files/"));
        boolean found = false;
        for (Map.Entry<String, String> entry : zipEntries(url).entrySet()) {
            // endsWith allows the draft's entry name to carry a folder prefix inside the archive.
            found |= entry.getKey().endsWith("page-1.json") && entry.getValue().equals("{\"elements\":[]}");
        }
        assertTrue(found);
        // The archive is not left behind.
        for (String name : settings.getFilesDir().list()) {
            assertFalse(name, name.endsWith(".zip"));
        }
    }

    /** Logs a user in on the stand-in server, as the login screen does, and loads the user's books. */
    static void logInOnTheServer() {
        final List<LoginUserInfo> users = new ArrayList<>();
        ApiSubscriber<BaseResponse<LoginUserInfo>> subscriber = new ApiSubscriber<BaseResponse<LoginUserInfo>>() {
            @Override
            public void onNext(BaseResponse<LoginUserInfo> response) {
                users.add(response.getData());
            }
        };
        // The subscriber unsubscribes once the call completes, and the wait below uses that as its
        // signal.
        DiaryApiClient.getInstance().login("open-settings", "", "qq", "access-settings", "ua-settings").subscribe(subscriber);
        awaitUntil("login did not answer", subscriber::isUnsubscribed);
        // users.get(0) fails if onNext never ran; the user is then stored as the login screen
        // stores it.
        LoginHelper.onLoginSuccess(RuntimeEnvironment.getApplication(), users.get(0));
        DiaryBookManager.getInstance().fetchBooks();
        // @After empties the book list, so a non-empty list here comes from this login.
        awaitUntil("books did not load", () -> !DiaryBookManager.getInstance().getUserBooks().isEmpty());
    }

    static void assertOpensMarket(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market link must carry this app's own package name.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), intent.getDataString());
    }

    @Test
    public void rateFromSettingsAndFromTheDialogAfterSaves() {
        SettingsActivity settings = openSettings();
        click(settings.findViewById(R.id.item_encourage));
        assertOpensMarket(shadowOf(settings).getNextStartedActivity());

        // Back on the book after the third save, the rate dialog comes up once.
        logInOnTheServer();
        // A save count of 3 reaches the rate dialog's threshold when DiaryBookActivity opens after
        // an edit.
        SharedPrefs.putInt("PREF_SAVE_DIARY_COUNT", 3);
        long publicBook = 0;
        for (DiaryBookModel book : DiaryBookManager.getInstance().getUserBooks()) {
            // Type 0 picks the book; if several match, the last one wins, and the id stays 0 if
            // none does.
            if (book.getDiaryBookType() == 0) {
                publicBook = book.getDiaryBookId();
            }
        }
        Intent afterSave = new Intent(RuntimeEnvironment.getApplication(), DiaryBookActivity.class)
                .putExtra("EXTRA_DIARY_BOOK_ID", publicBook)
                .putExtra("EXTRA_AFTER_EDIT_DIARY", true);
        DiaryBookActivity book = open(DiaryBookActivity.class, afterSave);
        // The dialog shows during setup, so it is already the latest dialog when open returns.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull("the rate dialog was not shown", rate);
        assertTrue(rate.isShowing());
        // Showing at save 3 moves the next threshold to 5, two saves later.
        assertEquals(5, SharedPrefs.getInt2("PREF_NEXT_SHOW_RATE_DIARY_COUNT", 0));

        click(rate.findViewById(R.id.tv_rate));
        assertOpensMarket(shadowOf(book).getNextStartedActivity());
        assertFalse(rate.isShowing());
        // The default is true, so false proves that tapping rate wrote the flag off.
        assertFalse(SharedPrefs.getBoolean2("PREF_NEED_RATE", true));
    }

    /** The option of the settings screen's latest option window with the given text. */
    static void chooseOption(String text) {
        // Robolectric records popup windows on the application's shadow, so the settings screen's
        // latest option window is found there.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ViewGroup container = window.getContentView().findViewById(R.id.ll_pop_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only TextView children are matched, on their full text; the first match is tapped.
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                click(child);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    @Test
    public void switchingToTraditionalChineseShowsTraditionalTextsAndBackSimplified() {
        Locale[] locales = {ActivityHelper.COMPLEX_LOCALE, ActivityHelper.FAMILIAR_LOCALE};
        int[] options = {R.string.complex, R.string.familiar};
        // In each pair, the first text is the bottom bar's home label and the second is the
        // settings feedback row's name.
        String[][] labels = {{"首頁", "意見反饋"}, {"首页", "意见反馈"}}; // bottom bar, settings row
        SettingsActivity settings = openSettings();
        for (int i = 0; i < locales.length; i++) {
            click(settings.findViewById(R.id.item_multi_language));
            chooseOption(settings.getString(options[i]));
            assertEquals(locales[i], ActivityHelper.getCurrentLocale());
            // Choosing a language restarts the app at MainActivity, whose intent is opened to
            // check the texts.
            Intent restart = shadowOf(settings).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

            MainActivity main = open(MainActivity.class, restart);
            assertEquals(labels[i][0], ((TextView) main.findViewById(R.id.home_menu_item)).getText().toString());
            // A new settings screen is opened to read the texts again; the next pass through the
            // loop clicks on this new screen.
            settings = openSettings();
            assertEquals(labels[i][1], ((TextView) settings.findViewById(R.id.item_feedback).findViewById(R.id.tv_name)).getText().toString());
        }
    }

    @Test
    public void clearingTheCacheDeletesStoredFilesAndReportsTheSize() throws Exception {
        // 2048 bytes is shown as 2KB, which the wait and the toast text below expect.
        File cached = new File(StoragePaths.getCacheDir(), "image.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingsActivity settings = openSettings();
        SettingItemView cache = settings.findViewById(R.id.item_clear_cache);
        // The size is computed off the main thread, so the row's description is polled.
        awaitUntil("the cache size was not shown", () -> "2KB".equals(cache.getDesc()));

        click(cache);
        assertFalse(cached.exists());
        assertEquals(String.format(settings.getString(R.string.clear_cache_tips), "2KB"), ShadowToast.getTextOfLatestToast());
        // After clearing, the size is read again and shows 0B.
        awaitUntil("the cache size was not read again", () -> "0B".equals(cache.getDesc()));
    }

    @Test
    public void aboutCopiesTheTappedValueAndThePublishGuideOpensItsDiary() {
        SettingsActivity settings = openSettings();
        click(settings.findViewById(R.id.item_about));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = open(AboutActivity.class, started);
        AboutItemView email = about.findViewById(R.id.item_email);
        click(email);
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(email.getItemValue(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The expected text is the app's fixed copy toast.
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());

        // The material-publish guide opens the guide diary the server holds.
        click(settings.findViewById(R.id.item_material_publish));
        // The guide needs a server lookup first; peek checks for a started activity without
        // consuming it.
        awaitUntil("the guide diary did not open", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewDiaryDetailActivity.class.getName(), guide.getComponent().getClassName());
        // The id must match the guide diary the server holds.
        assertEquals(2746405894307904L, ((com.elrebex.m_model.model.DiaryModel) guide.getSerializableExtra("EXTRA_DIARY_DETAIL_MODEL")).getDiaryId());
    }

    @Test
    public void switchingTheApiHostRebuildsTheClientOnTheChosenHost() throws Exception {
        SettingsActivity settings = openSettings();
        SettingItemView urlSwitch = settings.findViewById(R.id.item_url_switch);
        // The host row is hidden on the normal screen.
        assertEquals(View.GONE, urlSwitch.getVisibility());
        DiaryApiClient before = DiaryApiClient.getInstance();

        // Made visible by hand so the developer row can be tapped.
        urlSwitch.setVisibility(View.VISIBLE); // the developer row
        click(urlSwitch);
        chooseOption(settings.getString(R.string.debug_rounter));

        // Choosing that option stores the other host and turns test mode on.
        assertEquals("https://api-test.journal.example", SharedPrefs.getString("PREF_BASE_URL", null));
        assertTrue(SharedPrefs.getBoolean("PREF_TEST_MODE", false));
        DiaryApiClient after = DiaryApiClient.getInstance();
        // A different instance shows the client was rebuilt rather than reused.
        assertNotSame(before, after);
        for (String name : new String[]{"publicRetrofit", "authRetrofit"}) {
            // Both Retrofit instances are checked by reflection, so neither may stay on the old
            // host.
            Field field = DiaryApiClient.class.getDeclaredField(name);
            field.setAccessible(true);
            assertEquals(name, "api-test.journal.example", ((Retrofit) field.get(after)).baseUrl().host());
        }
    }

    @Test
    public void loginGatedItemsSendAGuestToTheUserScreenAndOpenTheirScreensOnceLoggedIn() {
        // Matched by position with the screens the logged-in loop below expects.
        int[] gated = {R.id.item_recycle_bin, R.id.item_account, R.id.item_password, R.id.item_notification};
        SettingsActivity settings = openSettings();
        // The logout row is hidden for a guest.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_login_out).getVisibility());
        for (int id : gated) {
            click(settings.findViewById(id));
            // A guest is sent to UserActivity from every gated row.
            assertEquals(UserActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        logInOnTheServer();
        settings = openSettings();
        // A settings screen opened after login shows the logout row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_login_out).getVisibility());
        Class<?>[] opened = {VipPrivilegeDetailActivity.class, AccountManagerActivity.class,
                PasswordManagerActivity.class, NotificationSettingActivity.class};
        for (int i = 0; i < gated.length; i++) {
            click(settings.findViewById(gated[i]));
            assertEquals(opened[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        // With the system's notifications off, the tip comes up instead of the notification settings.
        shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        click(settings.findViewById(R.id.item_notification));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotificationTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // null confirms that no screen was started.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void feedbackNeedsContentAContactAndTenCharacters() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        EditText content = feedback.findViewById(R.id.et_feedback);
        EditText contact = feedback.findViewById(R.id.et_contact_info);
        int before = stored("feedback").size();
        // Each case gives content, contact and the expected toast. The third content is 13
        // characters with its spaces but 9 once trimmed, so it fails the ten-character rule.
        String[][] cases = {
                {"  ", "reader@example.com", feedback.getString(R.string.toast_enter_feedback_content)},
                {"The page turns slowly", " ", feedback.getString(R.string.toast_enter_your_contract)},
                {"  too short  ", "reader@example.com", feedback.getString(R.string.toast_can_not_less_10)},
        };
        for (String[] c : cases) {
            content.setText(c[0]);
            contact.setText(c[1]);
            click(feedback.findViewById(R.id.btn_send_feedback));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No case may finish the screen or store any feedback.
        assertFalse(feedback.isFinishing());
        assertEquals(before, stored("feedback").size());
    }

    @Test
    public void rateDialogWaitsTwoMoreSavesAndComesAtMostTwice() {
        logInOnTheServer();
        long publicBook = 0;
        for (DiaryBookModel book : DiaryBookManager.getInstance().getUserBooks()) {
            if (book.getDiaryBookType() == 0) {
                publicBook = book.getDiaryBookId();
            }
        }
        // Save 1 shows the dialog and moves the threshold two saves ahead to 3. Save 2 waits, and
        // save 3 shows it a second time and turns it off, so saves 4 and 5 stay quiet.
        int[] saves = {1, 2, 3, 4, 5};
        boolean[] shown = {true, false, true, false, false};
        for (int i = 0; i < saves.length; i++) {
            SharedPrefs.putInt("PREF_SAVE_DIARY_COUNT", saves[i]);
            Intent afterSave = new Intent(RuntimeEnvironment.getApplication(), DiaryBookActivity.class)
                    .putExtra("EXTRA_DIARY_BOOK_ID", publicBook)
                    .putExtra("EXTRA_AFTER_EDIT_DIARY", true);
            open(DiaryBookActivity.class, afterSave);
            Dialog latest = ShadowDialog.getLatestDialog();
            // Checking for tv_rate separates the rate dialog from any other dialog that might be
            // the latest.
            boolean rateShown = latest != null && latest.isShowing() && latest.findViewById(R.id.tv_rate) != null;
            assertEquals("after save " + saves[i], shown[i], rateShown);
            if (rateShown) {
                // Closing with iv_close dismisses without rating, so only the count of showings
                // can turn the flag off.
                click(latest.findViewById(R.id.iv_close));
            }
        }
        // After the second showing the flag is switched off for good.
        assertFalse(SharedPrefs.getBoolean2("PREF_NEED_RATE", true));
    }
}
