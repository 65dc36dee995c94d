package com.elrebex.diary.contract;

/**
 * The page hosting a JS bridge, as the bridge reports to it: the progress of a share.
 */
public interface DiaryBridgeBase
{
    void showProgress(String msg);

    void hideProgress();
}
