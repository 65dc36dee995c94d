// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the states the stand-in layout passes
// through and reports to its header.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
