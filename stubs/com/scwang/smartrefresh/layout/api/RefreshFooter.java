// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a refresh footer gets the shared
// callbacks of RefreshInternal from the layout, and is told when there is no more data.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Tells the footer whether there is no more data; returns whether it handled that. */
    boolean setNoMoreData(boolean noMoreData);
}
