package com.elrebex.diary.contract;

/**
 * The page hosting a JS bridge, as the bridge reports to it (messages, reload, title, close,
 * progress of a share).
 */
public interface DiaryBridgeBase
{
    void onMessage(String msg);

    void onReload();

    void onTitleChanged(String title);

    void onFinish();

    void showProgress(String msg);

    void hideProgress();
}
