/*
 * Lists the diaries of one diary book in a single column, loading them through a
 * DiaryBookDiaryPresenter that is given the book in setCategory and the grouping flag from
 * expanded. The pager keeps itself current by listening for local new-diary and collect broadcasts
 * and for DiaryDetailNavigator diary changes; setupReceiver registers these from the constructor
 * and release removes them. It also serves as the recycler's touch handler, deciding interception
 * from item status and re-binding status-1 items on move. The expanded choice is saved so the next
 * pager starts in the same mode.
 */
package com.elrebex.diary.ui.diarybook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.eidtor.element.ElementContainerView;
import com.elrebex.diary.manager.DiaryDetailNavigator;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.diary.presenter.DiaryBookDiaryPresenter;
import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.ui.material.BaseMaterialPager;
import com.elrebex.diary.ui.material.MaterialEventListener;
import com.elrebex.diary.util.RecyclerStyles;
import com.elrebex.m_model.model.CategoryModel;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.util.List;

/**
 * 手帐集中的手帐列表pager
 *
 */
public class DiaryBookDiaryPager extends BaseMaterialPager implements ModelAdapter.OnItemEventListener2, ElementContainerView.TouchEventHandler, DiaryDetailNavigator.DiaryChangeListener
{
    private TextView emptyTipView;
    /**
     * Registered in setupReceiver and unregistered in release; it stays null when a subclass
     * overrides setupReceiver without creating it, which is why release checks it.
     */
    private BroadcastReceiver diaryBookReceiver;

    // 是否展开显示
    public boolean expanded = true;
    private boolean showAddTip = false;

    public DiaryBookDiaryPager(Context context)
    {
        this(context, false);
    }

    public DiaryBookDiaryPager(Context context, boolean dragEnabled)
    {
        super(context, dragEnabled);
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own constructor body.
        setupReceiver(context);
    }

    public void setupReceiver(Context context)
    {
        DiaryDetailNavigator.getInstance().addListener(this);

        // 注册广播
        diaryBookReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // category is set later by setCategory; broadcasts that arrive before then are
                // ignored because the casts below need it.
                if(category == null)
                {
                    return;
                }

                if("ACTION_NEW_DIARY".equals(intent.getAction()))
                {
                    // 新建随手帐后，类型3或对应的手帐集刷新当前页
                    long bookId = intent.getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
                    // A missing extra reads as 0. For example, an extra of 42 refreshes the pager
                    // whose category typeId is 42, and a type-3 book refreshes on every new diary.
                    if(((DiaryBookModel) category).getDiaryBookType() == 3
                        || bookId == category.getTypeId())
                    {
                        refresh();
                    }
                }
                // 收藏随手帐后，收藏类手帐集刷新当前页
                else if("ACTION_COLLECT_DIARY".equals(intent.getAction()))
                {
                    if(2 == ((DiaryBookModel) category).getDiaryBookType())
                    {
                        refresh();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NEW_DIARY");
        intentFilter.addAction("ACTION_COLLECT_DIARY");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(diaryBookReceiver, intentFilter);

        recyclerView.setTouchEventHandle(this);
        // The saved preference defaults to true, and a true dragEnabled forces expanded on
        // regardless of it.
        expanded = SharedPrefs.getBoolean2("PREF_DIARY_BOOK_DIARY_EXPANDED", true) || dragEnabled;
    }

    @Override
    protected PagedMaterialLoader createDataManager()
    {
        return new DiaryBookDiaryPresenter(this);
    }

    @Override
    public void loadData()
    {
        ((DiaryBookDiaryPresenter) dataManager).setGrouped(expanded);
        ((DiaryBookDiaryPresenter) dataManager).loadDiaryBookDiaries(showAddTip);
    }

    @Override
    public void setCategory(CategoryModel category)
    {
        super.setCategory(category);

        // super.setCategory must run first so this.category holds the new value; the category is
        // assumed to be a DiaryBookModel, otherwise the cast throws.
        DiaryBookModel book = (DiaryBookModel) this.category;
        ((DiaryBookDiaryPresenter) dataManager).setDiaryBook(book);
        // emptyTipView exists only once createHeaderView has run, so the collect-book wording is
        // applied only then.
        if(emptyTipView != null)
        {
            // 收藏的手帐集空时显示文案修正
            if(book.getDiaryBookType() == 2)
            {
                emptyTipView.setText("还木有手帐哦，快去收藏吧");
            }
        }
    }

    public void setEmptyTip(String emptyTip)
    {
        // Needs createHeaderView to have run, since emptyTipView is null until then.
        emptyTipView.setText(emptyTip);
    }

    @Override
    protected boolean isDragEnabled()
    {
        return false;
    }

    @Override
    protected int getSpanCount2()
    {
        // One column, so each diary takes a full row.
        return 1;
    }

    @Override
    public View getRootView()
    {
        return super.getRootView();
    }

    @Override
    public void refreshView()
    {
        // 增加底部ItemDecoration
        RecyclerStyles.addBottomSpaceDecoration(recyclerView);
    }

    public DiaryBookDiaryModel getSelectedDiary()
    {
        // 获取当前选中index
        int index = adapter.getSelectedPosition();
        // A selected position of -1, or one beyond the loaded items, returns null instead of
        // throwing.
        if(index >= 0 && index < dataManager.getItems().size())
        {
            return (DiaryBookDiaryModel) dataManager.getItems().get(index);
        }
        else
        {
            return null;
        }
    }

    public void setDiaryItemListener(MaterialEventListener listener)
    {
        ((DiaryBookDiaryPresenter) dataManager).deleteSelected(listener);
    }

    @Override
    public void onDiaryChanged(DiaryModel diary)
    {
        // syncLikeState reports whether any loaded item was updated from the changed diary; the
        // whole list is redrawn only in that case.
        boolean result = DiaryDetailNavigator.getInstance().syncLikeState(dataManager.getItems(), diary);
        if(result)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void release()
    {
        super.release();
        // Undoes the registration made in setupReceiver so the navigator stops calling a released
        // pager.
        DiaryDetailNavigator.getInstance().removeListener(this);
        // 解除广播接收器
        if(diaryBookReceiver != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(diaryBookReceiver);
        }
    }

    @Override
    protected View createHeaderView()
    {
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_empty_tip_common, null);
        emptyTipView = (TextView) headerView.findViewById(R.id.tv_empty_tip);
        emptyTipView.setText(R.string.empty_diary);
        return headerView;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
        // Reloads with the new grouping first, then saves the choice so setupReceiver restores it
        // for the next pager.
        loadData();
        SharedPrefs.putBoolean("PREF_DIARY_BOOK_DIARY_EXPANDED", expanded);
    }

    // 是否父视图中拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returns false as soon as any diary item has status 2, and true otherwise, including when
        // no items are loaded.
        List<IModel> items = dataManager.getItems();
        if(items == null)
        {
            return true;
        }

        for(int i = 0; i < items.size(); i++)
        {
            IModel model = items.get(i);
            if(model instanceof DiaryBookDiaryModel)
            {
                int status = ((DiaryBookDiaryModel) model).getStatus();
                if(status == 2)
                {
                    return false;
                }
            }
        }
        return true;
    }

    // 触摸事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Only move events re-bind items; every action is reported as consumed.
            init();
        }
        // 将事件消费掉
        return true;
    }

    // 刷新状态为1的条目
    public void init()
    {
        List<IModel> items = dataManager.getItems();
        if(items == null)
        {
            return;
        }

        for(int i = 0; i < items.size(); i++)
        {
            IModel model = items.get(i);
            if(model instanceof DiaryBookDiaryModel)
            {
                int status = ((DiaryBookDiaryModel) model).getStatus();
                if(status == 1)
                {
                    // Re-binds just this row rather than the whole list.
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    // 加载出错调用
    @Override
    public void onLoadError(int code)
    {
        super.onLoadError(code);
        // 清空数据
        dataManager.getItems().clear();
        // Clearing the items and redrawing leaves an empty list after a failed load instead of the
        // previous diaries.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh()
    {
        super.refresh();
    }

    // 设置条目是否可选
    public void setDiaryFilter(boolean filter)
    {
        // DiaryBookCategoryPager turns this on so getSelectedDiary can report a choice.
        adapter.setSelectable(filter);
    }
}
