package com.elrebex.diary.view;

/**
 * A screen that shows a diary book's pages as PrintBookPresenter builds them.
 */
public interface PrintBookView
{
    /** The page list changed: show the pages again (at the diary asked for, if any). */
    void locateDiaryPage();
}
