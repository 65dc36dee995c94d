// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): how a header or footer moves with the
// pull. The stand-in layout always moves it along with the content (Translate).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
