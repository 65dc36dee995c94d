// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): called when a pull or autoRefresh
// starts a refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
