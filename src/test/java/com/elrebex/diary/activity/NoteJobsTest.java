/*
 * Runs note workflows end to end with Robolectric against StubServer: writing a note with text,
 * photos, a crop and a template background, saving it, reading it in NoteDetailActivity, editing
 * it again, and the picture limit for non-VIP users. Before each test the server is started and
 * set as the base URL, ten images downloaded from it are written to the cache and listed by a
 * media-store provider, and a new phone number is registered and logged in. Screens are opened
 * through open, which records them so the after-hook can tear them down in reverse order. Child
 * screens started for a result are launched by startedFrom, and their result is delivered back by
 * hand. until drives the main looper while background calls finish.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.adapter.NoteEditAdapter;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.hybrid.DiaryJsBridge;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.manager.DiaryDetailNavigator;
import com.elrebex.diary.model.NoteBackgroundModel;
import com.elrebex.diary.model.NoteEditTextModel;
import com.elrebex.diary.model.NoteImageModel;
import com.elrebex.diary.model.NoteTitleModel;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.LoginHelper;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.ValidateCodeModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;
import stubserver.StubServer;
import stubserver.StubState;

/** Notes: written, saved and edited again in the note screens, read in the note detail, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {

    /**
     * Paths of the photos on the device, filled during setup and read by MediaStoreProvider; the
     * field is static because Robolectric creates the provider instance itself.
     */
    private static final List<String> devicePhotos = new ArrayList<>();
    /**
     * Controllers of every screen opened in a test, in opening order, so closeScreens can destroy
     * them from last to first.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Base URL returned by StubServer.start, used for downloads and to rebuild page URLs.
     */
    private String base;

    /** The device's media store as the photo picker queries it: the images written by the test. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns all photos whatever the uri, selection or sort, with ids starting at
         * 1. Each row has three values, so the caller's projection must have exactly three columns
         * (id, path, mime type), or MatrixCursor.addRow throws.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < devicePhotos.size(); i++) cursor.addRow(new Object[]{i + 1, devicePhotos.get(i), "image/png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void logInAndPutPhotosOnTheDevice() throws Exception {
        base = StubServer.start();
        // Points the app's API calls at the server through PREF_BASE_URL before any call is made.
        SharedPrefs.putString("PREF_BASE_URL", base);
        Application app = BaseApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        devicePhotos.clear();
        // Ten images in all; the picker grid shows them after one camera cell, so it holds eleven
        // items.
        String[] colours = {"d04040", "40a040", "4040d0", "c0c040", "40c0c0", "c040c0", "808080", "a06030", "3060a0", "60a030"};
        for (String colour : colours) {
            File file = new File(app.getCacheDir(), "photo-" + colour + ".png");
            try (InputStream in = new URL(base + "/files/photo-" + colour + ".png").openStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[4096];
                // Copies in chunks of 4096 bytes until read returns -1; a read of zero would also
                // end the loop.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            devicePhotos.add(file.getAbsolutePath());
        }
        // The phone is "139" followed by nanoTime modulo 10^8 plus 10^8, which is nine digits for
        // a non-negative time, so each test registers a different number.
        logIn("139" + (System.nanoTime() % 100000000L + 100000000L));
    }

    /** Ends the screens the test opened, so their receivers leave the shared broadcast manager. */
    @After
    public void closeScreens() {
        // Screens are destroyed newest first, so a child screen ends before the one that started
        // it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already ended
            }
        }
        opened.clear();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the full create, start, resume and visible lifecycle before the activity is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Registers a phone with a validate code and logs in, as the account screens do. */
    private static void logIn(String phone) {
        // Registration first requests a code; StubServer.lastCode reads back the code issued for
        // this phone, and fetchUserByThird accepts it together with the validate id.
        ValidateCodeModel code = call(DiaryApiClient.getInstance().fetchValidateCode(phone, "", "register")).getData();
        UserInfo user = call(DiaryApiClient.getInstance().fetchUserByThird(code.validateId, StubServer.lastCode(phone),
                "e10adc3949ba59abbe56e057f20f883e")).getData();
        LoginHelper.onLoginSuccess(BaseApplication.getInstance(), user);
        DiaryBookManager.getInstance().fetchBooks();
        // Login counts as done only when the book list has loaded and its first book belongs to
        // the new user, so books left from a previous user cannot end the wait.
        until(() -> !DiaryBookManager.getInstance().getUserBooks().isEmpty()
                && DiaryBookManager.getInstance().getUserBooks().get(0).getUser().getId() == user.getId());
    }

    static <T> T call(Observable<T> observable) {
        final List<T> results = new ArrayList<>();
        ApiSubscriber<T> subscriber = new ApiSubscriber<T>() {
            @Override
            public void onNext(T t) {
                results.add(t);
            }
        };
        // subscribe wraps the subscriber so that it is unsubscribed once the stream ends, and that
        // is the point this waits for.
        observable.subscribe(subscriber);
        until(subscriber::isUnsubscribed);
        // Exactly one onNext is required, so an error or an empty stream fails here with 0
        // results.
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    static void until(Callable<Boolean> condition) {
        // The wait gives up after 20 seconds of wall time; the timeout assertion is an Error, so
        // it passes through the catch below without being wrapped.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // Each round advances the main looper clock by 50 ms, which runs delayed posts,
                // then sleeps 10 ms of real time so background threads can deliver results.
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Any exception thrown by the condition becomes a test failure.
            throw new AssertionError(e);
        }
        // One last idle runs whatever the final step posted, so callers find the UI settled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Only laid-out rows have view holders; a 1080 by 4000 layout makes room for the rows
        // these tests reach, and a position outside it fails the null check.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Opens the activity the given one started for a result, returns it set up. */
    private static <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        // Only the next intent started for a result is checked, so calls must come in the order
        // the screens were started.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return open(type, started.intent);
    }

    /** Picks device photos (grid positions after the camera cell) in the editor's picker and returns them to it. */
    private static void pickPhotos(NoteEditActivity editor, int... photos) {
        editor.findViewById(R.id.iv_add_picture).performClick();
        NotePhotoPickerActivity picker = startedFrom(editor, NotePhotoPickerActivity.class);
        // The picker fragment's view is the grid itself.
        RecyclerView grid = (RecyclerView) picker.getPickerFragment().getView();
        // Photos load asynchronously; the grid is ready once it holds the camera cell plus every
        // device photo.
        until(() -> grid.getAdapter().getItemCount() == devicePhotos.size() + 1);
        // Row 0 is the camera cell, so photo index 0 sits in row 1.
        for (int photo : photos) row(grid, photo + 1).performClick();
        picker.a();
        // The picker's result code and intent are handed to the editor by hand, as with every
        // child screen in this class.
        shadowOf(editor).receiveResult(new Intent(editor, NotePhotoPickerActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static NoteEditAdapter adapterOf(NoteEditActivity editor) {
        return (NoteEditAdapter) ((RecyclerView) editor.findViewById(R.id.rv_note)).getAdapter();
    }

    private static int positionOf(NoteEditActivity editor, Class<?> type) {
        List<IModel> data = adapterOf(editor).getData();
        // Returns the position of the first model of the type, or -1 if there is none; passing -1
        // to row fails its null check.
        for (int i = 0; i < data.size(); i++) if (type.isInstance(data.get(i))) return i;
        return -1;
    }

    private static int count(NoteEditActivity editor, Class<?> type) {
        int n = 0;
        // Counts the models of a type; for example, picking photos 0 and 1 gives 2 image models.
        for (IModel model : adapterOf(editor).getData()) if (type.isInstance(model)) n++;
        return n;
    }

    /** Opens the save window, optionally picks the cover in NoteCoverEditActivity, saves, and waits for the upload. Returns the diary id. */
    private static long save(NoteEditActivity editor, boolean chooseCover) {
        editor.findViewById(R.id.tv_save).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        if (chooseCover) {
            window.getContentView().findViewById(R.id.iv_edit_cover).performClick();
            NoteCoverEditActivity coverEdit = startedFrom(editor, NoteCoverEditActivity.class);
            // With a condition that is already true, this only idles the main looper once, running
            // what the cover screen posted at start.
            until(() -> true);
            coverEdit.findViewById(R.id.tv_confirm).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(coverEdit).getResultCode());
            shadowOf(editor).receiveResult(new Intent(editor, NoteCoverEditActivity.class), Activity.RESULT_OK, shadowOf(coverEdit).getResultIntent());
        }
        // The inner tv_save confirms the save; the editor then finishes with RESULT_OK and the
        // diary id, which reads as 0 if the extra is missing.
        window.getContentView().findViewById(R.id.tv_save).performClick();
        until(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent().getLongExtra("EXTRA_DIARY_ID", 0);
    }

    /** Writes a note of a title and one paragraph and saves it; returns its id. */
    private static long writeNote(String title, String text, int... photos) {
        NoteEditActivity editor = open(NoteEditActivity.class, null);
        RecyclerView list = editor.findViewById(R.id.rv_note);
        ((EditText) row(list, positionOf(editor, NoteTitleModel.class)).findViewById(R.id.edit_text)).setText(title);
        ((EditText) row(list, positionOf(editor, NoteEditTextModel.class)).findViewById(R.id.edit_text)).setText(text);
        if (photos.length > 0) pickPhotos(editor, photos);
        // A cover is chosen only when photos were picked.
        return save(editor, photos.length > 0);
    }

    private static JsonObject savedNote(DiaryModel diary) throws Exception {
        // The note's body is stored as JSON at the diary's json URL, so it is fetched raw and
        // parsed.
        return new JsonParser().parse(call(DiaryApiClient.getInstance().fetchRawBySn(diary.getJsonUrl())).string()).getAsJsonObject();
    }

    @Test
    public void writeANoteSaveItAndEditItAgainFromItsDetail() throws Exception {
        NoteEditActivity editor = open(NoteEditActivity.class, null);
        RecyclerView list = editor.findViewById(R.id.rv_note);
        ((EditText) row(list, positionOf(editor, NoteTitleModel.class)).findViewById(R.id.edit_text)).setText("A walk");
        ((EditText) row(list, positionOf(editor, NoteEditTextModel.class)).findViewById(R.id.edit_text)).setText("Rain on the river");

        // Picking photos 0 and 1 adds two image models.
        pickPhotos(editor, 0, 1);
        assertEquals(2, count(editor, NoteImageModel.class));

        // crop the first picture square
        int picture = positionOf(editor, NoteImageModel.class);
        // Clicking edit on the first image opens the crop screen, which starts asynchronously, so
        // the test waits for it before reading the intent.
        row(list, picture).findViewById(R.id.iv_edit).performClick();
        until(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        NoteImageEditActivity crop = startedFrom(editor, NoteImageEditActivity.class);
        // The crop screen is ready once the original ratio is selected.
        until(() -> crop.findViewById(R.id.tv_origin).isSelected());
        crop.findViewById(R.id.tv_ratio_11).performClick();
        crop.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(new Intent(editor, NoteImageEditActivity.class), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // Cropping replaces the image at the same position with a .jpg.
        assertTrue(((NoteImageModel) adapterOf(editor).getData().get(picture)).getImgURL().endsWith(".jpg"));

        // a background from the note templates
        editor.findViewById(R.id.iv_template).performClick();
        // The templates open as a dialog; picking the first adds a background model, and
        // tv_confirm closes the dialog.
        Dialog templates = ShadowDialog.getLatestDialog();
        RecyclerView templateList = templates.findViewById(R.id.rv_note_template);
        until(() -> templateList.getAdapter().getItemCount() > 0);
        row(templateList, 0).performClick();
        until(() -> positionOf(editor, NoteBackgroundModel.class) >= 0);
        templates.findViewById(R.id.tv_confirm).performClick();

        long diaryId = save(editor, true);

        DiaryModel saved = call(DiaryApiClient.getInstance().fetchDiary(diaryId)).getData();
        // The note is saved as type 3 with its title, and its JSON content has three items in
        // order: the cropped .jpg, the second photo as .png, then the paragraph.
        assertEquals(3, saved.getType());
        assertEquals("A walk", saved.getDiaryTitle());
        JsonObject note = savedNote(saved);
        assertEquals("A walk", note.get("title").getAsString());
        JsonArray content = note.getAsJsonArray("content");
        assertEquals(3, content.size());
        assertTrue(content.toString(), content.get(0).getAsJsonObject().get("imgURL").getAsString().endsWith(".jpg"));
        assertTrue(content.toString(), content.get(1).getAsJsonObject().get("imgURL").getAsString().endsWith(".png"));
        // Text is stored as HTML; decoding it and turning non-breaking spaces into spaces gives
        // back the typed string.
        assertEquals("Rain on the river", Html.fromHtml(content.get(2).getAsJsonObject().get("text").getAsString()).toString().replace('\u00a0', ' '));
        // The header image of the chosen template is kept under background.
        assertTrue(note.toString(), note.getAsJsonObject("background").get("headerImageURL").getAsString().contains("/files/ntb-5003-h-"));
        // A thumbnail is stored beside data.json as thumb.jpg; a 200 response shows it was
        // uploaded.
        assertEquals(200, ((HttpURLConnection) new URL(saved.getJsonUrl().replace("data.json", "thumb.jpg")).openConnection()).getResponseCode());

        // edit it again from its detail
        NoteDetailActivity detail = open(NoteDetailActivity.class, new Intent().putExtra("EXTRA_DIARY_ID", diaryId));
        // The detail has loaded once its diary model is set; tv_use then starts the editor for a
        // result on this note.
        until(() -> detail.getDiaryModel() != null);
        detail.findViewById(R.id.tv_use).performClick();
        NoteEditActivity again = startedFrom(detail, NoteEditActivity.class);
        // The editor is ready once both images are restored.
        until(() -> count(again, NoteImageModel.class) == 2);
        RecyclerView againList = again.findViewById(R.id.rv_note);
        EditText title = row(againList, positionOf(again, NoteTitleModel.class)).findViewById(R.id.edit_text);
        assertEquals("A walk", title.getText().toString());
        assertTrue(positionOf(again, NoteBackgroundModel.class) >= 0);
        title.setText("A walk in the rain");
        // Saving an existing note keeps its id; the result then goes to the detail, which
        // finishes.
        assertEquals(diaryId, save(again, false));
        shadowOf(detail).receiveResult(new Intent(detail, NoteEditActivity.class), Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(detail.isFinishing());
        DiaryModel edited = call(DiaryApiClient.getInstance().fetchDiary(diaryId)).getData();
        assertEquals("A walk in the rain", edited.getDiaryTitle());
        // The retitled note still has three content items.
        assertEquals(3, savedNote(edited).getAsJsonArray("content").size());
    }

    @Test
    public void typeOverASelectedWordAndTheNoteReopensAsWrittenWithItsBracketsAndAmpersand() throws Exception {
        NoteEditActivity editor = open(NoteEditActivity.class, null);
        RecyclerView list = editor.findViewById(R.id.rv_note);
        ((EditText) row(list, positionOf(editor, NoteTitleModel.class)).findViewById(R.id.edit_text)).setText("Sunday");
        EditText text = row(list, positionOf(editor, NoteEditTextModel.class)).findViewById(R.id.edit_text);
        // The angle brackets and the ampersand must survive HTML encoding and decoding unchanged.
        text.setText("By the river I read <The Little Prince> & slept");
        // select "river" and type "sea" over it
        int river = text.getText().toString().indexOf("river");
        text.setSelection(river, river + "river".length());
        // Replaces "river" in the editable as typing over a selection does; "sea" is two
        // characters shorter, so the text shrinks by two.
        text.getText().replace(river, river + "river".length(), "sea");
        long diaryId = save(editor, false);

        String written = "By the sea I read <The Little Prince> & slept";
        JsonArray content = savedNote(call(DiaryApiClient.getInstance().fetchDiary(diaryId)).getData()).getAsJsonArray("content");
        // A note without photos saves a single text item.
        assertEquals(content.toString(), 1, content.size());
        assertEquals(written, Html.fromHtml(content.get(0).getAsJsonObject().get("text").getAsString()).toString().replace('\u00a0', ' '));

        // reopened for editing from its detail, the paragraph reads as written
        NoteDetailActivity detail = open(NoteDetailActivity.class, new Intent().putExtra("EXTRA_DIARY_ID", diaryId));
        until(() -> detail.getDiaryModel() != null);
        detail.findViewById(R.id.tv_use).performClick();
        NoteEditActivity again = startedFrom(detail, NoteEditActivity.class);
        until(() -> positionOf(again, NoteEditTextModel.class) >= 0);
        EditText reopened = row(again.findViewById(R.id.rv_note), positionOf(again, NoteEditTextModel.class)).findViewById(R.id.edit_text);
        // The reopened text must match the saved text, brackets and ampersand included, once
        // non-breaking spaces are normalized.
        assertEquals(written, reopened.getText().toString().replace('\u00a0', ' '));
    }

    @Test
    public void readANoteLikeCollectCommentAndShare() throws Exception {
        long diaryId = writeNote("Morning", "Tea and toast");
        // A second user logs in, so the like, collect and comment come from someone other than the
        // author.
        logIn("138" + (System.nanoTime() % 100000000L + 100000000L));
        DiaryModel diary = call(DiaryApiClient.getInstance().fetchDiary(diaryId)).getData();
        Activity home = open(Activity.class, null);
        // The navigator chooses the detail screen for the diary, here NoteDetailActivity, and
        // starts it from a plain activity.
        DiaryDetailNavigator.getInstance().openDetail(home, diary);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), started.getComponent().getClassName());
        NoteDetailActivity detail = open(NoteDetailActivity.class, started);
        until(() -> true);

        // the page: UrlUtil.buildNoteDiaryUrl, served by the stand-in server
        WebView web = detail.findViewById(R.id.activity_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        Uri page = Uri.parse(url);
        // The page URL carries the path /noteDiary and the diaryId and jsonUrl query parameters.
        assertEquals("/noteDiary", page.getPath());
        assertEquals(String.valueOf(diaryId), page.getQueryParameter("diaryId"));
        assertEquals(diary.getJsonUrl(), page.getQueryParameter("jsonUrl"));
        // the page's share host is fixed; the stand-in serves the same page and query
        assertEquals(200, ((HttpURLConnection) new URL(base + page.getPath() + "?" + page.getEncodedQuery()).openConnection()).getResponseCode());
        assertEquals("套用", ((TextView) detail.findViewById(R.id.tv_use)).getText().toString());

        BadgeImageView like = detail.findViewById(R.id.iv_like);
        like.performClick();
        until(like::isSelected);
        BadgeImageView collect = detail.findViewById(R.id.iv_collect);
        collect.performClick();
        until(collect::isSelected);

        // the page's comment button calls the bridge, which opens the comment input
        DiaryJsBridge bridge = (DiaryJsBridge) shadowOf(web).getJavascriptInterface("bk");
        bridge.onDiaryComment(diaryId, 0);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("Lovely morning");
        input.findViewById(R.id.tv_send).performClick();

        DiaryAttrModel[] attrs = new DiaryAttrModel[1];
        // Polls the server's attributes until one comment is counted, keeping the last response in
        // attrs for the like and collect checks; each poll is a full call.
        until(() -> (attrs[0] = call(DiaryApiClient.getInstance().fetchDiaryAttrV2(diaryId)).getData()).getDiscussNum() == 1);
        assertEquals(1, attrs[0].getLikeNum());
        assertEquals(1, attrs[0].getCollectionNum());
        assertTrue(attrs[0].isLike());

        // share: the board's copy-link item puts the diary's link on the clipboard
        detail.findViewById(R.id.iv_more).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView functions = board.getContentView().findViewById(R.id.rv_function_item);
        List<IModel> items = ((ModelAdapter) functions.getAdapter()).getItems();
        int copyLink = -1;
        // Copy link is the board item of type 7; if several match, the last index wins, and if
        // none matches, -1 remains and row rejects it.
        for (int i = 0; i < items.size(); i++) if (((ShareBoardItemModel) items.get(i)).type == 7) copyLink = i;
        row(functions, copyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        until(clipboard::hasPrimaryClip);
        // The copied link contains the diary id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(String.valueOf(diaryId)));
    }

    @Test
    public void limitPastNinePicturesANonVipIsShownTheVipDialogAndAVipMayGoOn() {
        NoteEditActivity editor = open(NoteEditActivity.class, null);
        // The note now holds eight photos, one short of the non-VIP limit of nine.
        pickPhotos(editor, 0, 1, 2, 3, 4, 5, 6, 7);
        assertEquals(8, count(editor, NoteImageModel.class));

        editor.findViewById(R.id.iv_add_picture).performClick();
        NotePhotoPickerActivity picker = startedFrom(editor, NotePhotoPickerActivity.class);
        RecyclerView grid = (RecyclerView) picker.getPickerFragment().getView();
        until(() -> grid.getAdapter().getItemCount() == devicePhotos.size() + 1);
        // Row 9 is photo 8, the ninth picture, which is accepted.
        row(grid, 9).performClick();
        assertEquals(1, picker.getPickerFragment().getPhotoGridAdapter().getSelectedPhotos().size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipPrivilegeDialog);
        // Row 10 would be the tenth picture: it is not selected, and the VIP dialog shows instead.
        row(grid, 10).performClick();
        assertEquals(1, picker.getPickerFragment().getPhotoGridAdapter().getSelectedPhotos().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipPrivilegeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // once VIP (an order paid, the user refreshed), the limit is 30 and the same pick is taken
        long order = call(DiaryApiClient.getInstance().fetchWxOrder(9003, "svip")).getData().getPayOrderId();
        // Marks the order paid on the server; after refreshing, the user reports as VIP.
        StubState.markPaid(order);
        UserManager.getInstance().refreshUser();
        until(UserManager.getInstance()::isVip);
        // The picker keeps its state, so the same tenth photo is now accepted, giving two selected
        // and no dialog showing.
        row(grid, 10).performClick();
        assertEquals(2, picker.getPickerFragment().getPhotoGridAdapter().getSelectedPhotos().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
