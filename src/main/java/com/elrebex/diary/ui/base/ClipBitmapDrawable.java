/*
 * Draws a bitmap clipped to a shape given as a path string, and leaves the actual drawing to
 * BitmapUtil.drawClipBitmap. The constructor parses the string once into a Path and a RectF. It
 * stores these together with the styling options, and each draw call passes the stored values
 * along with the current bounds. The intrinsic size comes from the bitmap, so the bitmap must be
 * non-null before the drawable is measured.
 */
package com.elrebex.diary.ui.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elrebex.diary.util.PathParser;
import com.elrebex.m_common.util.BitmapUtil;

public class ClipBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    private int color;
    private Path path;
    private RectF clipBounds;
    private float strokeWidth;
    private int mode;
    private boolean flag;
    private float scale = 1f;
    private float alpha = 1f;
    private float inset;

    /**
     * 设置裁剪视图
     *
     * @param resId       图像
     * @param inset       四边内缩距离
     * @param color       颜色
     * @param path        裁剪path
     * @param strokeWidth 边框宽度
     * @param mode        style
     * @param isColorOpen 是否使用颜色
     * @param scale       缩放比例
     * @param alpha       透明度
     */
    public ClipBitmapDrawable(Bitmap resId, float inset, int color, String path, float strokeWidth, int mode, boolean isColorOpen, float scale, float alpha) {
        // A fresh RectF goes to the parser together with the path string, and that same object is
        // kept as clipBounds and passed to every draw.
        RectF clipBounds = new RectF();
        Path ph = PathParser.parsePath(path, clipBounds);
        configure(resId, inset, color, ph, clipBounds, strokeWidth, mode, isColorOpen, scale, alpha);
    }

    /**
     * 用于配置裁剪素材信息
     */
    private void configure(Bitmap resId, float inset, int color, Path path, RectF clipBounds, float strokeWidth, int mode, boolean isColorOpen, float scale, float alpha) {
        this.bitmap = resId;
        this.color = color;
        this.path = path;
        this.clipBounds = clipBounds;
        this.strokeWidth = strokeWidth;
        this.mode = mode;
        this.flag = isColorOpen;
        this.scale = scale;
        this.alpha = alpha;
        this.inset = inset;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        // Shrinks the drawing area on all four sides: bounds of 100x100 at (0,0) with inset 5 give
        // a 90x90 area at (5,5), while a negative inset would enlarge it.
        bounds.inset(inset, inset);
        // The stored alpha is a fraction from 0 to 1 and is scaled to 0..255 here, so 0.5 becomes
        // 127 after truncation.
        BitmapUtil.drawClipBitmap(canvas, bitmap, bounds, scale, color, path, clipBounds, strokeWidth, mode, flag, (int) (alpha * 255));
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
