/*
 * Covers creating and deleting books in DiaryBookSettingActivity for a new user. Before each test
 * a new user logs in and StandIn.fetchBooks is called. Both tests and bookNamed then read the
 * current books from DiaryBookManager.getUserBooks, and the delete test expects three books at the
 * start. Creation picks a cover row, fills the name and description and saves, then looks the book
 * up by title. Deletion confirms the dialog and refetches. A further delete must be refused with a
 * toast and no dialog.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elrebex.diary.R;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Create a diary book and delete one from the book settings screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DiaryBookSettingActivityTest {
    @org.junit.After
    public void closeScreens() {
        BookTestSupport.closeAll();
    }


    @Before
    public void login() {
        BookTestSupport.loginNewUser();
        // The book list is fetched before each test, because both tests read the user's books from
        // DiaryBookManager right away.
        StandIn.fetchBooks();
    }

    /**
     * Linear scan of the manager's current list. Returns the first book whose title equals the
     * given one, or null when none does; the creation test polls on that null.
     */
    private static DiaryBookModel bookNamed(String title) {
        for (DiaryBookModel b : DiaryBookManager.getInstance().getUserBooks())
            if (title.equals(b.getDiaryBookTitle())) return b;
        return null;
    }

    @Test
    public void createANamedBookWithTheFirstCover() {
        DiaryBookSettingActivity a = BookTestSupport.open(DiaryBookSettingActivity.class, null);
        // The cover list must hold more than one item before position 1 can be chosen.
        BookTestSupport.waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_cover)).getAdapter().getItemCount() > 1);
        RecyclerView covers = a.findViewById(R.id.rv_cover);
        // Measuring and laying out the list at a fixed 1080x600 creates its row views. Without
        // that pass, findViewHolderForAdapterPosition returns null and the click below throws.
        covers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        covers.layout(0, 0, 1080, 600);
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) a.findViewById(R.id.et_book_name)).setText("Travels");
        ((EditText) a.findViewById(R.id.et_desc)).setText("Summer trips");
        // tv_right saves the form. The test expects it to finish the screen and show the toast
        // asserted next.
        a.findViewById(R.id.tv_right).performClick();
        BookTestSupport.waitFor(() -> a.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        BookTestSupport.waitFor(() -> bookNamed("Travels") != null);
        assertEquals("Summer trips", bookNamed("Travels").getDiaryBookDesc());
        // Clicking the cover at position 1 must store cover file id 81 on the new book.
        assertEquals(81, bookNamed("Travels").getDiaryBookCoverFileId());
        // Three books at the start plus the new one gives 4.
        assertEquals(4, DiaryBookManager.getInstance().getUserBooks().size());
    }

    @Test
    public void aBookIsDeletedUntilOnlyTwoBooksRemain() {
        List<DiaryBookModel> books = DiaryBookManager.getInstance().getUserBooks();
        assertEquals(3, books.size());
        DiaryBookSettingActivity a = openSettings(books.get(0));
        a.findViewById(R.id.tv_delete_diary_book).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_save).performClick();
        BookTestSupport.waitFor(() -> a.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The manager's list is refreshed after the delete and before counting: 3 - 1 = 2.
        StandIn.fetchBooks();
        assertEquals(2, DiaryBookManager.getInstance().getUserBooks().size());

        DiaryBookSettingActivity b = openSettings(DiaryBookManager.getInstance().getUserBooks().get(0));
        Dialog before = ShadowDialog.getLatestDialog();
        // With two books left, the delete tap must only show the refusal toast. The latest dialog
        // stays the one seen before the tap, and the screen stays open.
        b.findViewById(R.id.tv_delete_diary_book).performClick();
        assertEquals("不能删除最后一个手帐本", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(b.isFinishing());
    }

    /**
     * Opens the settings screen for an existing book by passing the whole model as
     * EXTRA_DIARY_BOOK_MODEL. The creation test passes null instead.
     */
    private static DiaryBookSettingActivity openSettings(DiaryBookModel book) {
        Intent intent = new Intent(BaseApplication.getInstance(), DiaryBookSettingActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", book);
        return BookTestSupport.open(DiaryBookSettingActivity.class, intent);
    }
}
