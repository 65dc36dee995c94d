/*
 * Mutable holder for one book page: its book, end-page data, title and image path, plus flags that
 * choose how the renderer draws it.
 */
package com.elrebex.diary.ui.musicbook;

import com.elrebex.m_model.model.PrintEndPageModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

public class PageInfo {
    public DiaryBookModel diaryBook;
    public PrintEndPageModel endPage;
    public String pageTitle;
    public String imagePath;

    public boolean usesPrintPageNum = false;//是否使用打印页码

    public boolean isSelected = false;
    public boolean isEditable = false;
}
