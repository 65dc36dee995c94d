// Stand-in for eschao android-PageFlip (com.eschao.android.widget.pageflip.PageFlipState): the
// stage a page flip is in, as the engine (PageFlip) reports it.
package com.eschao.android.widget.pageflip;

public enum PageFlipState {
    /** A finger is down, the direction is not known yet. */
    BEGIN_FLIP,
    /** Turning to the next page. */
    FORWARD_FLIP,
    /** Turning back to the previous page. */
    BACKWARD_FLIP,
    /** Falling back to the current page. */
    RESTORE_FLIP,
    /** No flip is going on. */
    END_FLIP,
    /** A forward flip finished: the next page is showing. */
    END_WITH_FORWARD,
    /** A backward flip finished: the previous page is showing. */
    END_WITH_BACKWARD,
    /** A flip fell back: the current page is showing again. */
    END_WITH_RESTORE
}
