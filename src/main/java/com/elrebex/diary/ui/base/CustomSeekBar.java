/*
 * Draws a horizontal seek bar from a 0–100 progress value: a filled track up to a round thumb, and
 * a second-colour track after it. Touches set progress from the finger's x position and redraw,
 * and the listener hears start, change and stop. setProgress redraws without notifying.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrebex.m_common.util.ScreenUtil;

public class CustomSeekBar extends View {
    private int radius;
    // 拖动进度值
    private int progress;
    private Paint paint;

    private OnSeekBarChangeListener listener;

    private RectF rect;
    private Path path;

    public CustomSeekBar(Context context) {
        super(context);

        radius = ScreenUtil.dpToPx(10);
        initPaints();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        radius = ScreenUtil.dpToPx(10);
        initPaints();
    }

    private void initPaints() {
        // 初始化画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        paint.setColor(Color.parseColor("#58bba7"));
        // Maps progress onto the span between radius and width minus radius. With width 220,
        // radius 10 and progress 50, the thumb centre is 200 * 0.5 + 10 = 110.
        int seekBarLength = (int) ((viewWidth - radius * 2) * (progress / 100.0f) + radius);
        int centerY = viewHeight / 2;

        // Both tracks are 2 dp tall rounded bars centred vertically. The first runs from radius to
        // the thumb, and the second from the thumb to width minus radius.
        rect.set(radius, centerY - ScreenUtil.dpToPx(1), seekBarLength, centerY + ScreenUtil.dpToPx(1));
        path.reset();
        path.addRoundRect(rect, ScreenUtil.dpToPx(1), ScreenUtil.dpToPx(1), Path.Direction.CW);
        canvas.drawPath(path, paint);

        paint.setColor(Color.parseColor("#dedede"));
        rect.set(seekBarLength, centerY - ScreenUtil.dpToPx(1), viewWidth - radius, centerY + ScreenUtil.dpToPx(1));
        path.reset();
        path.addRoundRect(rect, ScreenUtil.dpToPx(1), ScreenUtil.dpToPx(1), Path.Direction.CW);
        canvas.drawPath(path, paint);

        // The thumb is drawn last, so it covers the joint between the two tracks.
        paint.setColor(Color.parseColor("#58bba7"));
        canvas.drawCircle(seekBarLength, centerY, radius, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int lViewWidth = getMeasuredWidth();
        float lDraggingX = event.getX();
        // The x position is clamped to 0..width and divided by the whole width, not the
        // radius-inset track drawn above. So x 55 in a 220-wide view gives 25.
        progress = (int) ((Math.min(lViewWidth, Math.max(0, lDraggingX))) / lViewWidth * 100);
        invalidate();

        // Every touch event updates progress, but only down, move and up reach the listener, and a
        // down also reports the first value.
        if (listener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onStartTrackingTouch();

                    listener.onProgressChanged(progress);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onStopTrackingTouch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onProgressChanged(progress);
                    break;
            }
        }

        // Returning true claims the gesture, so the later move and up events arrive here.
        return true;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public interface OnSeekBarChangeListener {
        public void onStartTrackingTouch();

        public void onProgressChanged(int progress);

        public void onStopTrackingTouch();
    }
}
