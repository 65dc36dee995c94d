// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): makes the header for every refresh
// layout that has none in its XML.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
