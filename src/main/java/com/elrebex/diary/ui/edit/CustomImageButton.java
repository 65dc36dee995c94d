/*
 * Turns touch events into press callbacks for a listener. A down starts the press and schedules
 * repeatRunnable after the long-press timeout. From then on it calls onLongPress every
 * REPEAT_INTERVAL and sets repeating. Up cancels the schedule and reports onClick only if no
 * repeat happened; cancel ends the press without a click. With a 500 ms timeout, a 750 ms hold
 * gives onLongPress at 500, 600 and 700 ms and no click.
 */
package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image button for stepping a value: a tap is a click, and holding it down repeats
 * onLongPress until released. The listener also hears when the press starts and ends.
 */
public class CustomImageButton extends ImageView {
    /**
     * Interval between repeats while held.
     */
    private static final long REPEAT_INTERVAL = 100;

    private PressListener listener;
    /**
     * Tells a hold from a tap for the current press; ACTION_UP reads it to decide on onClick.
     */
    private boolean repeating;

    public interface PressListener {
        void onClick(View v);

        void onLongPress(View v);

        void onTouchDown();

        void onTouchUp();
    }

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            repeating = true;
            if (listener != null) {
                listener.onLongPress(CustomImageButton.this);
            }
            // Reposts itself, so repeats go on until removeCallbacks stops them.
            postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public CustomImageButton(Context context) {
        super(context);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLisenter(PressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on every down, so a hold earlier does not suppress this press's click.
                repeating = false;
                setPressed(true);
                if (listener != null) {
                    listener.onTouchDown();
                }
                postDelayed(repeatRunnable, ViewConfiguration.getLongPressTimeout());
                // Returning true on down keeps the later move, up and cancel events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(repeatRunnable);
                setPressed(false);
                if (!repeating && listener != null) {
                    listener.onClick(this);
                }
                if (listener != null) {
                    listener.onTouchUp();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel (for example, a parent taking the gesture) stops the repeats and sends
                // onTouchUp, but no onClick.
                removeCallbacks(repeatRunnable);
                setPressed(false);
                if (listener != null) {
                    listener.onTouchUp();
                }
                return true;
            // Moves fall here; sliding off the button neither stops the repeats nor cancels the
            // press.
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeats when the view leaves the window; otherwise the runnable would keep
        // reposting itself and calling the listener.
        removeCallbacks(repeatRunnable);
        super.onDetachedFromWindow();
    }
}
