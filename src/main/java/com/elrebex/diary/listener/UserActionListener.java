package com.elrebex.diary.listener;

/**
 * Told how the loading of a user's list pages ends: a page loaded, or the error code.
 */
public interface UserActionListener
{
    void onPageLoaded(int currentPage, boolean lastPage);

    void onLoadError(int errorCode);
}
