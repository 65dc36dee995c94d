package com.elrebex.diary.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.elrebex.m_common.util.ScreenUtil;

/**
 * The item spacing of the app's lists. Each add* method replaces the decorations the list had, so
 * a pager that restyles its list on every refresh does not stack spacing.
 */
public class RecyclerStyles
{
    // ---------------------------------------------------------------- presets

    /**
     * Spacing of a material list by its material key ("sticky", "stickyGroup", "paint",
     * "wallpaper", "template", ...). A list that can be reordered by dragging also gets no change
     * animations, so a dropped item does not flash.
     */
    public static void applyPreset(RecyclerView recyclerView, String key, boolean dragEnabled)
    {
        applyPreset(recyclerView, key);
        if (dragEnabled)
        {
            disableChangeAnimations(recyclerView);
        }
    }

    public static void applyPreset(RecyclerView recyclerView, String key)
    {
        if ("template".equals(key))
        {
            applyTemplateStyle(recyclerView, false);
        }
        else if ("wallpaper".equals(key))
        {
            setDecoration(recyclerView, new GridSpacing(dp(4), true));
        }
        else if ("paint".equals(key))
        {
            setDecoration(recyclerView, new GridSpacing(dp(6), true));
        }
        else
        {
            setDecoration(recyclerView, new GridSpacing(dp(5), true));
        }
    }

    /**
     * Template grids: 8dp between cards, 4dp in the compact layout.
     */
    public static void applyTemplateStyle(RecyclerView recyclerView, boolean compact)
    {
        setDecoration(recyclerView, new GridSpacing(dp(compact ? 4 : 8), true));
    }

    // ---------------------------------------------------------------- single decorations

    /**
     * The same gap (4dp) between all items of a photo grid, none at the outer edges.
     */
    public static void addUniformSpacingDecoration(RecyclerView recyclerView)
    {
        setDecoration(recyclerView, new GridSpacing(dp(4), false));
    }

    /**
     * 5dp around every item.
     */
    public static void addUniformPaddingDecoration(RecyclerView recyclerView)
    {
        setDecoration(recyclerView, new Insets(dp(5), dp(5), dp(5), dp(5), ALL));
    }

    /**
     * 2dp around every item.
     */
    public static void addCompactPaddingDecoration(RecyclerView recyclerView)
    {
        setDecoration(recyclerView, new Insets(dp(2), dp(2), dp(2), dp(2), ALL));
    }

    /**
     * 8dp around every item.
     */
    public static void addPaddedDecoration(RecyclerView recyclerView)
    {
        setDecoration(recyclerView, new Insets(dp(8), dp(8), dp(8), dp(8), ALL));
    }

    /**
     * 10dp after every item, in the list's direction.
     */
    public static void addEndSpacingDecoration(RecyclerView recyclerView)
    {
        if (isHorizontal(recyclerView))
        {
            setDecoration(recyclerView, new Insets(0, 0, dp(10), 0, ALL));
        }
        else
        {
            setDecoration(recyclerView, new Insets(0, 0, 0, dp(10), ALL));
        }
    }

    /**
     * 5dp left and right of every item.
     */
    public static void addHorizontalSpacingDecoration(RecyclerView recyclerView)
    {
        setDecoration(recyclerView, new Insets(dp(5), 0, dp(5), 0, ALL));
    }

    /**
     * 10dp left and right of every item.
     */
    public static void addHorizontalMarginDecoration(RecyclerView recyclerView)
    {
        setDecoration(recyclerView, new Insets(dp(10), 0, dp(10), 0, ALL));
    }

    /**
     * 10dp before the first item, in the list's direction.
     */
    public static void addLeadingInsetDecoration(RecyclerView recyclerView)
    {
        if (isHorizontal(recyclerView))
        {
            setDecoration(recyclerView, new Insets(dp(10), 0, 0, 0, FIRST));
        }
        else
        {
            setDecoration(recyclerView, new Insets(0, dp(10), 0, 0, FIRST));
        }
    }

    /**
     * 15dp before the first and after the last item, and 10dp between items, in the list's
     * direction.
     */
    public static void addEdgeSpacingDecoration(RecyclerView recyclerView)
    {
        final boolean horizontal = isHorizontal(recyclerView);
        final int edge = dp(15);
        final int gap = dp(10);
        setDecoration(recyclerView, new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                int position = parent.getChildAdapterPosition(view);
                int count = state.getItemCount();
                int before = position == 0 ? edge : 0;
                int after = position == count - 1 ? edge : gap;
                if (horizontal)
                {
                    outRect.set(before, 0, after, 0);
                }
                else
                {
                    outRect.set(0, before, 0, after);
                }
            }
        });
    }

    /**
     * 60dp below the last item, so the last row can scroll clear of the bottom bar.
     */
    public static void addBottomSpaceDecoration(RecyclerView recyclerView)
    {
        setDecoration(recyclerView, new Insets(0, 0, 0, dp(60), LAST));
    }

    /**
     * Item changes are drawn in place instead of cross-faded.
     */
    public static void disableChangeAnimations(RecyclerView recyclerView)
    {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static final int ALL = 0;
    private static final int FIRST = 1;
    private static final int LAST = 2;

    private static int dp(float dp)
    {
        return ScreenUtil.dpToPx(dp);
    }

    private static boolean isHorizontal(RecyclerView recyclerView)
    {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
        {
            return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager)
        {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.HORIZONTAL;
        }
        return false;
    }

    private static void setDecoration(RecyclerView recyclerView, RecyclerView.ItemDecoration decoration)
    {
        while (recyclerView.getItemDecorationCount() > 0)
        {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Fixed insets on every item, on the first item only or on the last item only.
     */
    private static class Insets extends RecyclerView.ItemDecoration
    {
        private final int left;
        private final int top;
        private final int right;
        private final int bottom;
        private final int which;

        Insets(int left, int top, int right, int bottom, int which)
        {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.which = which;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            int position = parent.getChildAdapterPosition(view);
            boolean applies = which == ALL
                    || (which == FIRST && position == 0)
                    || (which == LAST && position == state.getItemCount() - 1);
            if (applies)
            {
                outRect.set(left, top, right, bottom);
            }
            else
            {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Even spacing in a grid (or a list, as a grid of one span): every gap between two items is
     * the same, and with includeEdge the outer edges get it too.
     */
    private static class GridSpacing extends RecyclerView.ItemDecoration
    {
        private final int spacing;
        private final boolean includeEdge;

        GridSpacing(int spacing, boolean includeEdge)
        {
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION)
            {
                outRect.set(0, 0, 0, 0);
                return;
            }
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int spanCount = 1;
            int column = 0;
            int row = position;
            if (layoutManager instanceof GridLayoutManager)
            {
                GridLayoutManager grid = (GridLayoutManager) layoutManager;
                spanCount = grid.getSpanCount();
                GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
                column = lookup.getSpanIndex(position, spanCount);
                row = lookup.getSpanGroupIndex(position, spanCount);
            }
            else if (layoutManager instanceof StaggeredGridLayoutManager)
            {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                row = position / spanCount;
            }

            boolean horizontal = isHorizontal(parent);
            int across;
            int acrossEnd;
            if (includeEdge)
            {
                across = spacing - column * spacing / spanCount;
                acrossEnd = (column + 1) * spacing / spanCount;
            }
            else
            {
                across = column * spacing / spanCount;
                acrossEnd = spacing - (column + 1) * spacing / spanCount;
            }
            int along;
            int alongEnd;
            if (includeEdge)
            {
                along = row == 0 ? spacing : 0;
                alongEnd = spacing;
            }
            else
            {
                along = row > 0 ? spacing : 0;
                alongEnd = 0;
            }

            if (horizontal)
            {
                outRect.set(along, across, alongEnd, acrossEnd);
            }
            else
            {
                outRect.set(across, along, acrossEnd, alongEnd);
            }
        }
    }
}
