/*
 * Variant of DiaryBookDiaryPager for another user's diary book. Because setupReceiver is replaced,
 * no broadcasts, navigator listener or touch handler are set up, and the expanded flag is read
 * from its own preference. Loading goes through the presenter's loadPage.
 */
package com.elrebex.diary.ui.diarybook;

import android.content.Context;

import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.presenter.DiaryBookDiaryPresenter;

// 用来显示其他用户随手帐详情的pager
public class OthersDiaryBookPager extends DiaryBookDiaryPager
{
    public OthersDiaryBookPager(Context context)
    {
        super(context);
    }

    @Override
    public void setupReceiver(Context context)
    {
        // 使用单独的配置项读取展开状态
        expanded = SharedPrefs.getBoolean2("PREF_OTHERS_DIARY_BOOK_DIARY_EXPANDED", true);
    }

    @Override
    public void loadData()
    {
        ((DiaryBookDiaryPresenter) dataManager).setGrouped(expanded);
        ((DiaryBookDiaryPresenter) dataManager).loadPage();
    }

    @Override
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
        loadData();
        // 当前状态持久化
        SharedPrefs.putBoolean("PREF_OTHERS_DIARY_BOOK_DIARY_EXPANDED", expanded);
    }
}
