/*
 * Drawer layout that ignores touches while its start drawer is closed, so swiping cannot open it;
 * it can still be closed by gestures once open.
 */
package com.elrebex.diary.ui.musicbook;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

public class DiaryBookDrawerLayout extends DrawerLayout {
    public DiaryBookDrawerLayout(Context context) {
        super(context);
    }

    public DiaryBookDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Override here to prevent swipe gesture
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the start drawer is closed this returns false without calling super, so the drawer
        // never sees the swipe.
        boolean result = isDrawerOpen(Gravity.START) && super.onInterceptTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same gate for touch handling: events reach DrawerLayout only while the start drawer is
        // open.
        return isDrawerOpen(Gravity.START) && super.onTouchEvent(event);
    }
}
