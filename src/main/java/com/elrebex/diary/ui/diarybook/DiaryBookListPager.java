/*
 * Supplies the grid of diary books: the user's books when logged in and every known book
 * otherwise, with one book marked selected by id. The list given to the adapter in the constructor
 * is the same one that loadData fills, refresh clears and getItems returns.
 */
package com.elrebex.diary.ui.diarybook;

import android.content.Context;
import android.view.View;

import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.ui.material.MaterialGuidePager;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 手帐集列表pager
 *
 */
public class DiaryBookListPager extends MaterialGuidePager implements View.OnClickListener
{
    private List<IModel> diaryBookItems = new ArrayList<>();
    private long selectedBookId;

    public DiaryBookListPager(Context context, boolean dragEnabled)
    {
        super(context, dragEnabled);
        adapter.setItems(diaryBookItems);
    }

    @Override
    protected void loadData()
    {
        List<DiaryBookModel> diaryBookList;
        if(UserManager.getInstance().isLogin())
        {
            diaryBookList = DiaryBookManager.getInstance().getUserBooks();
        }
        else
        {
            diaryBookList = DiaryBookManager.getInstance().getAllBooks();
        }

        // Appends to the existing list; refresh clears it first so a reload does not duplicate
        // books.
        diaryBookItems.addAll(diaryBookList);

        for(IModel model : diaryBookItems)
        {
            if(model instanceof DiaryBookModel)
            {
                DiaryBookModel diaryBook = (DiaryBookModel) model;
                // Marks only the book whose id equals selectedBookId, so setSelectedBookId must
                // come before loading to take effect; with the default 0, no book matches unless
                // one has id 0.
                diaryBook.setSelected(diaryBook.getDiaryBookId() == selectedBookId);
            }
        }

        onPageLoaded(-1, true);
    }

    @Override
    public List<IModel> getItems()
    {
        return diaryBookItems;
    }

    public void setSelectedBookId(long bookId)
    {
        selectedBookId = bookId;
    }

    @Override
    public boolean isEmpty2()
    {
        return diaryBookItems.isEmpty();
    }

    @Override
    public boolean init()
    {
        // The guide preference defaults to false, so this is true until that preference has been
        // saved as true.
        return !SharedPrefs.getBoolean2("PREF_DIARY_BOOK_GUIDE_SHOW", false);
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    protected int getSpanCount2()
    {
        // Three columns when dragging is enabled, two otherwise.
        return dragEnabled ? 3 : 2;
    }

    @Override
    public void refresh()
    {
        diaryBookItems.clear();
        super.refresh();
    }

    @Override
    public String getKey()
    {
        return "diary_book";
    }
}
