package com.elrebex.diary.view;

/**
 * The music book player as DiaryCatalogPresenter drives it: the pages, then the catalog, are
 * rebuilt when the book's diaries arrive.
 */
public interface DiaryBookListener extends PrintBookView
{
    /** The catalog changed: the navigation list shows it again. */
    void refreshNavigation2();

    /** Shows a message while the book loads (the player shows it as its loading dialog). */
    void showToast2(String text);

    /** Ends what showToast2 showed. */
    void stopMusic2();
}
