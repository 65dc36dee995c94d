/*
 * Robolectric tests that edit a saved diary through its info window and check what the server then
 * returns. Each test first calls infoWindow, which logs in a fresh user, uploads a diary to the
 * type-1 book, opens that book's list and taps a row's info icon. That call also sets screen and
 * diaryId, which pickTags and saved need, so it must come first. The test then changes fields, and
 * saved taps save, waits for the toast and refetches the diary through DiaryApiClient.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.elrebex.diary.R;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** From a book's list, edit a saved diary's title, date, book, tags and topics; the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class DiaryInfoEditTest {
    @After
    public void closeScreens() {
        // Window lookups scan every root view, so windows left open by one test would be found by
        // the next.
        BookTestSupport.closeAll();
    }

    /** The view with an id in the newest window that has one (popup windows included). */
    private static View shown(int id) {
        View found = null;
        // A later root overrides an earlier match, so the root listed last that holds the id wins;
        // null comes back when no root has it.
        for (String name : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = android.view.WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (v != null) found = v;
        }
        return found;
    }

    private static View newestWindow() {
        String[] names = android.view.WindowManagerGlobal.getInstance().getViewRootNames();
        // Takes the last registered root; with no roots the index is -1 and the array access
        // throws.
        return android.view.WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /**
     * Depth-first pre-order search that returns the first NumberPicker it meets, or null;
     * non-group leaves skip the loop through its instanceof check.
     */
    private static NumberPicker firstWheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker w = firstWheel(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /**
     * Set by infoWindow; pickTags reads its shadow to catch the activity started for the tag pick.
     */
    private DiaryBookActivity screen;
    /**
     * Id returned by the upload, used by saved to refetch the stored diary.
     */
    private long diaryId;

    /** A diary in the private book, and its info window opened from that book's list. */
    private View infoWindow() {
        BookTestSupport.loginNewUser();
        diaryId = BookTestSupport.uploadDiary(BookTestSupport.bookOfType(1).getDiaryBookId(), "Secret");
        Intent intent = new Intent(BaseApplication.getInstance(), DiaryBookActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_ID", BookTestSupport.bookOfType(1).getDiaryBookId());
        screen = BookTestSupport.open(DiaryBookActivity.class, intent);
        RecyclerView diaries = screen.findViewById(R.id.rv_material);
        // The list fills asynchronously, so rows are read only once at least one exists.
        BookTestSupport.waitFor(() -> diaries.getAdapter().getItemCount() > 0);
        View info = null;
        // Walks rows from index 0 and stops at the first whose view holds an info icon.
        for (int i = 0; info == null; i++) info = BookTestSupport.row(diaries, i).findViewById(R.id.iv_info);
        StandIn.click(info);
        // The info window is a separate window, so it is found by id across roots and its root
        // view is returned.
        return shown(R.id.et_diary_title).getRootView();
    }

    /** Picks tags and topics as the tag screen answers. */
    private void pickTags(View window, String[] tags, String[] topics) {
        StandIn.click(window.findViewById(R.id.tv_tag_content));
        // The tag screen is never run; its recorded intent is answered directly with RESULT_OK and
        // the two lists as extras.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_TAG_LIST", tags).putExtra("EXTRA_TOPIC_LIST", topics));
    }

    private DiaryModel saved(View window) {
        StandIn.click(window.findViewById(R.id.tv_save));
        BookTestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Asserting on the refetched model checks what the server stored, not what the window
        // shows.
        return StandIn.<BaseResponse<DiaryModel>>await(DiaryApiClient.getInstance().fetchDiary(diaryId)).getData();
    }

    @Test
    public void theInfoWindowSavesTitleDateBookTagsAndTopics() {
        View window = infoWindow();
        ((EditText) window.findViewById(R.id.et_diary_title)).setText("Renamed");
        StandIn.click(BookTestSupport.row(window.findViewById(R.id.rv_diary_book), 0)); // the public book
        StandIn.click(window.findViewById(R.id.tv_date_time));
        // The date dialog opens its own window, and its first wheel is taken as the year.
        NumberPicker year = firstWheel(newestWindow());
        year.setValue(2025);
        ((ViewGroup) ((ViewGroup) year.getParent().getParent()).getChildAt(0)).getChildAt(2).performClick(); // the wheels' OK
        pickTags(window, new String[] {"sea"}, new String[] {"Weekend"});

        DiaryModel saved = saved(window);
        assertEquals("Renamed", saved.getDiaryTitle());
        assertEquals(BookTestSupport.bookOfType(0).getDiaryBookId(), saved.getDiaryBookId());
        // Only the year is checked; the message shows the stored value on failure.
        assertTrue(saved.getPublishDatetime(), saved.getPublishDatetime().startsWith("2025-"));
        // Tag and topic lists are stored as JSON array strings.
        assertEquals("[\"sea\"]", saved.getTagListStr());
        assertEquals("[\"Weekend\"]", saved.getTopicListStr());
    }

    @Test
    public void aDiaryForThePrivateBookKeepsItsTagsButNoTopics() {
        View window = infoWindow();
        pickTags(window, new String[] {"sea"}, new String[] {"Weekend"});
        // The book is switched after tags are picked, so the private book drops the topics while
        // the tags stay, giving "[]" below.
        StandIn.click(BookTestSupport.row(window.findViewById(R.id.rv_diary_book), 1)); // the private book

        DiaryModel saved = saved(window);
        assertEquals(BookTestSupport.bookOfType(1).getDiaryBookId(), saved.getDiaryBookId());
        assertEquals("[\"sea\"]", saved.getTagListStr());
        assertEquals("[]", saved.getTopicListStr());
    }
}
