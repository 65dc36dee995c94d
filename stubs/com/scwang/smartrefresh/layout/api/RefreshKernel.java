// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the handle a header or footer is given
// when it is set up; it leads back to the layout that holds it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
