// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a refresh header gets the shared
// callbacks of RefreshInternal from the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
