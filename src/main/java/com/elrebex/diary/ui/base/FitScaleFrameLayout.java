/*
 * Holds a FrameLayout to an aspect ratio of width divided by height when enabled. autoAspect 0
 * measures normally, 1 derives height from width, and 2 derives width from height. Both values
 * come from XML or the setters. setAutoAspec requests a layout only on a real mode change, and
 * setAspectRatio only while a ratio mode is on.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elrebex.diary.R;

public class FitScaleFrameLayout extends FrameLayout {

    private int autoAspect = 0;
    private float aspectRatio = 1.0f;

    public FitScaleFrameLayout(Context context) {
        super(context);
    }

    public FitScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public FitScaleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Index 1 holds the mode and index 0 the ratio, with defaults of normal measuring and 1.0.
        // The one-argument constructor skips this and keeps the field defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.FitScaleFrameLayout);
        autoAspect = ta.getInt(1, 0);
        aspectRatio = ta.getFloat(0, 1.0f);
        ta.recycle();
    }

    public void setAspectRatio(float ratio){

        // The ratio is always kept, so a later setAutoAspec uses it. Mode 0 ignores it until then.
        aspectRatio = ratio;
        if (autoAspect != 0){
            requestLayout();
        }
    }

    public void setAutoAspec(int aspec){

        // Setting the same mode again does nothing and triggers no layout pass.
        if (autoAspect != aspec){
            autoAspect = aspec;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (autoAspect == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            // 如果宽度是确定的,则用宽度计算出的高度
            if (widthMode == MeasureSpec.EXACTLY && autoAspect == 1){
                // Mode 1 with an exact width: a 300-wide spec with ratio 1.5 makes the height
                // exactly 200.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(widthSpecSize / aspectRatio), MeasureSpec.EXACTLY));
            }
            // 如果高度是确定的,则用高度计算出的宽度
            else if (heightMode == MeasureSpec.EXACTLY && autoAspect == 2){
                // Mode 2 with an exact height: a 200-high spec with ratio 1.5 makes the width
                // exactly 300.
                super.onMeasure(MeasureSpec.makeMeasureSpec((int)(heightSpecSize * aspectRatio), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            else {

                // 都不确定，先测量后再根据测量结果来算另一边
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                // 根据宽度算高度
                if (autoAspect == 1){

                    // Height comes from the width measured in the first pass: width 240 with ratio
                    // 2.0 gives a height of 120.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(width / aspectRatio), MeasureSpec.EXACTLY));
                }
                // 根据高度算宽度
                else if (autoAspect == 2){

                    // Width comes from the measured height: height 100 with ratio 1.5 gives a
                    // width of 150.
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)(height * aspectRatio), MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            }
        }
    }

}
