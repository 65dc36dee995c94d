/*
 * Glide bitmap transformation that rounds each corner with its own radius by delegating to
 * RoundedBitmapUtil. Its cache identity combines a fixed ID string with the four radii, so
 * different radii produce different cache keys and hashes.
 */
package com.elrebex.m_common.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 支持圆角四个角可以单独设置圆角半径
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Fixed prefix for the disk cache key; getConfigBytes adds the radii after it.
     */
    private static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CustomRoundedCorners".getBytes(CHARSET);

    private int topLeft;
    private int topRight;
    private int bottomRight;
    private int bottomLeft;

    /**
     * Glide RoundedCornersTransformation
     *
     * @param topLeft     左上角圆角半径
     * @param topRight    右上角圆角半径
     * @param bottomRight 右下角圆角半径
     * @param bottomLeft  左下角圆角半径
     */
    public RoundedCornersTransformation(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Radii are not checked here; all-zero values only fail when transform runs.
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    protected Bitmap transform(BitmapPool pool,
                                 Bitmap toTransform,
                                 int outWidth,
                                 int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the size of toTransform.
        return RoundedBitmapUtil.roundCorners(pool, toTransform, topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public int hashCode() {
        // Transformations with equal radii produce equal hashes because both parts depend only on
        // the fixed string and the radius bytes.
        return Util.hashCode("com.bumptech.glide.load.resource.bitmap.CustomRoundedCorners".hashCode(), Util.hashCode(getConfigBytes(), 17));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(getConfigBytes());
    }

    private byte[] getConfigBytes() {
        // Packs the four radii as 16 big-endian bytes in the order top-left, top-right,
        // bottom-right, bottom-left; for example, a top-left radius of 8 becomes bytes 0, 0, 0, 8.
        return ByteBuffer.allocate(4 * 4)
                .putInt(topLeft)
                .putInt(topRight)
                .putInt(bottomRight)
                .putInt(bottomLeft)
                .array();
    }
}
