/*
 * Checks a reader's view of another user's diary book. One new user adds a diary to their type-0
 * book, then a second new user logs in and opens DiaryBookDetailActivity on that book by id and
 * presses like. The like is confirmed against the server, not the screen, through counts().
 * counts() fetches the book's attribute record while the reader is logged in, so isLike reflects
 * the reader's own like.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryAttrModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** View another user's diary book and like it. */
@RunWith(RobolectricTestRunner.class)
public class DiaryBookDetailActivityTest {
    @org.junit.After
    public void closeScreens() {
        BookTestSupport.closeAll();
    }


    /**
     * Runs fetchDiaryAttr for the book and returns the data of the response seen in onNext. The
     * one-element array lets the anonymous subscriber write a result the enclosing method can
     * read. If onNext never runs, null comes back and the caller's getLikeNum call throws
     * NullPointerException.
     */
    private static DiaryAttrModel counts(long bookId) {
        final DiaryAttrModel[] got = {null};
        BookTestSupport.await(DiaryApiClient.getInstance().fetchDiaryAttr(bookId), new ApiSubscriber<BaseResponse<DiaryAttrModel>>() {
            @Override
            public void onNext(BaseResponse<DiaryAttrModel> response) {
                got[0] = response.getData();
            }
        });
        return got[0];
    }

    @Test
    public void anotherUsersPublicBookIsShownAndLiked() {
        BookTestSupport.loginNewUser();
        DiaryBookModel book = BookTestSupport.bookOfType(0);
        BookTestSupport.uploadDiary(book.getDiaryBookId(), "Beach");

        // The second login replaces the author, so every later call, counts() included, runs as
        // the reader.
        BookTestSupport.loginNewUser(); // a reader
        Intent intent = new Intent(BaseApplication.getInstance(), DiaryBookDetailActivity.class);
        intent.putExtra("EXTRA_DIARY_BOOK_ID", book.getDiaryBookId());
        DiaryBookDetailActivity a = BookTestSupport.open(DiaryBookDetailActivity.class, intent);
        RecyclerView detail = a.findViewById(R.id.rv_diary_book_detail);
        // An adapter on the detail list is taken as the sign that the book has loaded, and only
        // then is the title read.
        BookTestSupport.waitFor(() -> detail.getAdapter() != null);
        assertEquals(book.getDiaryBookTitle(), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        a.findViewById(R.id.iv_like).performClick();
        ShadowLooper.idleMainLooper(); // lets ButterKnife's click debouncer re-enable clicks
        // Polling until the like count is exactly 1 shows that the one click was stored once.
        BookTestSupport.waitFor(() -> counts(book.getDiaryBookId()).getLikeNum() == 1);
        assertTrue(counts(book.getDiaryBookId()).isLike());
    }
}
