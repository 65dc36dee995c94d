// Stand-in for eschao android-PageFlip (com.eschao.android.widget.pageflip.PageFlipException):
// raised when the page-flip engine cannot set up its surface.
package com.eschao.android.widget.pageflip;

public class PageFlipException extends Exception {
    public PageFlipException(String message) {
        super(message);
    }
}
