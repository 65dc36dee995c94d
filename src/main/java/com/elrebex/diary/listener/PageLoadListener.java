package com.elrebex.diary.listener;

/**
 * Told how loading a paged list went.
 */
public interface PageLoadListener
{
    void onDataLoaded(int pageNum, int start, int count, boolean isLoadDone);

    void onLoadingStateChanged(int state);
}
