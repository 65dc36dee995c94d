/*
 * Wraps a single horizontally scrollable child and lets the user pull past its left or right end.
 * Once the child cannot scroll in the drag direction, the layout intercepts the gesture, shifts by
 * 40% of the drag, and on release a Scroller animates back to the starting scroll. downX, recorded
 * during interception, is shared with onTouchEvent. The listener is called without a null check,
 * so it must be set before any drag.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class HorizontalReboundRelativeLayout extends RelativeLayout {
    private float downX;
    private float startScrollX;
    private float endScrollX;

    private View content;
    private Scroller scroller;
    private OnReboundListener reboundListener;

    public void setOnReboundListener(OnReboundListener reboundListener) {
        this.reboundListener = reboundListener;
    }

    public HorizontalReboundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new IllegalArgumentException("child count must be 1");
        }
        content = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a rebound animation is running, no gesture is intercepted and touches stay with
        // the child.
        if (!scroller.isFinished()) {
            return false;
        }

        float moveX = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = moveX;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive difference means the finger moved left; canScrollHorizontally(1)
                // false means the child is already at its right end.
                if (downX - moveX > 0) {
                    if (!content.canScrollHorizontally(1)) {
                        reboundListener.onEdgeReached();
                        return true;
                    }
                } else if (downX - moveX < 0){
                    if (!content.canScrollHorizontally(-1)) {
                        reboundListener.onEdgeReached();
                        return true;
                    }
                }
                break;
            default:
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float moveX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // E.g. a 100px drag to the left from downX gives scrollTo(40, 0).
                scrollTo((int) ((downX - moveX) * 0.4f), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endScrollX = getScrollX();
                float releaseScrollX = endScrollX - startScrollX;
                // E.g. start 0 and release at 40 give startScroll(40, 0, -40, 0, 10), returning to
                // 0 over 10 ms.
                scroller.startScroll((int) endScrollX, 0, -(int)releaseScrollX, 0, computeScrollDuration((int) releaseScrollX));
                // A cancelled gesture only rebounds; it is not reported as a release.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    reboundListener.onReleased((int) releaseScrollX);
                }
                break;
            default:
                break;
        }

        // Redrawing makes the framework call computeScroll, which advances the Scroller.
        postInvalidate();
        return true;
    }

    private int computeScrollDuration(int releaseScrollX) {
        return (int)(Math.abs(releaseScrollX) * 0.25f);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller is running, each frame scrolls to its current position and requests
        // another draw.
        if(scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }

        Log.d("HorizontalReboundRelati", "computeScroll: " + scroller.computeScrollOffset());
    }

    /**
     * releaseScrollX is positive when the content was pulled left and negative when pulled right.
     */
    public interface OnReboundListener {
        void onReleased(int releaseScrollX);
        void onEdgeReached();
    }
}
