/*
 * Hosts the editor's ElementBorderView children and takes whatever sizes the parent's measure
 * specs carry. onMeasure measures each visible child against that size using its layout params,
 * and onLayout places each child through layoutChild; refreshChild repeats the same measure and
 * layout for one child outside a full pass. Children that are not ElementBorderView come back as
 * null from getElementAt and are skipped by both passes.
 */
package com.elrebex.diary.eidtor.element;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ElementContainerView extends ViewGroup {

    private Scroller scroller;

    private int mode = 0;
    private TouchEventHandler capturedHandler;
    private TouchEventHandler touchEventHandler;

    public interface TouchEventHandler {
        public boolean onTouchEvent(MotionEvent ev);

        public boolean onInterceptTouchEvent(MotionEvent ev);
    }

    public ElementContainerView(Context context) {
        super(context);
    }

    public void setTouchEventHandler(TouchEventHandler h) {
        // The captured handler is cleared only if it was the handler being replaced, so the new
        // one starts without a stale capture.
        if (capturedHandler == touchEventHandler) capturedHandler = null;
        touchEventHandler = h;
    }

    public void setMode(int mode) {
        if (this.mode == mode) return;
        this.mode = mode;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ElementBorderView child = getElementAt(i);
            layoutChild(child);
        }
    }

    public void layoutChild(ElementBorderView view) {
        if (view == null) return;

        LayoutParams lp = view.getLayoutParams();

        int containerWidth = getWidth();
        int containerHeight = getHeight();
        int childWidth = view.getMeasuredWidth();
        int childHeight = view.getMeasuredHeight();

        int childLeft = 0;
        int childRight = 0;
        int childTop = 0;
        int childBottom = 0;

        // TOP or BOTTOM gravity centres the child horizontally and places it by topMargin or
        // bottomMargin; any other vertical gravity leaves all edges at 0, an empty rect at the
        // origin. Halving each width truncates: container 1080 and child 301 give 390 to 690.
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            if ((flp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                childLeft = containerWidth / 2 - childWidth / 2;
                childTop = flp.topMargin;
                childRight = containerWidth / 2 + childWidth / 2;
                childBottom = flp.topMargin + childHeight;
            }

            if ((flp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                childLeft = containerWidth / 2 - childWidth / 2;
                childTop = containerHeight - flp.bottomMargin - childHeight;
                childRight = containerWidth / 2 + childWidth / 2;
                childBottom = containerHeight - flp.bottomMargin;
            }

            view.layout(childLeft, childTop, childRight, childBottom);
        } else {
            int w = containerWidth / 2;
            int h = containerHeight / 2;

            // Without frame params a visible child keeps its current left and top and only takes
            // its measured size; GONE children are skipped only in this branch.
            if (view.getVisibility() == View.GONE) return;

            view.layout(view.getLeft(), view.getTop(), view.getLeft() + childWidth, view.getTop() + childHeight);
        }
    }

    /**
     * Measures and lays out the child again at its current size and redraws it, after its
     * content, offsets or params changed.
     */
    public void refreshChild(ElementBorderView view) {
        if (view == null) return;
        // Measures against the container's current width and height rather than a parent spec, so
        // the container must already have been laid out.
        measureChild(view);
        layoutChild(view);
        view.invalidate();
    }

    /**
     * -1 is MATCH_PARENT and takes the container size exactly, a non-negative value is an exact
     * pixel size, and any other value, such as WRAP_CONTENT, lets the child size itself freely.
     */
    private int toMeasureSpec(int size, int val) {
        if (val >=  0 ) return MeasureSpec.makeMeasureSpec(val, MeasureSpec.EXACTLY);
        if (val == -1 ) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    public void measureChild(ElementBorderView child) {
        int w = getWidth();
        int h = getHeight();
        measureChildWithSpec(child, w, h);
    }

    private void measureChildWithSpec(ElementBorderView child, int width, int height) {
        LayoutParams lp = child.getLayoutParams();
        int childWidth   = toMeasureSpec(width, lp.width);
        int childHeight  = toMeasureSpec(height, lp.height);
        child.measure(childWidth, childHeight);
    }

    @Override
    public void onMeasure(int wSpec, int hSpec) {
        // 设置子View的大小
        int w = MeasureSpec.getSize(wSpec);
        int h = MeasureSpec.getSize(hSpec);
        int count = getChildCount();

        // 评估子控件的大小
        for (int i=0; i<count; i++) {
            ElementBorderView child = getElementAt(i);
            if (child == null || child.getVisibility() == View.GONE) continue;
            measureChildWithSpec(child, w, h);
        }

        // 设置容纳所有子view的空间大小
        setMeasuredDimension(w, h);
    }

    @Override
    public void computeScroll() {
        if (scroller == null) return;

        // Invalidating while the scroller still runs schedules another computeScroll, so scrollTo
        // advances one step per frame until the animation ends.
        if (scroller.computeScrollOffset())
            invalidate();
        scrollTo(scroller.getCurrX(), scroller.getCurrY());
    }

    // 获取布局中的第i个元素
    public ElementBorderView getElementAt(int i) {
        // Null for an empty index or a child of another type; callers skip null.
        View v = getChildAt(i);
        return (v instanceof ElementBorderView) ? (ElementBorderView)v : null;
    }
}
