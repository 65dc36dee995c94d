/*
 * Robolectric tests that drive the diary editor, DiaryActivity, through drafts, saving into a
 * book, the actions offered after a save, and re-editing, all against StubServer. Each test logs
 * in under a new name and sets the cloud quota back afterwards. The usual path is editorWithText,
 * which opens an editor holding one text, then save, which fills the save window and presses save.
 * The test then waits for the GeneralShareBoard popup and reads the book back through
 * DiaryApiClient, where onlyDiaryOf asserts there is exactly one diary. Reopening a diary goes
 * through detail, reEdited and open. Several helpers read Robolectric's latest popup or dialog, so
 * each must be called right after the click that shows it.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.eidtor.element.TextElement;
import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.diary.ui.dialog.CopyrightTipDialog;
import com.elrebex.diary.ui.dialog.DiarySavePopupWindow;
import com.elrebex.diary.ui.dialog.shareboard.GeneralShareBoard;
import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.util.FileDirs;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.ShareBoardItemModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModelV3;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Drafts, saving a diary into a book, what follows the save, and re-editing. */
@RunWith(RobolectricTestRunner.class)
public class DiarySaveJobTest {

    /**
     * Runs before every test; the System.nanoTime suffix gives each test its own login name.
     */
    @Before
    public void loggedIn() {
        StandIn.start();
        StandIn.login("save-" + System.nanoTime());
    }

    @After
    public void close() {
        // The quota is set back to 50 because some tests lower it to 0, and StubServer's setting
        // is static, so it would otherwise carry into the next test.
        StubServer.setCloudQuota(50);
        StandIn.closeAll();
    }

    /**
     * The intent carries no extras, so the editor opens on no existing diary, and
     * DiaryEditorTest.addText then types the one text.
     */
    private static DiaryActivity editorWithText(String text) {
        DiaryActivity editor = StandIn.launch(DiaryActivity.class, new Intent(BaseApplication.getInstance(), DiaryActivity.class)).get();
        DiaryEditorTest.addText(editor, text);
        return editor;
    }

    /**
     * Robolectric's record of the popup the application showed last; any newer popup changes what
     * this returns.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The editor's OK opens the save window; the title is typed and "save" pressed. */
    private static View save(DiaryActivity editor, String title) {
        // The save window is the popup that pressing OK opened, so it must be read before anything
        // else shows a popup.
        StandIn.click(editor.findViewById(R.id.iv_ok));
        View window = latestPopup().getContentView();
        ((EditText) window.findViewById(R.id.et_diary_title)).setText(title);
        StandIn.click(window.findViewById(R.id.tv_save));
        // The window is returned so callers can check its fields, such as the shown date, after
        // saving.
        return window;
    }

    /**
     * Depth-first search in child order that returns the first NumberPicker found, or null when
     * the tree has none; the date test relies on the year wheel coming first.
     */
    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        // The instanceof check in the loop condition makes a plain view run zero iterations and
        // fall through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker wheel = firstWheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) return wheel;
        }
        return null;
    }

    /** The latest dialog's right button ("save to draft", "continue editing") once it shows the text. */
    private static void confirmTip(int text) {
        // Waits for a showing dialog whose tv_content matches the string, so an older dialog that
        // is still the latest is not clicked by mistake; contentEquals compares the resource text
        // against the CharSequence shown.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && RuntimeEnvironment.getApplication().getString(text).contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText()));
        StandIn.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save));
    }

    /** Opens the editor on a diary; it loads the diary 50 ms after it is created. */
    private static DiaryActivity open(Intent intent) {
        DiaryActivity editor = StandIn.launch(DiaryActivity.class, intent).get();
        // The main looper's clock is moved forward by exactly that delay, so the posted load has
        // run before callers read the elements.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return editor;
    }

    /**
     * Collects the text of each TextElement in editor order and skips other element kinds, so a
     * list such as ["first", "second"] compares only the typed text.
     */
    private static List<String> texts(DiaryActivity editor) {
        List<String> out = new ArrayList<>();
        for (EditorElement e : editor.getEditor().getElements()) if (e instanceof TextElement) out.add(((TextElement) e).getText());
        return out;
    }

    @Test
    public void autoSaveAndDraftAreRestoredFromTheHomeAndTemplateTips() {
        DiaryActivity editor = editorWithText("first");
        editor.autoSave(); // what the auto-save timer runs every minute
        // Auto-save has finished once the data file for the editor's current stage id exists.
        StandIn.until(() -> new File(FileDirs.getDataFile(editor.getCurrentStageId())).exists());
        // the app was left: home offers the auto-saved page
        MainActivity home = StandIn.launch(MainActivity.class, null).get();
        // The home screen's tip is confirmed; it then starts the editor, and open launches that
        // intent.
        confirmTip(R.string.continue_edit_tip);
        DiaryActivity restored = open(shadowOf(home).getNextStartedActivity());
        StandIn.until(() -> texts(restored).equals(Arrays.asList("first")));

        DiaryEditorTest.addText(restored, "second");
        // Going back with unsaved text asks first; confirming that tip keeps the page as a draft.
        StandIn.click(restored.findViewById(R.id.iv_back));
        confirmTip(R.string.diary_exit_dialog_tips);
        // The editor must have finished before the template screen opens, so that the draft
        // holding both texts is the one it offers.
        StandIn.until(restored::isFinishing);
        // the template screen offers the draft
        TemplateActivity templates = StandIn.launch(TemplateActivity.class, null).get();
        confirmTip(R.string.continue_edit_tip);
        DiaryActivity draft = open(shadowOf(templates).getNextStartedActivity());
        StandIn.until(() -> texts(draft).equals(Arrays.asList("first", "second")));
    }

    @Test
    public void diarySavedIntoABookIsReadBackFromTheServer() {
        // The books are fetched before the editor opens, and the same list is used at the end to
        // find the book of type 1.
        List<DiaryBookModel> books = StandIn.fetchBooks();
        DiaryActivity editor = editorWithText("saved page");
        StandIn.click(editor.findViewById(R.id.iv_ok));
        assertTrue(latestPopup() instanceof DiarySavePopupWindow);
        View window = latestPopup().getContentView();
        // The add-book item starts the book settings screen but leaves the save window open, so a
        // book can still be picked in it.
        DiaryEditorTest.clickItem(window, m -> m instanceof DiarySavePopupWindow.AddDiaryBookModel);
        assertEquals(DiaryBookSettingActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        DiaryEditorTest.clickItem(window, m -> m instanceof DiaryBookModelV3 && ((DiaryBookModelV3) m).getDiaryBookModel().getDiaryBookType() == 1);
        // tags through the tag screen, whose answer comes back to the editor (rc 1005)
        StandIn.click(window.findViewById(R.id.tv_tag_content));
        Intent toTags = shadowOf(editor).getNextStartedActivityForResult().intent;
        TagSelectActivity tags = StandIn.launch(TagSelectActivity.class, toTags).get();
        ((EditText) tags.findViewById(R.id.et_add_tag)).setText("rain");
        StandIn.click(tags.findViewById(com.ysshishizhushou.cufukc.R.id.tv_right));
        // Robolectric does not pass a finished activity's result back to the activity that started
        // it, so the tag screen's result is handed to the editor here.
        shadowOf(editor).receiveResult(toTags, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        // the date picker: the year wheel set to 2020
        StandIn.click(window.findViewById(R.id.tv_date_time));
        View picker = latestPopup().getContentView();
        // Only the first wheel is moved, to 2020; the OK button is then found by the platform's
        // own "OK" string.
        firstWheel(picker).setValue(2020);
        StandIn.click(DiaryEditorTest.findText(picker, picker.getContext().getString(android.R.string.ok)));
        // The save window shows the date with dots, while the server returns it with dashes, as
        // the last check shows.
        assertTrue(((TextView) window.findViewById(R.id.tv_date_time)).getText().toString().startsWith("2020."));
        ((EditText) window.findViewById(R.id.et_diary_title)).setText("My day");
        StandIn.click(window.findViewById(R.id.tv_save));
        // The share board only opens once the save has gone through.
        StandIn.until(() -> latestPopup() instanceof GeneralShareBoard);

        long privateBook = 0;
        // If several books had type 1, the last one in the list would be used.
        for (DiaryBookModel b : books) if (b.getDiaryBookType() == 1) privateBook = b.getDiaryBookId();
        onlyDiaryOf(privateBook, "My day");
        List<DiaryBookDiaryModel> saved = StandIn.await(DiaryApiClient.getInstance().fetchDiaryBookDiaries(privateBook)).getData();
        assertEquals("rain", saved.get(0).getTagList().get(0).getTagName());
        assertTrue(saved.get(0).getPublishDatetime().startsWith("2020-"));
    }

    // a user who is not VIP and has used the cloud quota gets the cloud-save dialog
    @Test
    public void uploadOverTheCloudQuotaShowsTheCloudSaveDialog() {
        StandIn.fetchBooks();
        // The books are fetched first, and only then is the quota set to 0, so that the upload is
        // what gets refused.
        StubServer.setCloudQuota(0);
        save(editorWithText("one too many"), "Over");
        StandIn.until(() -> ShadowDialog.getLatestDialog() instanceof VipPrivilegeDialog);
    }

    // after an upload refused over the cloud quota, saving again from the same editor uploads the diary
    @Test
    public void diaryIsSavedAgainAfterAnUploadOverTheCloudQuota() {
        long book = 0;
        for (DiaryBookModel b : StandIn.fetchBooks()) if (b.getDiaryBookType() == 0) book = b.getDiaryBookId();
        StubServer.setCloudQuota(0);
        DiaryActivity editor = editorWithText("second try");
        save(editor, "Retry");
        StandIn.until(() -> ShadowDialog.getLatestDialog() instanceof VipPrivilegeDialog);
        // The dialog is dismissed and the quota restored before the same editor saves again.
        ShadowDialog.getLatestDialog().dismiss();
        StubServer.setCloudQuota(50);
        save(editor, "Retry");
        StandIn.until(() -> latestPopup() instanceof GeneralShareBoard);
        // Exactly one diary, titled "Retry", means the refused upload left nothing in the book.
        onlyDiaryOf(book, "Retry");
    }

    /** A diary saved from a fresh editor; the share board its save opened gets the item of the type. */
    private static DiaryActivity savedAndPicked(String title, final int type) {
        DiaryActivity editor = editorWithText(title);
        save(editor, title);
        StandIn.until(() -> latestPopup() instanceof GeneralShareBoard);
        DiaryEditorTest.clickItem(latestPopup().getContentView(), m -> ((ShareBoardItemModel) m).type == type);
        return editor;
    }

    @Test
    public void afterSavingTheDiaryIsSharedLinkedTemplatedAndPrinted() {
        StandIn.fetchBooks();
        // The config is fetched, and the test waits until printing is enabled before any item is
        // picked.
        AppConfigManager.getInstance().fetchConfig();
        StandIn.until(() -> AppConfigManager.getInstance().isPrintEnabled());
        // Qzone: no platform app is here, the share stand-in reports the error
        savedAndPicked("shared", 2);
        // No platform app is installed, so picking type 2 ends in the expected failure toast.
        StandIn.until(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        // Type 7 finishes the editor; the screen it starts carries the book id, which is used to
        // find the id of the diary titled "linked".
        final DiaryActivity linked = savedAndPicked("linked", 7);
        StandIn.until(linked::isFinishing);
        long book = shadowOf(linked).getNextStartedActivity().getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
        long id = 0;
        for (DiaryBookDiaryModel d : StandIn.await(DiaryApiClient.getInstance().fetchDiaryBookDiaries(book)).getData()) if ("linked".equals(d.getDiaryTitle())) id = d.getDiaryId();
        ClipboardManager clipboard = (ClipboardManager) linked.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends in "/diary/" followed by that id, for example "/diary/42" when the
        // id is 42.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/diary/" + id));

        savedAndPicked("template", 8);
        // Type 8 is confirmed once fetchFollowIds for "template" returns exactly one id.
        StandIn.until(() -> StandIn.await(DiaryApiClient.getInstance().fetchFollowIds("template")).getData().size() == 1);

        DiaryActivity printed = savedAndPicked("print", 11);
        Intent goods = shadowOf(printed).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), goods.getComponent().getClassName());
        // The print item opens WebViewActivity for the same book that the linked diary was saved
        // into.
        assertEquals(book, goods.getLongExtra("EXTRA_DIARY_BOOK_ID", 0));
    }

    /**
     * Asserts that the book holds exactly one diary with that title and returns its id, which
     * later checks compare to show that a save replaced the diary rather than adding a new one.
     */
    private static long onlyDiaryOf(long book, String title) {
        List<DiaryBookDiaryModel> diaries = StandIn.await(DiaryApiClient.getInstance().fetchDiaryBookDiaries(book)).getData();
        assertEquals(1, diaries.size());
        assertEquals(title, diaries.get(0).getDiaryTitle());
        return diaries.get(0).getDiaryId();
    }

    /** The diary's detail screen, once it has read the diary from the server. */
    private static NewDiaryDetailActivity detail(long diaryId) {
        Intent intent = new Intent(BaseApplication.getInstance(), NewDiaryDetailActivity.class).putExtra("EXTRA_DIARY_ID", diaryId);
        NewDiaryDetailActivity detail = StandIn.launch(NewDiaryDetailActivity.class, intent).get();
        // Polls until the screen has loaded its DiaryModel, so that tv_use acts on a loaded diary.
        StandIn.until(() -> detail.getDiaryModel() != null);
        return detail;
    }

    /** The editor that the "use" button of one's own diary opens, once it shows the diary's only text. */
    private static DiaryActivity reEdited(long diaryId, String text) {
        NewDiaryDetailActivity own = detail(diaryId);
        // tv_use on one's own diary starts the editor directly; open then launches it and waits
        // for the load.
        StandIn.click(own.findViewById(com.ysshishizhushou.cufukc.R.id.tv_use));
        DiaryActivity editor = open(shadowOf(own).getNextStartedActivity());
        StandIn.until(() -> texts(editor).equals(Arrays.asList(text)));
        return editor;
    }

    // a book deleted in the book settings while the save window is open: the window keeps the
    // book picked and the title typed
    @Test
    public void aBookDeletedWhileTheSaveWindowIsOpenKeepsThePickedBookAndTheTypedTitle() {
        long book = 0;
        for (DiaryBookModel b : StandIn.fetchBooks()) if (b.getDiaryBookType() == 0) book = b.getDiaryBookId();
        save(editorWithText("mine"), "Mine");
        StandIn.until(() -> latestPopup() instanceof GeneralShareBoard);
        long mine = onlyDiaryOf(book, "Mine");
        DiaryBookModel spare = new DiaryBookModel();
        spare.setDiaryBookTitle("Spare");
        // The book is created on the server, then the list is fetched again to get Spare with its
        // id and the book of type 1.
        StandIn.await(DiaryApiClient.getInstance().createDiaryBook(spare));
        DiaryBookModel secret = null;
        for (DiaryBookModel b : StandIn.fetchBooks()) {
            if ("Spare".equals(b.getDiaryBookTitle())) spare = b;
            if (b.getDiaryBookType() == 1) secret = b;
        }
        // Copied into a final local so that the lambda below can use it.
        final long spareId = spare.getDiaryBookId();

        DiaryActivity again = reEdited(mine, "mine");
        StandIn.click(again.findViewById(R.id.iv_ok));
        View window = latestPopup().getContentView();
        DiaryEditorTest.clickItem(window, m -> m instanceof DiaryBookModelV3 && ((DiaryBookModelV3) m).getDiaryBookModel().getDiaryBookId() == spareId);
        ((EditText) window.findViewById(R.id.et_diary_title)).setText("Mine again");
        // The type 1 book is deleted from its settings screen while the save window stays open
        // over the editor.
        DiaryBookSettingActivity settings = StandIn.launch(DiaryBookSettingActivity.class,
                new Intent(BaseApplication.getInstance(), DiaryBookSettingActivity.class).putExtra("EXTRA_DIARY_BOOK_MODEL", secret)).get();
        StandIn.click(settings.findViewById(R.id.tv_delete_diary_book));
        StandIn.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save));
        StandIn.until(settings::isFinishing);

        // The save window's own view is used after the deletion, so the spare book picked and the
        // title typed earlier are what get saved.
        StandIn.click(window.findViewById(R.id.tv_save));
        StandIn.until(() -> latestPopup() instanceof GeneralShareBoard);
        // The same diary id now sits in the spare book, under the new title.
        assertEquals(mine, onlyDiaryOf(spareId, "Mine again"));
    }

    @Test
    public void ownDiaryIsReEditedAndAnotherUsersIsUsedAfterTheCopyrightTipOnce() {
        long book = 0;
        for (DiaryBookModel b : StandIn.fetchBooks()) if (b.getDiaryBookType() == 0) book = b.getDiaryBookId();
        save(editorWithText("mine"), "Mine");
        StandIn.until(() -> latestPopup() instanceof GeneralShareBoard);
        long mine = onlyDiaryOf(book, "Mine");

        // re-edit: no tip for one's own diary, and saving again replaces the diary
        DiaryActivity again = reEdited(mine, "mine");
        // an own diary's window shows its publish time (ChineseDateUtil.parseDateTime)
        View window = save(again, "Mine again");
        // The date must read as four digits, a dot, two digits, a dot, two digits, a dash, then
        // hours:minutes.
        assertTrue(((TextView) window.findViewById(R.id.tv_date_time)).getText().toString().matches("\\d{4}\\.\\d{2}\\.\\d{2}-\\d{2}:\\d{2}"));
        StandIn.until(() -> latestPopup() instanceof GeneralShareBoard);
        // Same id, new title: the save replaced the diary instead of adding one.
        assertEquals(mine, onlyDiaryOf(book, "Mine again"));

        // another user uses it as a template: the copyright tip shows the first time only
        StandIn.login("other-" + System.nanoTime());
        NewDiaryDetailActivity other = detail(mine);
        StandIn.click(other.findViewById(com.ysshishizhushou.cufukc.R.id.tv_use));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CopyrightTipDialog);
        StandIn.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save));
        DiaryActivity used = open(shadowOf(other).getNextStartedActivity());
        StandIn.until(() -> texts(used).equals(Arrays.asList("mine")));
        StandIn.click(other.findViewById(com.ysshishizhushou.cufukc.R.id.tv_use));
        // On the second use no dialog is showing and the editor starts straight away.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DiaryActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
