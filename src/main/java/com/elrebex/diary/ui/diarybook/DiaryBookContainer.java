/*
 * Hosts one of two interchangeable children for the diary book area, a paged view or a list,
 * choosing between them from a stored preference and swapping them on toggle. Each show method
 * detaches the other child, and detaches its own view from any earlier parent, before adding it,
 * so only one child is attached at a time. Both children are created lazily and kept for reuse.
 * The container height follows the mode: full parent height for the list, and the externally
 * supplied pager height otherwise. In list mode, item taps open screens after a login check, and
 * after a toggle a one-time setting guide may appear over the current page.
 */
package com.elrebex.diary.ui.diarybook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrebex.diary.activity.DiaryBookActivity;
import com.elrebex.diary.activity.DiaryBookSettingActivity;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.listener.UserActionListener;
import com.elrebex.diary.ui.customview.DiaryBookView;
import com.elrebex.diary.ui.guide.GuidePopupWindow;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.AddDiaryBookModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.List;

/**
 * 日记本容器
 */
public class DiaryBookContainer extends RelativeLayout implements UserActionListener {
    /**
     * True while the list layout is shown. It is read from and written to the same preference key,
     * so the chosen mode survives restarts.
     */
    private boolean listLayoutEnabled;

    private DiaryBookViewPager bookPager;
    private DiaryBookListPager bookList;
    /**
     * Used only in pager mode. It stays 0 until setPagerLayoutHeight is called.
     */
    private int pagerHeight;

    public DiaryBookContainer(Context context) {
        super(context);
        initLayout();
    }

    public DiaryBookContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Called from both constructors. The preference defaults to false, so the pager layout is
     * shown when nothing has been stored.
     */
    private void initLayout() {
        listLayoutEnabled = SharedPrefs.getBoolean2("PREF_DIARY_BOOK_LIST_LAYOUT", false);
        if (listLayoutEnabled) {
            showListLayout();
        } else {
            showPagerLayout();
        }
    }

    /**
     * Flips the mode, shows the matching child, persists the new mode, then resizes the container.
     * The guide is posted 300 ms later so it runs after the layout change, and showSettingGuide
     * returns early when the new mode is list.
     */
    public void toggleLayout() {
        listLayoutEnabled = !listLayoutEnabled;
        if (listLayoutEnabled) {
            showListLayout();
        } else {
            showPagerLayout();
        }

        SharedPrefs.putBoolean("PREF_DIARY_BOOK_LIST_LAYOUT", listLayoutEnabled);

        updateLayoutHeight();

        // 延迟300ms触发引导提示
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showSettingGuide();
            }
        }, 300L);
    }

    public boolean isListLayout() {
        return listLayoutEnabled;
    }

    /**
     * The pager is created once and reused. The pager is removed from any previous parent before
     * being added, because addView throws when the child already has a parent.
     */
    private void showPagerLayout() {
        // 显示日记本页面布局
        if (bookPager == null) {
            bookPager = new DiaryBookViewPager(getContext());
        }

        // 移除列表视图
        if (bookList != null) {
            View bookListView = bookList.getRootView();
            if (bookListView != null && bookListView.getParent() != null) {
                ((ViewGroup) bookListView.getParent()).removeView(bookListView);
            }
        }

        if (bookPager.getParent() != null) {
            ((ViewGroup) bookPager.getParent()).removeView(bookPager);
        }

        addView(bookPager);
    }

    /**
     * The list pager is built once, with this container as its load listener, so onPageLoaded runs
     * on its loads. Every time the list is shown, it scrolls to the top, is reattached at full
     * size, is refreshed, and has its item listener set again.
     */
    private void showListLayout() {
        // 显示日记本列表布局
        if (bookList == null) {
            bookList = new DiaryBookListPager(getContext(),false);
            bookList.setLoadListener(this);
            bookList.getRecyclerView().setBackgroundColor(Color.parseColor("#fafafa"));
        }

        bookList.getRecyclerView().scrollToPosition(0);

        if (bookPager != null && bookPager.getParent() != null) {
            ((ViewGroup) bookPager.getParent()).removeView(bookPager);
        }

        View bookListView = bookList.getRootView();
        if (bookListView.getParent() != null) {
            ((ViewGroup) bookListView.getParent()).removeView(bookListView);
        }
        addView(bookListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bookList.refresh();

        // 日记本列表数据点击事件
        bookList.setAdapterListener(new ModelAdapter.OnItemEventListener2() {
            @Override
            public void onItemEventNotify(String eventType, View v, IModel model, int position) {
                // An item event from a logged-out user opens the user screen instead, and the
                // event is otherwise dropped.
                if (!UserManager.getInstance().isLogin()) {
                    ActivityLauncher.startUserActivity(getContext(), false);
                    return;
                }
                if ("click".equals(eventType)) {
                    // 点击,进入日记本
                    if (model instanceof DiaryBookModel) {
                        DiaryBookModel bookModel = (DiaryBookModel) model;
                        // Clicking a book flagged as local opens nothing. A non-local book opens
                        // its screen by id, and the add item opens the setting screen with no
                        // extras.
                        if (bookModel.isLocalBook) {
                            return;
                        }
                        Intent intent = new Intent(getContext(), DiaryBookActivity.class);
                        intent.putExtra("EXTRA_DIARY_BOOK_ID", bookModel.getDiaryBookId());
                        getContext().startActivity(intent);
                    } else if (model instanceof AddDiaryBookModel) {
                        Intent intent = new Intent(getContext(), DiaryBookSettingActivity.class);
                        getContext().startActivity(intent);
                    }
                    return;
                }

                // The setting event passes the whole model, not just its id, to the setting
                // screen. Local books are ignored here too.
                if ("diary_book_setting".equals(eventType)) {
                    // 小书本点击,修改日记本信息
                    if (model instanceof DiaryBookModel) {
                        boolean isLocalBook = ((DiaryBookModel) model).isLocalBook;
                        if (isLocalBook) {
                            return;
                        }
                        Intent intent = new Intent(getContext(), DiaryBookSettingActivity.class);
                        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", (DiaryBookModel) model);
                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Refreshes only the child for the current mode, and does nothing if that child was never
     * created.
     */
    public void refresh() {
        if (listLayoutEnabled) {
            // 列表类型布局刷新数据
            if (bookList != null) {
                bookList.refresh();
            }

        } else {
            // 翻页类型刷新数据
            if (bookPager != null && bookPager.getAdapter() != null) {
                bookPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 恢复视图状态
     */
    public void restoreState(int diaryBookViewPagerIndex, Bundle diaryBookViewPagerBundle) {
        // 恢复翻页视图状态
        if (bookPager != null) {
            // Both children are restored if they exist, whichever mode is active. The pager gets
            // the saved index and bundle, while the list just reloads.
            bookPager.refresh(diaryBookViewPagerIndex, diaryBookViewPagerBundle);
        }

        // 恢复列表视图状态
        if (bookList != null) {
            bookList.refresh();
        }
    }

    @Override
    public void onLoadError(int position) {

    }

    /**
     * 刷新添加小本按钮状态
     */
    @Override
    public void onPageLoaded(int addBookItemVisibility, boolean hasLocalBook) {
        // Ignores both arguments. It removes the first book of type 2, then breaks right away so
        // the for-each iterator is not advanced over the changed list, and finally appends a new
        // add item at the end. bookList must already exist; showListLayout is the only place this
        // container registers itself as a load listener.
        List<IModel> datas = bookList.getItems();
        for (IModel model : datas) {
            if (model instanceof DiaryBookModel) {
                int type = ((DiaryBookModel) model).getDiaryBookType();
                if (type == 2) {
                    datas.remove(model);
                    break;
                }
            }
        }
        datas.add(new AddDiaryBookModel());
    }

    public void setPagerLayoutHeight(int height) {
        pagerHeight = height;
        updateLayoutHeight();
    }

    /**
     * Falls back to new LinearLayout params when none are set yet. Example: with pagerHeight 600
     * in pager mode, the height becomes 600 px; in list mode it is MATCH_PARENT whatever
     * pagerHeight holds.
     */
    public void updateLayoutHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        if (isListLayout()) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = pagerHeight;
        }

        setLayoutParams(layoutParams);
    }

    /**
     * 显示日记本设置新手引导
     */
    public void showSettingGuide() {
        // 只有在翻页类型布局下才显示
        if (isListLayout()) {
            return;
        }

        // 判断是否需要显示引导
        if (!SharedPrefs.getBoolean2("PREF_GUIDE_DIARY_BOOK_SETTING", true)) {
            return;
        }
        // 判断用户是否登录
        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        // Posted so the lookup runs after the current layout pass. The page view is found by a tag
        // equal to the current item index. If that view is not a DiaryBookView, or shows no
        // setting icon, nothing is shown and the flag stays set, so a later toggle can try again.
        post(new Runnable() {
            @Override
            public void run() {
                final int posiion = bookPager.getCurrentItem();
                View itemView = bookPager.findViewWithTag(posiion);
                if (itemView instanceof DiaryBookView) {
                    if (!((DiaryBookView)itemView).hasSettingIcon()) {
                        // 设置界面不可见时,不显示弱引导
                        return;
                    }
                    // 设置引导标记存储
                    SharedPrefs.putBoolean("PREF_GUIDE_DIARY_BOOK_SETTING", false);
                    GuidePopupWindow popupWindow = new GuidePopupWindow(getContext(), 4);
                    popupWindow.setTargetView(itemView);
                    popupWindow.showAtLocation(DiaryBookContainer.this, Gravity.CENTER, 0, 0);
                }
            }
        });
    }
}
