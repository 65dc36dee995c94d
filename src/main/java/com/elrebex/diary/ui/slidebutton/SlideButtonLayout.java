/*
 * Makes a row whose first child slides left to uncover the second child, an action area, using a
 * ViewDragHelper. onFinishInflate picks the two children by position. onTouchEvent splits taps
 * from horizontal drags and passes only drags to the helper. The helper's callback keeps the two
 * children edge to edge and, on release, calls open() or close(); these start a settle that
 * computeScroll advances frame by frame. State changes and taps go to the OnSlideButtonListener,
 * and setDisableSlide(true) hands touch handling back to LinearLayout.
 */
package com.elrebex.diary.ui.slidebutton;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elrebex.m_common.util.ScreenUtil;

public class SlideButtonLayout extends LinearLayout
{
    private View slideView;
    private View actionView;

    private ViewDragHelper dragHelper;

    private float touchDownX;
    private float touchDownY;

    /**
     * Widths are cached in tryCaptureView at the start of each drag, and the clamp and position
     * callbacks read these copies.
     */
    private int slideWidth;
    private int actionWidth;

    /**
     * Set once a move passes touchSlop horizontally since the last down; it decides whether the up
     * event is a tap or the end of a drag.
     */
    private boolean dragging = false;
    private int touchSlop;

    private OnSlideButtonListener listener;
    // 0: closed, 1: open, 2: sliding
    private int slideState = 0;

    private boolean disableSlide = false;

    public SlideButtonLayout(Context context)
    {
        super(context);

        initDragHelper();
    }

    public SlideButtonLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initDragHelper();
    }

    public void setOnSlideButtonListener(OnSlideButtonListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        slideView = getChildAt(0);
        actionView = getChildAt(1);
    }

    private void initDragHelper()
    {
        // 5dp in pixels is the tap/drag threshold in onTouchEvent, and the same value is also
        // passed to ViewDragHelper.create.
        touchSlop = ScreenUtil.dpToPx(5);
        dragHelper = ViewDragHelper.create(this, touchSlop, new ViewDragHelper.Callback()
        {
            @Override
            public boolean tryCaptureView(View child, int pointerId)
            {
                actionWidth = actionView.getWidth();
                slideWidth = slideView.getWidth();
                return child == slideView || child == actionView;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
            {
                super.onViewPositionChanged(changedView, left, top, dx, dy);

                // Keeps the action view joined to the slide view's right edge, never further left
                // than fully shown; e.g. slideWidth 1000, actionWidth 200 and left -60 give l =
                // 940, so the action view spans 940 to 1140.
                if (changedView == slideView)
                {
                    int l = slideWidth + left;
                    l = Math.max(slideWidth - actionWidth, l);

                    actionView.setLeft(l);
                    actionView.setRight(l + actionWidth);
                }
                else
                {
                    // Dragging the action view moves the slide view instead, so its right edge
                    // follows the action view's left edge.
                    slideView.setLeft(left - slideWidth);
                    slideView.setRight(left);
                }
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx)
            {
                if (child == slideView)
                {
                    // The slide view's left stays between -actionWidth (fully open) and 0
                    // (closed); with actionWidth 200, a request of -350 becomes -200 and 40
                    // becomes 0.
                    left = Math.max(Math.min(0, left), -actionWidth);
                }
                else if (child == actionView)
                {
                    left = Math.max(slideWidth - actionWidth, left);
                    left = Math.min(slideWidth, left);
                }

                return left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel)
            {
                super.onViewReleased(releasedChild, xvel, yvel);

                // With no fling, position decides, with an integer half: for actionWidth 200, left
                // -120 is below -100 and opens, while left -80 closes. A rightward fling always
                // closes and a leftward one always opens.
                if (xvel == 0)
                {
                    if (slideView.getLeft() < -actionWidth / 2)
                    {
                        open();
                    }
                    else
                    {
                        close();
                    }
                }
                else if (xvel > 0)
                {
                    close();
                }
                else
                {
                    open();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (disableSlide)
        {
            return super.onInterceptTouchEvent(ev);
        }
        // Takes the gesture away from the children only when the helper decides to capture it.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (disableSlide)
        {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                dragging = false;

                // The helper needs the down event as the start point of any later drag.
                dragHelper.processTouchEvent(event);

                // A press outside the slide view shows the action view as selected until the up or
                // cancel event clears it.
                if (!isTouchInSlideView(touchDownX, touchDownY))
                {
                    actionView.setSelected(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is handed to the helper so a partial drag settles.
                dragHelper.processTouchEvent(event);
                actionView.setSelected(false);
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging)
                {
                    onClickAt(x, y);
                }
                else
                {
                    dragHelper.processTouchEvent(event);
                }
                actionView.setSelected(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before the threshold never reach the helper, so small jitters stay taps;
                // once dragging, every move reports state 2.
                if (!dragging && Math.abs(x - touchDownX) > touchSlop)
                {
                    dragging = true;
                }

                if (dragging)
                {
                    slideState = 2;
                    if (listener != null)
                    {
                        listener.onStateChanged(slideState);
                    }
                    dragHelper.processTouchEvent(event);
                }
                break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    private void onClickAt(float x, float y)
    {
        // 在slideView上点击
        if (isTouchInSlideView(x, y))
        {
            // A tap on the slide view of an open row only closes it; onSlideClick fires only while
            // the row is closed.
            if (isOpen())
            {
                close();
                return;
            }

            if (listener != null)
            {
                listener.onSlideClick(slideView);
            }
        }
        else
        {
            if (listener != null)
            {
                listener.onOutsideClick(slideView);
            }
        }
    }

    // 点击位置是否在slideview
    private boolean isTouchInSlideView(float x, float y)
    {
        // The strict comparisons count points on the border as outside. getX and getY include any
        // translation.
        return  (x > slideView.getX()) &&
                (x < slideView.getX() + slideView.getWidth()) &&
                (y > slideView.getY()) &&
                (y < slideView.getY() + slideView.getHeight());
    }

    @Override
    public void computeScroll()
    {
        // Runs the settle started by open() or close(); invalidate asks for another frame until
        // the helper reports it is done.
        if (dragHelper.continueSettling(true))
        {
            invalidate();
        }
    }

    public void open()
    {
        // Reports state 1 as soon as the slide starts, before it reaches -actionWidth.
        dragHelper.smoothSlideViewTo(slideView, -actionView.getWidth(), 0);
        invalidate();
        if (listener != null)
        {
            listener.onStateChanged(1);
        }
    }

    public void close()
    {
        // Settles the slide view back to left 0 and reports state 0 at the start of the animation.
        dragHelper.smoothSlideViewTo(slideView, 0, 0);
        invalidate();
        if (listener != null)
        {
            listener.onStateChanged(0);
        }
    }

    private boolean isOpen()
    {
        // Any leftward offset counts as open, including a partial one in the middle of a drag.
        return slideView.getLeft() < 0;
    }

    public void setDisableSlide(boolean disableSlide)
    {
        // While true, neither drags nor tap callbacks happen.
        this.disableSlide = disableSlide;
    }

    public interface OnSlideButtonListener
    {
        void onSlideClick(View view);
        void onOutsideClick(View view);
        void onStateChanged(int state);
    }
}
