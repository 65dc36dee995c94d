package com.elrebex.diary.view;

/**
 * A screen that shares something, as the share presenters report progress to it.
 */
public interface ShareView
{
    void showLoading(String message);

    void dismissLoading();
}
