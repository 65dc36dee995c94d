/*
 * Produces a copy of a bitmap whose four corners are rounded with independent radii. The source is
 * first brought to a drawable config, then painted through a BitmapShader into a pooled bitmap of
 * the same size, clipped by a rounded-rectangle path. Drawing happens under Glide's bitmap
 * drawable lock, and any intermediate copy made for conversion goes back to the pool.
 */
package com.elrebex.m_common.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;

public class RoundedBitmapUtil {
    public static Bitmap roundCorners(BitmapPool bitmapPool, Bitmap bitmap, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // At least one radius must be positive; all zeros make checkArgument throw
        // IllegalArgumentException.
        Preconditions.checkArgument(topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0, "one of roundingRadius must be greater than 0.");
        float topLeftCorner = topLeft;
        float topRightCorner = topRight;
        float bottomRightCorner = bottomRight;
        float bottomLeftCorner = bottomLeft;
        // Each corner takes an x and y radius in the order addRoundRect expects: top-left,
        // top-right, bottom-right, bottom-left. For example, (16, 0, 0, 16) rounds only the two
        // left corners.
        float[] corners = new float[]{
                topLeftCorner, topLeftCorner, topRightCorner, topRightCorner, bottomRightCorner, bottomRightCorner, bottomLeftCorner, bottomLeftCorner
        };
        Bitmap.Config safeConfig = getSafeConfig(bitmap);
        Bitmap toTransform = convertConfig(bitmapPool, bitmap);
        Bitmap result = bitmapPool.get(toTransform.getWidth(), toTransform.getHeight(), safeConfig);
        // Alpha is required so the area outside the rounded path stays transparent.
        result.setHasAlpha(true);

        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        // The rectangle matches the source size, so the shader maps source pixels one-to-one and
        // CLAMP only matters at the edges.
        RectF rect = new RectF(0, 0, result.getWidth(), result.getHeight());

        TransformationUtils.getBitmapDrawableLock().lock();
        try {
            Canvas canvas = new Canvas(result);
            // Clears any existing pixels in the pooled bitmap, so only the path area ends up with
            // content.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Path path = new Path();
            path.addRoundRect(rect, corners, Path.Direction.CW);
            canvas.drawPath(path, paint);
            // Unbinds result from the canvas before the lock is released.
            detachCanvas(canvas);
        } finally {
            TransformationUtils.getBitmapDrawableLock().unlock();
        }

        // Only the intermediate copy from convertConfig is recycled; the caller's bitmap is never
        // put into the pool here.
        if (!toTransform.equals(bitmap)) {
            bitmapPool.put(toTransform);
        }

        return result;
    }

    private static void detachCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    private static Bitmap.Config getSafeConfig(Bitmap bitmap) {
        // RGBA_F16 is kept only on API 26 and later when the source already uses it; every other
        // case, such as RGB_565, maps to ARGB_8888.
        return (Build.VERSION.SDK_INT < 26 || !Bitmap.Config.RGBA_F16.equals(bitmap.getConfig())) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGBA_F16;
    }

    private static Bitmap convertConfig(BitmapPool bitmapPool, Bitmap bitmap) {
        Bitmap.Config safeConfig = getSafeConfig(bitmap);
        // No copy is made when the source already has the target config.
        if (safeConfig.equals(bitmap.getConfig())) {
            return bitmap;
        }
        Bitmap result = bitmapPool.get(bitmap.getWidth(), bitmap.getHeight(), safeConfig);
        // Draws at the origin, giving a same-sized copy in the target config.
        new Canvas(result).drawBitmap(bitmap, 0.0F, 0.0F, null);
        return result;
    }
}
