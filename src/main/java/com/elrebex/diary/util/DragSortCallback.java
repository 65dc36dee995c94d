/*
 * ItemTouchHelper asks getMovementFlags each time a drag starts, so the allowed directions follow
 * whatever layout manager the RecyclerView has at that moment. Long-press dragging can be switched
 * off at runtime with a flag. Swipe stays off twice: through isItemViewSwipeEnabled and through
 * zero swipe flags.
 */
package com.elrebex.diary.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag to reorder a list, no swipe. Items of a grid move in all four directions, items
 * of a linear list along its orientation. Subclasses move the data in onMove; by default nothing
 * moves.
 */
public class DragSortCallback extends ItemTouchHelper.Callback
{
    private boolean longPressDragEnabled = true;

    /**
     * Setting false stops new long-press drags, because ItemTouchHelper reads the flag through
     * isLongPressDragEnabled.
     */
    public void setLongPressDragEnabled(boolean enabled)
    {
        longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        // GridLayoutManager extends LinearLayoutManager, so this grid test must come before the
        // linear one; otherwise grids would get only one axis.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager)
        {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL)
        {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        else
        {
            // Vertical linear lists, and any other or missing layout manager, end up here with up
            // and down only.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The swipe directions are 0, which agrees with isItemViewSwipeEnabled.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
    }
}
