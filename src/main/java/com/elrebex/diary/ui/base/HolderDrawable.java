/*
 * A placeholder drawable that fills its bounds with a light background color and draws a shared
 * placeholder bitmap centered in the largest square that fits. The bitmap is decoded from
 * resources once and kept in BitmapCache under a fixed key, so other instances can reuse it. Alpha
 * and color filter go to the single paint used for drawing.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elrebex.diary.R;
import com.elrebex.diary.util.BitmapCache;

public class HolderDrawable extends Drawable
{
    private Bitmap holderBitmap;
    private Paint paint = new Paint();
    private final int backgroundColor;
    private int cornerRadius;

    public HolderDrawable(Context context) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The shared bitmap is looked up first, and the resource is decoded and cached for later
        // instances only when the lookup misses.
        holderBitmap = BitmapCache.getInstance().get("diary_holder_image");
        if (holderBitmap == null) {
            holderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.diary_holder_pic);
            BitmapCache.getInstance().put("diary_holder_image", holderBitmap);
        }

        backgroundColor = Color.parseColor("#f8f8f8");
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        int width = bounds.width();
        int height = bounds.height();
        // Empty or inverted bounds draw nothing.
        if(width <= 0 || height <= 0) {
            return;
        }
        // Centers a square whose side is the shorter side: bounds of 300x200 at (0,0) give size
        // 200, left 50 and top 0, so the bitmap fills (50,0)-(250,200).
        int size = Math.min(width, height);

        Rect inRect = new Rect(0, 0, holderBitmap.getWidth(), holderBitmap.getHeight());
        int left = bounds.left + (width - size) / 2;
        int top = bounds.top + (height - size) / 2;
        RectF outRect = new RectF(left, top, left + size, top + size);
        if(cornerRadius == 0) {
            // drawColor fills the canvas's whole current clip, not only these bounds.
            canvas.drawColor(backgroundColor);
            canvas.drawBitmap(holderBitmap, inRect, outRect, paint);
        }
        else{
            // With a corner radius, only a rounded rectangle over the bounds is filled with the
            // background color.
            RectF backgroundRect = new RectF(bounds);
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
            canvas.drawBitmap(holderBitmap, inRect, outRect, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    // 边界为空时使用图像的原始宽高
    @Override
    public int getIntrinsicWidth() {
        if(getBounds().width() == 0) {
            return holderBitmap.getWidth();
        }

        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        if(getBounds().height() == 0) {
            return holderBitmap.getHeight();
        }

        return getBounds().height();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
