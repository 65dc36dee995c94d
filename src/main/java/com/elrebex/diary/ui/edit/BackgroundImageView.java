package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The page background behind the editor's scroll view: a plain colour, or the wallpaper's middle
 * image stretched over the view or repeated down it (following the scroll offset), with the
 * header image at the top and the footer at the bottom when given. With dontDraw it is a plain
 * ImageView showing its drawable (a thumbnail).
 */
public class BackgroundImageView extends ImageView {
    private static final String MODE_STRETCH = "stretch";
    private static final String MODE_COLOR = "color";

    private String mode;
    private int color = Color.TRANSPARENT;
    private Bitmap header;
    private Bitmap middle;
    private Bitmap footer;
    private int offsetY;
    private boolean dontDraw;
    private boolean drawForScreenshot;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public BackgroundImageView(Context context) {
        super(context);
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * "color", "stretch" or "repeat" (any other value repeats).
     */
    public void setMode(String mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Background colour as "#RRGGBB"; empty or malformed means none.
     */
    public void setColorString(String colorString) {
        int parsed = Color.TRANSPARENT;
        if (!TextUtils.isEmpty(colorString)) {
            try {
                parsed = Color.parseColor(colorString);
            } catch (IllegalArgumentException e) {
                parsed = Color.TRANSPARENT;
            }
        }
        color = parsed;
        invalidate();
    }

    public void setImages(Bitmap header, Bitmap middle, Bitmap footer) {
        this.header = header;
        this.middle = middle;
        this.footer = footer;
        invalidate();
    }

    /**
     * Scroll position of the page, so a repeated image moves with the content.
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        invalidate();
    }

    public void setDontDraw(boolean dontDraw) {
        this.dontDraw = dontDraw;
        invalidate();
    }

    /**
     * While set, draw() paints the whole canvas it is given (the page snapshot) from its top,
     * instead of this view's visible part.
     */
    public void setDrawForScreenshot(boolean drawForScreenshot) {
        this.drawForScreenshot = drawForScreenshot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dontDraw) {
            super.onDraw(canvas);
            return;
        }
        int width = drawForScreenshot ? canvas.getWidth() : getWidth();
        int height = drawForScreenshot ? canvas.getHeight() : getHeight();
        int scroll = drawForScreenshot ? 0 : offsetY;

        if (color != Color.TRANSPARENT) {
            canvas.drawColor(color);
        }
        if (MODE_COLOR.equals(mode) || width <= 0 || height <= 0) {
            return;
        }

        if (isUsable(middle)) {
            if (MODE_STRETCH.equals(mode)) {
                drawScaled(canvas, middle, 0, width, height);
            } else {
                // Tiles keep the image's ratio at the view's width and start above the top by
                // the part already scrolled past.
                float tileHeight = middle.getHeight() * (width / (float) middle.getWidth());
                if (tileHeight >= 1) {
                    float top = -(scroll % tileHeight);
                    while (top < height) {
                        drawScaled(canvas, middle, top, width, tileHeight);
                        top += tileHeight;
                    }
                }
            }
        }
        if (isUsable(header)) {
            float headerHeight = header.getHeight() * (width / (float) header.getWidth());
            drawScaled(canvas, header, -scroll, width, headerHeight);
        }
        if (isUsable(footer)) {
            float footerHeight = footer.getHeight() * (width / (float) footer.getWidth());
            drawScaled(canvas, footer, height - footerHeight, width, footerHeight);
        }
    }

    private static boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    private void drawScaled(Canvas canvas, Bitmap bitmap, float top, float width, float height) {
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dst.set(0, top, width, top + height);
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
