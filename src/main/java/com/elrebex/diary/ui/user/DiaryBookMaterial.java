/*
 * Pager of material for one diary book: loadData asks the inherited dataManager for the book set
 * through setBookId. It skips the request while the id is still 0, its unset default.
 */
package com.elrebex.diary.ui.user;

import android.content.Context;

import com.elrebex.diary.ui.material.BaseMaterialPager;

public class DiaryBookMaterial extends BaseMaterialPager
{
    private long bookId;

    public DiaryBookMaterial(Context context)
    {
        super(context);
    }

    @Override
    protected void loadData()
    {
        if (bookId == 0)
        {
            return;
        }

        dataManager.loadDiaryBooks(bookId);
    }

    public void setBookId(long id)
    {
        this.bookId = id;
    }

    @Override
    protected int getSpanCount2()
    {
        return 2;
    }

    @Override
    public String getKey()
    {
        return "diary_book";
    }
}
