/*
 * Draws a circular progress ring with a centred percentage label. setProgress clamps the value and
 * invalidates the view. onDraw works out the ring's bounds from the current size on every pass, so
 * a resize needs no extra step.
 */
package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress of the upload dialog: a ring that fills clockwise from the top, with the
 * percentage in the middle. Progress runs from 0 to 100.
 */
public class UploadProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;

    public UploadProgressView(Context context) {
        this(context, null);
    }

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0, so the sweep never goes past a full
        // circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A centred square with side min(width, height) is shrunk by half the stroke so the stroke
        // stays inside the view. At 200x120 and density 2, the square spans x 40..160, which the
        // inset of 4 turns into 44..156.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        ringBounds.set(0, 0, size, size);
        ringBounds.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        ringBounds.inset(inset, inset);

        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#6047B2"));
        // Starting at -90 degrees puts the start at the top; the sweep is 3.6 degrees per percent,
        // so 25 gives 90.
        canvas.drawArc(ringBounds, -90, 360f * progress / 100, false, ringPaint);

        // ascent is negative, so this lowers the baseline until the text's vertical middle sits on
        // the ring's centre.
        float baseline = ringBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", ringBounds.centerX(), baseline, textPaint);
    }
}
