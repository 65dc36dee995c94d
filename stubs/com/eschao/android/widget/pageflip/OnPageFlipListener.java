// Stand-in for eschao android-PageFlip: the flip listener (OnPageFlipListener).
// The engine (PageFlip) asks it whether a flip may start; the page renderers implement it.
package com.eschao.android.widget.pageflip;

public interface OnPageFlipListener {
    /** The surface the pages are drawn on has this size. */
    void onSurfaceChanged(int width, int height);

    /** Whether there is a page after the current one, so a forward flip may start. */
    boolean hasNextPage();

    /**
     * Whether a backward flip may start. When it may, the listener gets the first page ready for
     * it (the current page moves to the second texture).
     */
    boolean tryFlipBackward();
}
