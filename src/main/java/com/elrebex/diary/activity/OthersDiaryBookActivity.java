/*
 * Shows another user's diary book by reusing DiaryBookActivity with its delete, write and print
 * buttons hidden and a shorter bottom bar background. The book is picked from
 * EXTRA_DIARY_BOOK_LIST by EXTRA_DIARY_BOOK_ID, or taken from EXTRA_DIARY_BOOK_MODEL when no match
 * is found. If neither gives a book, the activity finishes with a toast.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.diarybook.DiaryBookDiaryPager;
import com.elrebex.diary.ui.diarybook.OthersDiaryBookPager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.ArrayList;

public class OthersDiaryBookActivity extends DiaryBookActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();

        mIvDelete.setVisibility(View.GONE);
        mIvWrite.setVisibility(View.GONE);
        mIvPrint.setVisibility(View.GONE);

        mBottomBar.setBackgroundResource(R.drawable.mypage_diarybook_botton_short_bj);
    }

    @Override
    public void initData() {
        DiaryBookModel diaryBookModel = null;

        Intent intent = getIntent();
        long diaryBookId = intent.getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
        diaryBooks = (ArrayList<DiaryBookModel>)intent.getSerializableExtra("EXTRA_DIARY_BOOK_LIST");
        // An id of 0 skips the search in the list and falls through to the model extra.
        if(diaryBookId != 0) {
            for(DiaryBookModel b : diaryBooks) {
                if(b.getDiaryBookId() == diaryBookId) {
                    diaryBookModel = b;
                    break;
                }
            }
        }

        if(diaryBookModel == null) {
            diaryBookModel = (DiaryBookModel)intent.getSerializableExtra("EXTRA_DIARY_BOOK_MODEL");
        }

        if(diaryBookModel == null) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        // The book is set on the pager before refresh, so the refresh runs for this book.
        pager.setCategory(diaryBookModel);
        pager.refresh();

        //标题
        mTvTitle.setText(diaryBookModel.getDiaryBookTitle());
    }

    @Override
    public DiaryBookDiaryPager createPager() {
        // Supplies OthersDiaryBookPager in place of the parent's pager.
        return new OthersDiaryBookPager(this);
    }

    @Override
    void play() {
        DiaryBookModel diaryBookModel = (DiaryBookModel)pager.getCategory();
        // Nothing to open until the pager holds a book.
        if(diaryBookModel == null) {
            return;
        }

        ActivityLauncher.openDiaryBookWeb(this, diaryBookModel);
    }
}
