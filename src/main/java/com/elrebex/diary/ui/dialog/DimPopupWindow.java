/*
 * Fades the host activity's window to 60% opacity while this bottom-anchored popup is open, and
 * fades it back to full opacity when it closes. showAt shows the popup and then starts a 250 ms
 * animator. Each frame of that animator goes through setBackgroundAlpha, which writes the alpha
 * into the activity window's layout params. dismiss runs the reverse animation. Subclasses supply
 * the content, and the dim only happens when the context passed in is an Activity.
 */
package com.elrebex.diary.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class DimPopupWindow extends PopupWindow {
    /**
     * Kept so setBackgroundAlpha can reach the activity's window; the popup's own window is not
     * the one faded.
     */
    protected Context context;

    public DimPopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Moves alpha from 1.0 down to 0.6 in per-frame steps, so the dim appears gradually rather
     * than as a jump.
     */
    protected void dimBackground() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.6f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setBackgroundAlpha(alpha);
            }
        });
        valueAnimator.start();
    }

    /**
     * Always starts from 0.6, whatever alpha the window has at that moment, and ends at 1.0.
     */
    protected void restoreBackground() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.6f, 1.0f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setBackgroundAlpha(alpha);
            }
        });
        valueAnimator.start();
    }

    /**
     * lp.alpha applies to the whole activity window, including its content; for any other kind of
     * context the call does nothing.
     */
    protected void setBackgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public void showAt(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        dimBackground();
    }

    @Override
    public void dismiss() {
        // The popup closes first; the fade back to full opacity then runs on the activity window
        // alone.
        super.dismiss();
        restoreBackground();
    }
}
