/*
 * Horizontally scrolling bar that tracks one selected BottomBarItem and reports changes to an
 * OnItemSelectListener. All three selection paths end in selectItem: setSelectedItem matches by
 * reference, setSelectedItemByTag matches by tag string, and onClick reads the item from the
 * clicked view's tag. selectItem notifies the listener first, then records the new item and
 * rewrites the selected state of every entry in items. The items list and selectedItem are the
 * shared state that all selection goes through.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialBottomBar extends HorizontalScrollView implements View.OnClickListener
{
    /**
     * Only direct child of the scroll view, since a HorizontalScrollView hosts a single child;
     * item views belong inside this layout.
     */
    private LinearLayout container;
    /**
     * Only items in this list can be found by the selection methods or restyled by selectItem.
     */
    private List<BottomBarItem> items = new ArrayList<>();
    private OnItemSelectListener listener;
    /**
     * Previous selection, kept so that selectItem can send onItemUnselected when the selection
     * moves to another item.
     */
    private BottomBarItem selectedItem;

    public MaterialBottomBar(Context context)
    {
        super(context);

        initView();
    }

    public MaterialBottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView()
    {
        // Built in both constructors, so container exists before any other method runs.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /**
     * 根据item选择
     */
    public void setSelectedItem(BottomBarItem item)
    {
        // A null item leaves the selection unchanged.
        if(item == null)
        {
            return;
        }

        // Compares by reference, not equals; an item that is not in items is ignored and nothing
        // changes.
        for(BottomBarItem bottomBarItem : items)
        {
            if(bottomBarItem == item)
            {
                selectItem(bottomBarItem);
                break;
            }
        }
    }

    /**
     * 根据item的tag选择
     */
    public void setSelectedItemByTag(String tag)
    {
        // tag must be non-null or equals throws; items whose tag is null never match, and with
        // duplicate tags the first in list order wins.
        for(BottomBarItem bottomBarItem : items)
        {
            if(tag.equals(bottomBarItem.getTag()))
            {
                selectItem(bottomBarItem);
                break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // The clicked view's tag must hold its BottomBarItem; another tag type throws
        // ClassCastException, and a null tag is ignored by selectItem.
        BottomBarItem bottomBarItem = (BottomBarItem) v.getTag();
        selectItem(bottomBarItem);
    }

    /**
     * 选择指定item
     */
    public void selectItem(BottomBarItem item)
    {
        if(item == null)
        {
            return;
        }

        // The new item gets onItemSelected before the old one gets onItemUnselected; reselecting
        // the current item fires only onItemSelected. Without a listener the selection still
        // updates.
        if(listener != null)
        {
            listener.onItemSelected(item);
            if(selectedItem != null && selectedItem != item)
            {
                listener.onItemUnselected(selectedItem);
            }
        }

        selectedItem = item;
        // Every entry is rewritten, so afterwards only selectedItem is marked selected, even if
        // states were changed elsewhere.
        for(BottomBarItem bottomBarItem : items)
        {
            bottomBarItem.setSelected(bottomBarItem == selectedItem);
        }
    }

    public interface OnItemSelectListener
    {
        void onItemSelected(BottomBarItem item);

        void onItemUnselected(BottomBarItem item);
    }

    /**
     * BottomBar item
     */
    public static class BottomBarItem
    {
        /**
         * View whose selected state mirrors the flag; setSelected needs it non-null.
         */
        private View view;
        private String tag;
        private boolean selected;

        /**
         * 获取item的Tag
         */
        public String getTag()
        {
            return tag;
        }

        /**
         * 设置item选中状态
         */
        public void setSelected(boolean selected)
        {
            // Keeps the flag and the View's selected state in step, so state-list drawables on the
            // view follow the selection.
            this.selected = selected;
            view.setSelected(selected);
        }
    }
}
