/*
 * Shows a tabbed set of diary-book categories, one tab per book, each tab backed by its own
 * DiaryBookDiaryPager made in createPager. forceRefresh rebuilds the tabs from the user's books in
 * DiaryBookManager, optionally keeping only one book type, and getSelectedDiary reads the selected
 * diary from whichever tab is current.
 */
package com.elrebex.diary.ui.diarybook;

import android.content.Context;

import com.elrebex.diary.R;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.diary.ui.material.MultipleCategoryMaterialPager;
import com.elrebex.m_model.model.CategoryModel;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.List;

/**
 * 按手帐集分类显示手帐的pager
 *
 */
public class DiaryBookCategoryPager extends MultipleCategoryMaterialPager
{
    // 只显示该类型的手帐集，-1为全部
    public int diaryBookType = -1;
    /**
     * Passed to each child pager as its second constructor argument, which that class takes as
     * dragEnabled.
     */
    private boolean localOnly;

    public DiaryBookCategoryPager(Context context, int diaryBookType, boolean localOnly)
    {
        super(context);
        this.localOnly = localOnly;
        setTabBackgroundColor(this.context.getResources().getColor(R.color.diary_book_title_color));
        this.diaryBookType = diaryBookType;
    }

    @Override
    protected BaseMaterialPager createPager()
    {
        DiaryBookDiaryPager pager = new DiaryBookDiaryPager(context, localOnly);
        // Child items are made selectable so getSelectedDiary can return a diary.
        pager.setDiaryFilter(true);
        return pager;
    }

    @Override
    public void reload()
    {
        super.reload();
        // Rebuilds the tabs on every reload, after the base class has done its own reload.
        forceRefresh();
    }

    @Override
    public void forceRefresh()
    {
        categoryDataProvider.getItems().clear();
        List<DiaryBookModel> userBookList = DiaryBookManager.getInstance().getUserBooks();
        if(userBookList != null)
        {
            // With type 2, books of types 1, 2, 2 give two tabs, while -1 copies every book; a
            // null list leaves no tabs because the list was cleared above.
            if(diaryBookType != -1)
            {
                for(DiaryBookModel book : userBookList)
                {
                    if(book.getDiaryBookType() == diaryBookType)
                    {
                        categoryDataProvider.getItems().add(book);
                    }
                }
            }
            else
            {
                categoryDataProvider.getItems().addAll(userBookList);
            }
        }

        refreshAll(true);
        hideLoading();
    }

    // 获取当前分类页中选中的手帐
    public DiaryBookDiaryModel getSelectedDiary()
    {
        // 当前Tablayout选中模型
        IModel model = getCurrentModel();
        if(model instanceof CategoryModel)
        {
            // Child pagers are keyed by the current category's typeId; no pager for it yields
            // null.
            DiaryBookDiaryPager diaryPager = (DiaryBookDiaryPager) typedPagers.get(((CategoryModel) model).getTypeId());
            if(diaryPager != null)
            {
                return diaryPager.getSelectedDiary();
            }
        }
        return null;
    }
}
