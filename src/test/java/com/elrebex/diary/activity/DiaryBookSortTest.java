/*
 * Reorders books by a simulated drag on DiaryBookEditActivity, reached from the sort entry of
 * DiaryBookSettingActivity. The ids of the first three books are captured before the drag. A long
 * press picks up the first row, two move events carry it past the second row, and the order is
 * saved. Fetching the books again must then give second, first, third. Every touch event shares
 * the same down time, so the list treats them as one gesture.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sort diary books by dragging them on the sort screen opened from a book's settings; the server keeps the new order. */
@RunWith(RobolectricTestRunner.class)
public class DiaryBookSortTest {
    @After
    public void closeScreens() {
        BookTestSupport.closeAll();
    }

    @Test
    public void draggingTheFirstBookPastTheSecondSavesTheNewOrder() {
        BookTestSupport.loginNewUser();
        List<DiaryBookModel> books = StandIn.fetchBooks();
        // Ids are kept rather than models, so the order after saving can be compared with a
        // freshly fetched list.
        long first = books.get(0).getDiaryBookId(), second = books.get(1).getDiaryBookId(), third = books.get(2).getDiaryBookId();
        Intent intent = new Intent(BaseApplication.getInstance(), DiaryBookSettingActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", books.get(0));
        DiaryBookSettingActivity settings = BookTestSupport.open(DiaryBookSettingActivity.class, intent);
        settings.findViewById(R.id.tv_sort).performClick();
        // The sort screen is built from the intent the settings screen started, so it opens with
        // whatever extras settings gave it.
        DiaryBookEditActivity sort = BookTestSupport.open(DiaryBookEditActivity.class, shadowOf(settings).getNextStartedActivity());

        RecyclerView list = sort.materialPager.getRecyclerView();
        View book = BookTestSupport.row(list, 0);
        // The gesture starts at the centre of the first row, in the list's own coordinates.
        float x = book.getLeft() + book.getWidth() / 2f, y = book.getTop() + book.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock a full second passes the platform's default long-press
        // timeout of 500 ms.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // a long press picks the book up
        BookTestSupport.row(list, 0); // lay out the picked-up book
        // The second target lies one row width plus 10 px to the right. For a 300 px row centred
        // at x = 150, the moves go to 151 and then 460.
        for (float to : new float[] {x + 1, x + book.getWidth() + 10}) // the list takes over the touch, then the book moves
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to, y, 0));
        // The finger lifts at the last move position, so the book is dropped there.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + book.getWidth() + 10, y, 0));
        // tv_right saves the new order; the test expects this to finish the screen with the toast
        // asserted below.
        sort.findViewById(R.id.tv_right).performClick();

        BookTestSupport.waitFor(() -> sort.isFinishing());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        List<DiaryBookModel> sorted = StandIn.fetchBooks();
        // Only the first three books are compared: the first two have swapped and the third has
        // stayed in place.
        assertEquals(Arrays.asList(second, first, third), Arrays.asList(sorted.get(0).getDiaryBookId(), sorted.get(1).getDiaryBookId(), sorted.get(2).getDiaryBookId()));
    }
}
