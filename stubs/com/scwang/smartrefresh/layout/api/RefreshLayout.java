// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the settings a header creator may
// apply to the layout it is creating a header for.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Largest pull, as a multiple of the header height. */
    RefreshLayout setHeaderMaxDragRate(float maxDragRate);

    /** Header height in dp. */
    RefreshLayout setHeaderHeight(float heightDp);

    /** Whether load-more starts by itself at the bottom (the stand-in keeps the flag only). */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Duration in ms of the header's return animations. */
    RefreshLayout setReboundDuration(int duration);
}
