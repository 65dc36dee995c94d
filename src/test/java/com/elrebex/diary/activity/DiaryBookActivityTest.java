/*
 * Drives DiaryBookActivity for one newly logged-in user. BookTestSupport places two diaries in the
 * type-0 book and one in the type-1 book, then the screen opens on the type-0 book by id. The test
 * reads the title view and the diary rows of the rendered list. Only the two diaries of the opened
 * book are expected, so the third diary checks that the list is filtered by book id.
 */
package com.elrebex.diary.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browse one of my diary books and its diaries. */
@RunWith(RobolectricTestRunner.class)
public class DiaryBookActivityTest {
    @org.junit.After
    public void closeScreens() {
        BookTestSupport.closeAll();
    }


    @Test
    public void aBookShowsItsTitleAndItsDiaries() {
        BookTestSupport.loginNewUser();
        DiaryBookModel book = BookTestSupport.bookOfType(0);
        BookTestSupport.uploadDiary(book.getDiaryBookId(), "Beach");
        BookTestSupport.uploadDiary(book.getDiaryBookId(), "Hills");
        // The "Secret" diary goes into a different book, and the final assertion expects it to be
        // absent.
        BookTestSupport.uploadDiary(BookTestSupport.bookOfType(1).getDiaryBookId(), "Secret");

        Intent intent = new Intent(BaseApplication.getInstance(), DiaryBookActivity.class);
        // The screen is keyed only by the book id extra. The title is compared with the title of
        // the model fetched for type 0.
        intent.putExtra("EXTRA_DIARY_BOOK_ID", book.getDiaryBookId());
        DiaryBookActivity a = BookTestSupport.open(DiaryBookActivity.class, intent);
        assertEquals(book.getDiaryBookTitle(), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        RecyclerView list = a.findViewById(R.id.rv_material);
        // The test waits for three rows although only two diaries belong to the book, so the list
        // is expected to hold at least one row without a tv_diary_title view.
        BookTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = BookTestSupport.row(list, i).findViewById(R.id.tv_diary_title);
            // Rows without a diary title view give null here and are skipped, so only diary titles
            // are collected.
            if (title != null) titles.add(title.getText().toString());
        }
        // Sorting removes any dependence on the order in which the list shows diaries; only the
        // set of titles is checked.
        Collections.sort(titles);
        assertEquals(Arrays.asList("Beach", "Hills"), titles);
    }
}
