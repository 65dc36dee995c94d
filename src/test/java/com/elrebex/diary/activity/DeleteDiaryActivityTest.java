/*
 * Checks deleting diaries from a book into the recycle bin and recovering them, against the stub
 * server through BookTestSupport. The @Before logs in a new user and uploads one diary to their
 * public book (type 0). bookDiaries asks the server for that book's diary ids, so results are
 * judged by server state rather than the screen. deleteTheDiary checks the first diary row on
 * DeleteDiaryActivity and confirms; the recovery test repeats the selection on RecycleBinActivity,
 * while the VIP test follows the bin button.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Delete diaries to the recycle bin and recover them (the recycle bin is for VIPs). */
@RunWith(RobolectricTestRunner.class)
public class DeleteDiaryActivityTest {
    @org.junit.After
    public void closeScreens() {
        // Destroys the opened screens and resets shared state so receivers and the click debouncer
        // do not leak into the next test.
        BookTestSupport.closeAll();
    }

    private DiaryBookModel book;
    private long diaryId;

    @Before
    public void aUserWithOneDiary() {
        BookTestSupport.loginNewUser();
        book = BookTestSupport.bookOfType(0);
        diaryId = BookTestSupport.uploadDiary(book.getDiaryBookId(), "Beach");
    }

    /**
     * Maps diary models to their ids so lists compare by id alone.
     */
    private static List<Long> ids(List<DiaryBookDiaryModel> diaries) {
        List<Long> ids = new ArrayList<>();
        for (DiaryBookDiaryModel d : diaries) ids.add(d.getDiaryId());
        return ids;
    }

    private List<Long> bookDiaries() {
        final List<Long> got = new ArrayList<>();
        // await runs the main looper until the subscriber is done, so got is complete on return;
        // empty means the book holds no diaries.
        BookTestSupport.await(DiaryApiClient.getInstance().fetchDiaryBookDiaries(book.getDiaryBookId()), new ApiSubscriber<BaseResponse<List<DiaryBookDiaryModel>>>() {
            @Override
            public void onNext(BaseResponse<List<DiaryBookDiaryModel>> response) {
                got.addAll(ids(response.getData()));
            }
        });
        return got;
    }

    private DeleteDiaryActivity deleteScreen() {
        Intent intent = new Intent(BaseApplication.getInstance(), DeleteDiaryActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", book);
        return BookTestSupport.open(DeleteDiaryActivity.class, intent);
    }

    /** Selects the first diary row of a list of date and diary rows. */
    private static void checkFirstDiary(RecyclerView list) {
        // At least two items, since the list mixes date rows and diary rows and one diary yields a
        // date row plus its own row.
        BookTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View check = BookTestSupport.row(list, i).findViewById(R.id.iv_diary_check);
            // Only diary rows have the check view; date rows give null and are skipped.
            if (check != null) {
                check.performClick();
                return;
            }
        }
        throw new AssertionError("no diary row among " + list.getAdapter().getItemCount());
    }

    private void deleteTheDiary() {
        DeleteDiaryActivity a = deleteScreen();
        checkFirstDiary(a.findViewById(R.id.rv_material));
        // The right title button deletes the checked diaries; the screen finishes and toasts how
        // many it deleted.
        a.findViewById(R.id.tv_right).performClick();
        BookTestSupport.waitFor(() -> a.isFinishing());
        assertEquals("成功删除1个手帐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedDiariesGoToTheRecycleBin() {
        assertEquals(1, bookDiaries().size());
        deleteTheDiary();
        assertTrue(bookDiaries().isEmpty());
    }

    @Test
    public void theRecycleBinOpensOnlyForVips() {
        DeleteDiaryActivity a = deleteScreen();
        a.findViewById(R.id.tv_recycle_bin).performClick();
        ShadowLooper.idleMainLooper(); // lets ButterKnife's click debouncer re-enable clicks for later tests
        // For this new user the bin button opens the VIP privilege page instead of the bin.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VipPrivilegeDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checkedDiariesAreRecoveredIntoTheirBook() {
        deleteTheDiary();
        // Opened directly with a null intent, not through the delete screen's bin button.
        RecycleBinActivity bin = BookTestSupport.open(RecycleBinActivity.class, null);
        checkFirstDiary(bin.findViewById(R.id.rv_diary_list));
        bin.findViewById(R.id.tv_recovery).performClick();
        BookTestSupport.waitFor(() -> bin.isFinishing());
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(bin).getResultCode());
        // Two fresh server queries show the recovered diary back in its book under its original
        // id.
        assertEquals(1, bookDiaries().size());
        assertEquals(diaryId, (long) bookDiaries().get(0));
    }
}
