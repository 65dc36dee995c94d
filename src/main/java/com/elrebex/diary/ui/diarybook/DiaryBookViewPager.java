/*
 * Shows the diary books as a horizontally paged carousel in which the centered book is full size
 * and its neighbours, peeking in through the side padding, are shrunk to pageScale. The pages are
 * the loaded books minus type-2 (collect) books, plus one trailing page for adding a book;
 * loadDiaryBooks and refresh rebuild this list, and selectInitialPage picks which page is
 * centered. onPageScrolled scales both visible pages while swiping, finding each one by the
 * position stored as its tag. Book and settings taps first center a side page, then open the book,
 * its settings, a new-book screen, or the user screen when logged out.
 */
package com.elrebex.diary.ui.diarybook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.diary.activity.DiaryBookActivity;
import com.elrebex.diary.activity.DiaryBookSettingActivity;
import com.elrebex.diary.manager.DiaryBookManager;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.ui.customview.DiaryBookView;
import com.elrebex.diary.ui.customview.MinePageAddDiaryBookView;
import com.elrebex.diary.ui.customview.MinePageDiaryBookView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 随手账集选择ViewPager
 */
public class DiaryBookViewPager extends ViewPager implements DiaryBookView.DiaryBookListener
{
    /**
     * Books shown, with collect books excluded; the adapter's page count is this size plus one.
     */
    private List<DiaryBookModel> diaryBooks = new ArrayList<>();
    private DiaryBookPagerAdapter adapter;

    /**
     * Scale of the side pages: 0.275 over 0.3328 of the screen height, so the height cancels out
     * and the value is about 0.826 on any screen.
     */
    private float pageScale;

    public DiaryBookViewPager(Context context)
    {
        super(context);
        init();
    }

    public DiaryBookViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        pageScale = ScreenUtil.getScreenHeight() * 0.275f / (ScreenUtil.getScreenHeight() * 0.3328f);

        adapter = new DiaryBookPagerAdapter();
        setAdapter(adapter);
        setPageMargin(ScreenUtil.dpToPx(4.0f));
        setCurrentItem(1);

        // 设置页面左右padding显示左右页面
        int pagePadding = (int) (ScreenUtil.getScreenWidth() * 0.278f);
        // On a screen 1080 pixels wide this gives 300 pixels per side, leaving the middle 480
        // pixels for the centered page.
        setPadding(pagePadding, 0, pagePadding, 0);
        // Lets neighbouring pages draw inside the padding instead of being clipped there.
        setClipToPadding(false);

        loadDiaryBooks();
    }

    private void loadDiaryBooks()
    {
        List<DiaryBookModel> bookList;
        if(UserManager.getInstance().isLogin())
        {
            bookList = DiaryBookManager.getInstance().getUserBooks();
        }
        else
        {
            bookList = DiaryBookManager.getInstance().getAllBooks();
        }

        // 过滤掉类型为2（收藏）的手帐集
        for(DiaryBookModel book : bookList)
        {
            if(book.getDiaryBookType() != 2)
            {
                diaryBooks.add(book);
            }
        }

        // The adapter must see the new books before selectInitialPage, which checks the page count
        // and centers a page by index.
        adapter.notifyDataSetChanged();

        selectInitialPage();
    }

    private void selectInitialPage()
    {
        // 0 is the default and means no saved book; it is never matched.
        long lastEditBookId = SharedPrefs.getLong2("LAST_EDIT_DIARY_BOOK_ID", 0L);

        // 查找上次编辑的页
        int destPage = -1;
        int systemPage = -1;
        for(int i = 0; i < diaryBooks.size(); i++)
        {
            DiaryBookModel book = diaryBooks.get(i);
            // The loop stops at the saved book, so systemPage then holds the last system type-1
            // book before it; with no match it holds the last such book in the whole list.
            if(lastEditBookId != 0 && lastEditBookId == book.getDiaryBookId())
            {
                destPage = i;
                break;
            }

            // 找到系统随手帐
            if(book.getIsSystem() == 1 && 1 == book.getDiaryBookType())
            {
                systemPage = i;
            }
        }

        // 找到了之前选中的页，则居中该页
        if(destPage >= 0)
        {
            setCurrentItem(destPage);
        }
        // 否则选中系统随手帐的后一页
        else if(systemPage >= 0)
        {
            // Example: books [system, A, B] with no saved id center A at page 1; if the system
            // book is last, this lands on the add page.
            setCurrentItem(systemPage + 1);
        }
        // 默认选中第二页
        else if(getAdapter().getCount() > 1)
        {
            // With only the add page there is nothing to move to, so the current item stays as it
            // is.
            setCurrentItem(1);
        }
    }

    /**
     * Rebuilds the pages as loadDiaryBooks does; then code 0 re-runs the initial selection, code 2
     * centers the first book whose title equals the EXTRA_DIARY_BOOK_NAME argument, and any other
     * code keeps the index unchanged.
     */
    public void refresh(int refreshCode, Bundle args)
    {
        diaryBooks.clear();
        List<DiaryBookModel> bookList;
        if(UserManager.getInstance().isLogin())
        {
            bookList = DiaryBookManager.getInstance().getUserBooks();
        }
        else
        {
            bookList = DiaryBookManager.getInstance().getAllBooks();
        }

        // 过滤掉类型为2（收藏）的手帐集
        for(DiaryBookModel book : bookList)
        {
            if(book.getDiaryBookType() != 2)
            {
                diaryBooks.add(book);
            }
        }

        adapter.notifyDataSetChanged();

        // 重新选中初始页
        if(0 == refreshCode)
        {
            selectInitialPage();
        }
        // 按传入的手帐集名称选中对应页
        else if(2 == refreshCode)
        {
            if(args != null)
            {
                String preBookName = args.getString("EXTRA_DIARY_BOOK_NAME");
                if(!TextUtils.isEmpty(preBookName))
                {
                    for(int i = 0; i < diaryBooks.size(); i++)
                    {
                        if(preBookName.equals(diaryBooks.get(i).getDiaryBookTitle()))
                        {
                            setCurrentItem(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // 当前页面
        int currentPagerPosition = getCurrentItem();
        // 左右页面位置
        int otherPagePosition;

        float mainScale, otherScale;
        // Pages are found by the Integer position set as their tag in createPage; if no view has
        // that tag, there is nothing to scale yet.
        View mainPage = findViewWithTag(currentPagerPosition);
        if(mainPage == null)
        {
            return;
        }

        // position equals the current item while swiping toward the next page; otherwise the left
        // neighbour is treated as the other page. With pageScale 0.826 on this branch, offset 0
        // gives 1 and 0.826, and offset 0.5 gives 0.913 for both pages.
        if(position == currentPagerPosition)
        {
            // 向右滚动，右侧页面逐渐放大
            mainScale = 1 - (1 - pageScale) * positionOffset;
            otherScale = pageScale + (1 - pageScale) * positionOffset;
            otherPagePosition = currentPagerPosition + 1;

        }
        // 向左滚动，左侧页面逐渐放大
        else
        {
            mainScale = 1 - (1 - pageScale) * (1 - positionOffset);
            otherScale = pageScale + (1 - pageScale) * (1 - positionOffset);
            otherPagePosition = currentPagerPosition - 1;
        }

        // 设置主要页的缩放
        mainPage.setScaleX(mainScale);
        mainPage.setScaleY(mainScale);

        // 设置次要页的缩放
        View otherPage = findViewWithTag(otherPagePosition);
        if(otherPage != null)
        {
            otherPage.setScaleX(otherScale);
            otherPage.setScaleY(otherScale);
        }
    }

    @Override
    public void onSettingIconClick(DiaryBookView bookView)
    {
        // The tag holds the page position set in createPage.
        int position = (int) bookView.getTag();
        // 点击的不是当前页则先切换到该页
        if(getCurrentItem() != position)
        {
            // A tap on a side page only scrolls it to the center; a second tap then acts on it.
            setCurrentItem(position, true);
            return;
        }

        // 添加页不处理
        if(!(position >= 0 && position < diaryBooks.size()))
        {
            // The add page sits at diaryBooks.size() and has no settings.
            return;
        }

        DiaryBookModel book = diaryBooks.get(position);
        if(UserManager.getInstance().isLogin())
        {
            // 本地手帐集没有设置
            if(book.isLocalBook)
            {
                return;
            }
            // ID为1的手帐集没有设置
            else if(book.getDiaryBookId() == 1)
            {
                return;
            }
            Intent intent = new Intent(getContext(), DiaryBookSettingActivity.class);
            intent.putExtra("EXTRA_DIARY_BOOK_MODEL", book);
            getContext().startActivity(intent);
        }
        else
        {
            // Logged-out taps open the user activity instead of the settings.
            ActivityLauncher.startUserActivity(getContext(), false);
        }
    }

    @Override
    public void onBookClick(DiaryBookView bookView)
    {
        int position = (int) bookView.getTag();
        // 点击的不是当前页则先切换到该页
        if(getCurrentItem() != position)
        {
            setCurrentItem(position, true);
            return;
        }

        if(UserManager.getInstance().isLogin())
        {
            // Positions below the book count are books; the only other page is the trailing add
            // page.
            if(position < diaryBooks.size())
            {
                DiaryBookModel book = diaryBooks.get(position);
                // 本地手帐集不跳转具体随手帐
                if(!book.isLocalBook)
                {
                    Intent intent = new Intent(getContext(), DiaryBookActivity.class);
                    intent.putExtra("EXTRA_DIARY_BOOK_ID", book.getDiaryBookId());
                    getContext().startActivity(intent);
                }
            }
            // 点击的是添加页，新建手帐集
            else
            {
                // Opened without a book model, unlike the settings tap, to create a new book.
                Intent intent = new Intent(getContext(), DiaryBookSettingActivity.class);
                getContext().startActivity(intent);
            }
        }
        else
        {
            ActivityLauncher.startUserActivity(getContext(), false);
        }
    }

    private class DiaryBookPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            // 最后一页为添加手帐集页
            return diaryBooks.size() + 1;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Every page is reported as changed, so notifyDataSetChanged rebuilds all pages and
            // their tags and scales follow the new list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The page view itself is the key object returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View page = createPage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        private View createPage(int position)
        {
            DiaryBookView diaryBookView;
            // 显示添加手帐集页
            if(position == diaryBooks.size())
            {
                diaryBookView = new MinePageAddDiaryBookView(getContext());
            }
            else
            {
                DiaryBookModel book = diaryBooks.get(position);
                diaryBookView = new MinePageDiaryBookView(getContext());

                diaryBookView.setDiaryBookModel(book);
                diaryBookView.setNeedSettingIcon(true);
            }

            diaryBookView.setTag(position);
            // Pages created away from the center start at the shrunk scale, so they match what
            // onPageScrolled sets.
            if(position != getCurrentItem())
            {
                diaryBookView.setScaleX(pageScale);
                diaryBookView.setScaleY(pageScale);
            }
            else
            {
                diaryBookView.setScaleX(1.0f);
                diaryBookView.setScaleY(1.0f);
            }

            diaryBookView.setListener(DiaryBookViewPager.this);

            return diaryBookView;
        }
    }
}
