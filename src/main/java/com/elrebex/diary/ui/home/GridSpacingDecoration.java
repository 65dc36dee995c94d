/*
 * Spacing for a grid list. Adapter position 0 gets no offsets. Every other item gets 6dp below it,
 * and 6dp above it from position 3 on. Items in column 0 get 15dp on the left and 6dp on the
 * right; items in any other column get the mirror image.
 */
package com.elrebex.diary.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.m_common.util.ScreenUtil;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        if (position == 0) {
            return;
        }

        if (position > 2) {
            outRect.top = ScreenUtil.dpToPx(6);
        }

        outRect.bottom = ScreenUtil.dpToPx(6);

        int column = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            // A staggered grid supplies the real span index. Otherwise the adapter position stands
            // in for the column, so with a plain layout manager position 1 gets left 6dp and right
            // 15dp, and every later position gets those same margins.
            column = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
        } else {
            column = position;
        }

        if (column == 0) {
            outRect.left = ScreenUtil.dpToPx(15);
            outRect.right = ScreenUtil.dpToPx(6);
        } else {
            outRect.left = ScreenUtil.dpToPx(6);
            outRect.right = ScreenUtil.dpToPx(15);
        }
    }
}
