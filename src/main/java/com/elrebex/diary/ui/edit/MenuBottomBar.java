package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The editor's bottom tab bar; each child view is a tab (background, picture, sticker, text,
 * paint). A tap on a tab selects it and tells the listener; a tap on the selected tab reports a
 * reselection. No tab is selected at first (index -1).
 */
public class MenuBottomBar extends LinearLayout {
    private int selectIndex = -1;
    private TabSelectionListener listener;

    public interface TabSelectionListener {
        void onTabSelected(int position, int previousPosition, View selectedView);

        void onTabReselected(int position);
    }

    public MenuBottomBar(Context context) {
        super(context);
    }

    public MenuBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(index);
                }
            });
        }
    }

    private void onTabClicked(int index) {
        if (index == selectIndex) {
            if (listener != null) {
                listener.onTabReselected(index);
            }
            return;
        }
        int previous = selectIndex;
        setSelectedIndex(index);
        if (listener != null) {
            listener.onTabSelected(index, previous, getItemView(index));
        }
    }

    public void setOnTabSelectedListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    public View getItemView(int index) {
        return getChildAt(index);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Marks the tab as selected (-1: none) without telling the listener.
     */
    public void setSelectedIndex(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void reset() {
        setSelectedIndex(-1);
    }
}
