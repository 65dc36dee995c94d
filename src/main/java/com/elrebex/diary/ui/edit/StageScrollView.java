package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elrebex.diary.eidtor.element.ElementContainerView;

/**
 * The editor's vertical scroll view over the page. A touch the element handler claims (it lands on
 * an element) goes to that handler for the whole gesture; other touches scroll the page, unless
 * scrolling is switched off with setDisallowInterceptTouchEvent(true) (painting, multi-select,
 * photo editing).
 */
public class StageScrollView extends NestedScrollView {
    private ElementContainerView.TouchEventHandler touchEventHandler;
    private boolean handlerCaptured;
    private boolean disallowIntercept;

    public StageScrollView(Context context) {
        super(context);
    }

    public StageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchEventHandler(ElementContainerView.TouchEventHandler handler) {
        touchEventHandler = handler;
        handlerCaptured = false;
    }

    /**
     * true: the page does not scroll, touches are left to the views over and inside it.
     */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handlerCaptured = false;
        }
        if (touchEventHandler != null && touchEventHandler.onInterceptTouchEvent(ev)) {
            handlerCaptured = true;
            return true;
        }
        if (disallowIntercept) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handlerCaptured && touchEventHandler != null) {
            boolean handled = touchEventHandler.onTouchEvent(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handlerCaptured = false;
            }
            return handled;
        }
        if (disallowIntercept) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
