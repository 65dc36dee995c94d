package com.elrebex.diary.ui.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.elrebex.m_common.util.ScreenUtil;

/**
 * A full-screen photo that can be dragged away to leave the screen. While dragged vertically it
 * follows the finger and shrinks; let go far enough from where it started and the exit listener
 * is told, otherwise it springs back. A tap goes to the tap listener. It also plays the enter
 * animation from a thumbnail's rectangle and the exit animation back to one.
 */
public class DragPhotoView extends AppCompatImageView
{
    private static final long ANIMATION_DURATION = 300;
    /** The photo never shrinks below this while dragged. */
    private static final float MIN_DRAG_SCALE = 0.5f;

    private float translateX;
    private float translateY;
    private float scaleX = 1f;
    private float scaleY = 1f;

    private float downX;
    private float downY;
    private boolean moved;
    private boolean dragging;
    private boolean animating;
    private final int touchSlop;
    private final int exitDistance;

    private OnExitListener onExitListener;
    private OnTapListener onTapListener;

    public DragPhotoView(Context context)
    {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        exitDistance = ScreenUtil.dpToPx(100);
    }

    public void setOnExitListener(OnExitListener listener)
    {
        onExitListener = listener;
    }

    public void setOnTapListener(OnTapListener listener)
    {
        onTapListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scaleX, scaleY, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are ignored while an animation moves the photo.
        if (animating)
        {
            return true;
        }

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!moved && Math.hypot(dx, dy) > touchSlop)
                {
                    moved = true;
                    // Only a one-finger, mostly vertical move drags the photo; a sideways move is
                    // left to the pager around it.
                    if (event.getPointerCount() == 1 && Math.abs(dy) > Math.abs(dx))
                    {
                        dragging = true;
                        ViewParent parent = getParent();
                        if (parent != null)
                        {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (dragging)
                {
                    translateX = dx;
                    translateY = dy;
                    float scale = 1f - Math.abs(dy) / Math.max(getHeight(), 1);
                    scaleX = scaleY = Math.max(scale, MIN_DRAG_SCALE);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging)
                {
                    dragging = false;
                    if (Math.abs(translateY) > exitDistance && onExitListener != null)
                    {
                        int[] location = new int[2];
                        getLocationOnScreen(location);
                        float centerX = location[0] + getWidth() / 2f + translateX;
                        float centerY = location[1] + getHeight() / 2f + translateY;
                        onExitListener.onExit(this, centerX, centerY, getWidth() * scaleX,
                                getHeight() * scaleY, event.getPointerCount());
                    }
                    else
                    {
                        animateTo(0, 0, 1f, 1f, null);
                    }
                }
                else if (!moved)
                {
                    if (onTapListener != null)
                    {
                        onTapListener.onTap(this);
                    }
                    else
                    {
                        performClick();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging)
                {
                    dragging = false;
                    animateTo(0, 0, 1f, 1f, null);
                }
                break;
        }
        return true;
    }

    /**
     * Starts at the given scale and offset from the view's centre (a thumbnail's place on screen)
     * and grows to fill the view.
     */
    public void startEnterAnimation(float startScaleX, float startScaleY, float startTranslateX, float startTranslateY)
    {
        translateX = startTranslateX;
        translateY = startTranslateY;
        scaleX = startScaleX;
        scaleY = startScaleY;
        invalidate();
        animateTo(0, 0, 1f, 1f, null);
    }

    /**
     * Shrinks the photo from where it is now into the given rectangle on screen, then closes the
     * activity without a transition.
     */
    public void startExitAnimation(final Activity activity, float left, float top, float width, float height)
    {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float targetTranslateX = left + width / 2f - (location[0] + getWidth() / 2f);
        float targetTranslateY = top + height / 2f - (location[1] + getHeight() / 2f);

        // The drawable is shown fitted into the view, so the target scale maps its fitted size
        // onto the rectangle.
        float shownWidth = getWidth();
        float shownHeight = getHeight();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
        {
            float fit = Math.min(getWidth() * 1f / drawable.getIntrinsicWidth(),
                    getHeight() * 1f / drawable.getIntrinsicHeight());
            shownWidth = drawable.getIntrinsicWidth() * fit;
            shownHeight = drawable.getIntrinsicHeight() * fit;
        }
        float targetScaleX = shownWidth > 0 ? width / shownWidth : 0f;
        float targetScaleY = shownHeight > 0 ? height / shownHeight : 0f;

        animateTo(targetTranslateX, targetTranslateY, targetScaleX, targetScaleY, new Runnable()
        {
            @Override
            public void run()
            {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * The exit after a drag: the photo goes from where it was let go into the rectangle.
     */
    public void startDragExitAnimation(Activity activity, float left, float top, float width, float height)
    {
        startExitAnimation(activity, left, top, width, height);
    }

    private void animateTo(float endTranslateX, float endTranslateY, float endScaleX, float endScaleY,
                           final Runnable onEnd)
    {
        final float startTranslateX = translateX;
        final float startTranslateY = translateY;
        final float startScaleX = scaleX;
        final float startScaleY = scaleY;
        final float deltaTranslateX = endTranslateX - startTranslateX;
        final float deltaTranslateY = endTranslateY - startTranslateY;
        final float deltaScaleX = endScaleX - startScaleX;
        final float deltaScaleY = endScaleY - startScaleY;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float fraction = (float) animation.getAnimatedValue();
                translateX = startTranslateX + deltaTranslateX * fraction;
                translateY = startTranslateY + deltaTranslateY * fraction;
                scaleX = startScaleX + deltaScaleX * fraction;
                scaleY = startScaleY + deltaScaleY * fraction;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                animating = false;
                if (onEnd != null)
                {
                    onEnd.run();
                }
            }
        });
        animating = true;
        animator.start();
    }

    public interface OnExitListener
    {
        /**
         * The photo was dragged far enough to leave. centerX/centerY is its centre on screen,
         * width/height its size as shown, pointerSize the number of fingers at release.
         */
        void onExit(DragPhotoView view, float centerX, float centerY, float width, float height, int pointerSize);
    }

    public interface OnTapListener
    {
        void onTap(DragPhotoView view);
    }
}
