/*
 * ConstraintLayout that, while its flag is set, intercepts every touch so none reach its children;
 * with the flag clear it behaves as usual.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptTouchEventConstraintLayout extends ConstraintLayout {
    private boolean interceptEvents = false;

    public InterceptTouchEventConstraintLayout(Context context) {
        super(context);
    }

    public InterceptTouchEventConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEvents) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A gesture already intercepted stays with this layout until it ends, even if the flag is
     * cleared.
     */
    public void setInterceptEvent(boolean interceptEvent) {
        this.interceptEvents = interceptEvent;
    }
}
