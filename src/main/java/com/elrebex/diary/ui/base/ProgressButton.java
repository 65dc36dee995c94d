/*
 * Text button that can paint a download progress bar behind its text. When progress mode is on and
 * a download is active, onDraw fills a light rounded background over the whole view, then a
 * colored rounded bar from the left whose length follows progress, and draws the text last. In
 * every other state it draws like a plain text view. setProgress stores the percentage and also
 * decides whether a download is active.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.elrebex.m_common.util.ScreenUtil;

public class ProgressButton extends AppCompatTextView {
    private RectF rect;
    private Path path;
    private float cornerRadius;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private int progress;
    /**
     * The bar is drawn only when needProgress and downloading are both true.
     */
    private boolean needProgress = false;
    private boolean downloading = false;

    public ProgressButton(Context context) {
        super(context);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cornerRadius = ScreenUtil.dpToPx(5.0F);
        rect = new RectF();
        path = new Path();

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#71d0bd"));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#e3e2e2"));
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!needProgress || !downloading) {
            super.onDraw(canvas);
            return;
        }
        // Progress is a 0 to 100 percentage. The bar starts one corner radius wide so its rounded
        // corners have room even near 0. For example, width 300, radius 15 and progress 50 give 15
        // + 285 * 0.5 = 157.
        int progressEnd = (int) (cornerRadius + (getWidth() - cornerRadius) * (progress / 100.0f));

        // One Path and one RectF are reused across draws instead of being allocated each frame.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(path, backgroundPaint);

        path.reset();
        rect.set(0, 0, progressEnd, getHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(path, progressPaint);

        // The text is drawn last so it stays visible over both fills.
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Only 1 to 99 counts as downloading, so 0 and 100 both fall back to plain drawing.
        downloading = this.progress > 0 && this.progress < 100;
        invalidate();
    }

    public void setNeedProgress(boolean needProgress) {
        this.needProgress = needProgress;
        invalidate();
    }

    /**
     * Sets the flag directly; the next setProgress call recomputes it from the percentage.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
        invalidate();
    }
}
