/*
 * Spins the image with a linear ValueAnimator that feeds each animated angle to setRotation;
 * stopRotation and resetRotation both cancel and drop the animator.
 */
package com.elrebex.diary.ui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * 旋转的ImageView控件
 */
public class RotateImageView extends AppCompatImageView {

    private ValueAnimator animator;

    public RotateImageView(Context context) {
        super(context);
        init();
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * 开始旋转
     */
    public void startRotation() {
        float origin = getRotation();
        // A second start while spinning is ignored, so the running animator is not replaced.
        if (animator != null && animator.isRunning()) {
            return;
        }

        // Starting from the current angle lets a restart after a stop continue from where the spin
        // was left; one turn takes 3000 ms.
        animator = ValueAnimator.ofFloat(origin, origin + 360);
        // 10000 repeats of a 3000 ms turn last about 30000 seconds, over eight hours.
        animator.setRepeatCount(10000);
        animator.setStartDelay(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                setRotation(angle);
            }
        });
        animator.setDuration(3000);
        animator.start();
    }

    /**
     * 停止旋转
     */
    public void stopRotation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
    }

    /**
     * 重置旋转
     */
    public void resetRotation() {
        // Unlike stopRotation, this cancels even an animator that is not running; cancel leaves
        // the view at its last angle.
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
    }
}
