/*
 * A drag-sort callback that gives the adapter's last item no movement flags and leaves every other
 * item to the parent's flags.
 */
package com.elrebex.diary.util;

import android.support.v7.widget.RecyclerView;

public class LastItemLockCallback extends DragSortCallback {
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With 5 items, position 4 is locked. With no adapter, no item is locked.
        boolean isLast = adapter != null && viewHolder.getAdapterPosition() == (adapter.getItemCount() - 1);
        if(!isLast) {
            dragFlags = super.getMovementFlags(recyclerView, viewHolder);
        }
        return dragFlags;
    }
}
