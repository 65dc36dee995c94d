// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the handle a header or footer is given
// when it is set up. The app's headers ask nothing of it, so it has no members here.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
