package com.elrebex.m_common.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.e;
import com.bumptech.glide.util.i;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 支持圆角四个角可以单独设置圆角半径
 */
public class RoundedCornersTransformation extends e {
    private static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CustomRoundedCorners".getBytes(a);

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
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    protected Bitmap a(com.bumptech.glide.load.engine.a.e pool,
                                 Bitmap toTransform,
                                 int outWidth,
                                 int outHeight) {
        return RoundedBitmapUtil.roundCorners(pool, toTransform, topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public int hashCode() {
        return i.b("com.bumptech.glide.load.resource.bitmap.CustomRoundedCorners".hashCode(), i.a(getConfigBytes(), 17));
    }

    @Override
    public void a(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(getConfigBytes());
    }

    private byte[] getConfigBytes() {
        return ByteBuffer.allocate(4 * 4)
                .putInt(topLeft)
                .putInt(topRight)
                .putInt(bottomRight)
                .putInt(bottomLeft)
                .array();
    }
}
