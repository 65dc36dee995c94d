/*
 * Popup that lists diary books in a vertical RecyclerView, 182dp wide and as tall as its content,
 * for picking one. setDiaryBooks wraps each DiaryBookModel in a DiaryBookModelV2 and refreshes the
 * list that ModelAdapter was built on. selectDiaryBook marks the row whose book id matches, and
 * item clicks go to the listener passed through to the adapter. The list must be filled before
 * selectDiaryBook can match anything.
 */
package com.elrebex.diary.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModelV2;

import java.util.ArrayList;
import java.util.List;

public class DiaryBookSelectPopupWindow extends PopupWindow
{
    @BindView(R.id.rv_diary_book)
    RecyclerView mRvDiaryBook;

    private Context mContext;
    /**
     * Passed to mAdapter in initView and never replaced, only cleared and refilled by
     * setDiaryBooks before the adapter is notified.
     */
    private List<IModel> mDiaryBooks = new ArrayList<>();
    private ModelAdapter mAdapter;

    public DiaryBookSelectPopupWindow(Context context)
    {
        super(context);

        mContext = context;

        initView();
    }

    private void initView()
    {
        //加载布局
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_diary_book_select_window, null);
        ButterKnife.bind(this, contentView);

        setTouchable(true);
        // 点击外部不响应触摸
        setOutsideTouchable(false);
        // 设置可以获得焦点
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // 设置弹窗加载视图
        setContentView(contentView);

        setWidth(ScreenUtil.dpToPx(182.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mAdapter = new ModelAdapter(mDiaryBooks);
        mRvDiaryBook.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvDiaryBook.setAdapter(mAdapter);
    }

    public void setDiaryBooks(List<DiaryBookModel> diaryBooks)
    {
        // A null argument leaves the current list as it is, while an empty list clears it.
        if(diaryBooks == null)
        {
            return;
        }

        mDiaryBooks.clear();
        for(DiaryBookModel diaryBook : diaryBooks)
        {
            DiaryBookModelV2 diaryBookModelV2 = new DiaryBookModelV2(diaryBook);
            mDiaryBooks.add(diaryBookModelV2);
        }

        mAdapter.notifyDataSetChanged();
    }

    public void selectDiaryBook(long bookId)
    {
        // Only the first match is selected: with book ids 5, 8, 8 and bookId 8, position 1 is
        // chosen. If nothing matches, the adapter's selection is left unchanged.
        for(int i = 0; i < mDiaryBooks.size(); i++)
        {
            IModel model = mDiaryBooks.get(i);
            if(model instanceof DiaryBookModelV2)
            {
                if(((DiaryBookModelV2) model).getDiaryBookModel().getDiaryBookId() == bookId)
                {
                    mAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * The listener goes straight to the adapter, so row clicks are handled there rather than by
     * this popup.
     */
    public void setOnDiaryBookClickListener(ModelAdapter.OnItemEventListener2 listener)
    {
        mAdapter.setItemListener(listener);
    }
}
