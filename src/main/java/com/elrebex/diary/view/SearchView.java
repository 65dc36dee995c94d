package com.elrebex.diary.view;

/**
 * A list of search results that the search presenter fills page by page.
 */
public interface SearchView
{
    void onPageLoaded(int firstPage, int lastPage, int totalPage, boolean isTotal);

    void onPageLoadFailed(int currentPage);
}
