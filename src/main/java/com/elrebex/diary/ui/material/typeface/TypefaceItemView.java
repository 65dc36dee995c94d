/*
 * An image view for one typeface item that can paint the item's download state behind the image or
 * in its place. It registers with the shared TypefaceDownloader while attached and unregisters
 * when detached. Downloader callbacks whose typeface id matches the bound model update that
 * model's status, then invalidate so onDraw repaints. During a download the image is hidden: a
 * grey rounded bar fills with colour in proportion to progress, with centred text on top. Status
 * APPLIED marks the view selected.
 */
package com.elrebex.diary.ui.material.typeface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.elrebex.diary.manager.TypefaceDownloader;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.typeface.TypefaceMaterialModel;

public class TypefaceItemView extends AppCompatImageView implements TypefaceDownloader.TypefaceDownloadListener {
    private TypefaceMaterialModel model;
    private Paint fillPaint;
    private RectF rect;
    private Path path;
    /**
     * Set by onProgress. The overlay formula maps 0 to the corner radius and 1 to the full width.
     */
    private float progress;
    /**
     * When this is false, or no model is bound, onDraw draws only the image and the download
     * callbacks return early.
     */
    private boolean progressEnabled = true;

    private Paint textPaint;

    /**
     * The rounded-corner radius of the downloading bar, converted from dp once.
     */
    private float cornerRadius = ScreenUtil.dpToPx(6.0F);

    public TypefaceItemView(Context context) {
        super(context);

        initPaints();
    }

    public TypefaceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        rect = new RectF();
        path = new Path();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(ScreenUtil.spToPx(13.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no model, or with progress turned off, the view draws like a plain image view.
        if(!shouldDrawProgress()) {
            super.onDraw(canvas);
            return;
        }

        drawStatus(canvas);

        // The image is drawn over the status background in every state except DOWNLOADING, where
        // the bar and text replace it.
        if(model.getStatus() != TypefaceMaterialModel.Status.DOWNLOADING) {
            super.onDraw(canvas);
        }
    }

    public void setTypefaceMaterialModel(TypefaceMaterialModel model) {
        // A null model is ignored, and the previous binding stays.
        if(model == null) {
            return;
        }

        this.model = model;
        invalidate();
    }

    public void setProgressEnable(boolean enable) {
        this.progressEnabled = enable;
        invalidate();
    }

    private boolean shouldDrawProgress() {
        return model != null && progressEnabled;
    }

    private void drawStatus(Canvas canvas) {
        // A null status draws nothing extra and leaves the selected state unchanged.
        if(this.model.getStatus() == null) {
            return;
        }

        int strokeColor = Color.parseColor("#71d0bd");
        int normalColor = Color.parseColor("#e3e2e2");

        // The selection is cleared on each draw and set again only for APPLIED, so the selected
        // state follows the status.
        setSelected(false);

        switch (model.getStatus()) {
            // Any status other than the three named cases gets a light rounded fill with a light
            // outline, NO_DOWNLOAD among them.
            default: {
                fillPaint.setColor(Color.parseColor("#f2f2f2"));
                //圆角矩形
                RectF rectF = new RectF();
                rectF.set(0, 0, getWidth(), getHeight());
                Path path = new Path();
                path.addRoundRect(rectF, ScreenUtil.dpToPx(6.0F), ScreenUtil.dpToPx(6.0F), Path.Direction.CW);
                canvas.drawPath(path, fillPaint);

                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setColor(Color.parseColor("#ededed"));
                canvas.drawPath(path, fillPaint);
                fillPaint.setStrokeWidth(ScreenUtil.dpToPx(1.0F));
                fillPaint.setStyle(Paint.Style.FILL);
                break;
            }
            case DOWNLOADING:
                fillPaint.setColor(normalColor);
                //圆角矩形
                path.reset();
                rect.set(0, 0, getWidth(), getHeight());
                path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.drawPath(path, fillPaint);

                // draw overlay
                int right = (int) (cornerRadius + (getWidth() - cornerRadius) * progress);

                // right, computed above, starts at the corner radius, so the bar keeps at least
                // its rounded end. With width 200, radius 12 and progress 0.5, right is 12 + 188 *
                // 0.5 = 106.
                fillPaint.setColor(strokeColor);
                path.reset();
                rect.set(0, 0, right, getHeight());
                path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.drawPath(path, fillPaint);

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

                String tipsText = "正在下载...";
                float textHeight = fontMetrics.descent - fontMetrics.ascent;
                // Ascent is negative, so textHeight is the full line height, and the baseline sits
                // half the spare height down, plus the part above the baseline. With height 100,
                // ascent -14 and descent 4: textHeight is 18 and the baseline is 41 + 18 - 4 = 55.
                int baseline = (int) ((getHeight() - textHeight) / 2 + textHeight - fontMetrics.descent);
                // Centres the measured text width horizontally.
                int x = (getWidth() - (int) textPaint.measureText(tipsText)) / 2;
                canvas.drawText(tipsText, x, baseline, textPaint);

                break;

            // DOWNLOADED adds nothing, leaving only the image.
            case DOWNLOADED:
                break;
            case APPLIED:
                setSelected(true);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with onAttachedToWindow, so callbacks are registered only while the view is
        // attached.
        TypefaceDownloader.getInstance().removeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered on attach; onDetachedFromWindow removes it again.
        TypefaceDownloader.getInstance().addListener(this);
    }

    @Override
    public void onProgress(TypefaceMaterialModel model, float progress, long totalSize, boolean success) {
        if(!shouldDrawProgress()) {
            return;
        }

        // Reports for other typeface ids are ignored. A match stores the fraction and sets
        // DOWNLOADING, which also makes onDraw hide the image.
        if(this.model.getTypefaceId() == model.getTypefaceId()) {
            this.progress = progress;
            this.model.setStatus(TypefaceMaterialModel.Status.DOWNLOADING);
            invalidate();

        }
    }

    @Override
    public void onDownloaded(TypefaceMaterialModel model) {
        if(!shouldDrawProgress()) {
            return;
        }

        if(this.model.getTypefaceId() == model.getTypefaceId()) {
            // DOWNLOADED makes onDraw show the image with no bar.
            this.model.setStatus(TypefaceMaterialModel.Status.DOWNLOADED);
            invalidate();
        }
    }

    @Override
    public void onFailed(TypefaceMaterialModel materialModel) {
        if(!shouldDrawProgress()) {
            return;
        }

        if(model.getTypefaceId() == materialModel.getTypefaceId()) {
            // On failure the status returns to NO_DOWNLOAD, which drawStatus paints through its
            // default branch.
            model.setStatus(TypefaceMaterialModel.Status.NO_DOWNLOAD);
            invalidate();
        }
    }
}
