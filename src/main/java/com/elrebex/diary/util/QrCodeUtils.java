/*
 * Renders text as a QR code bitmap with ZXing and cuts away the white border around the code, so
 * the bitmap can be smaller than the requested width and height. It returns null on empty content,
 * a negative size or any error while encoding.
 */
package com.elrebex.diary.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class QrCodeUtils {

    /**
     * 创建二维码
     */
    public static Bitmap createQrCode(String content , int width , int height) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix matrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, width, height, null);
            // trimMatrix returns null when it throws, for example when getEnclosingRectangle finds
            // no dark module and returns null, and the untrimmed matrix is then kept.
            BitMatrix trimmedMatrix = trimMatrix(matrix);
            // 如果trim过就使用trim后的，否侧使用原来的
            matrix = trimmedMatrix != null ? trimmedMatrix : matrix;

            int targetWith = matrix.getWidth();
            int targetHeight = matrix.getHeight();
            int[] pixels = new int[targetWith * targetHeight];
            for (int y = 0; y < targetHeight; y++) {
                for (int x = 0; x < targetWith; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row by row, so in a 3-pixel-wide image the point x=1,
                        // y=2 lands at index 2*3+1=7. Dark modules become opaque black and the
                        // rest opaque white.
                        pixels[y * targetWith + x] = 0xff000000;
                    } else {
                        pixels[y * targetWith + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(targetWith, targetHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, targetWith, 0, 0, targetWith, targetHeight);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static BitMatrix trimMatrix(BitMatrix matrix) {
        try {
            // 获取经过修剪后左上角和宽高
            int[] rect = matrix.getEnclosingRectangle();
            // 修剪后的宽高各加1
            int width = rect[2] + 1;
            int height = rect[3] + 1;

            // The new matrix starts all white, and only the bits set inside the source window are
            // copied into it.
            BitMatrix trimmedMatrix = new BitMatrix(width, height);
            trimmedMatrix.clear();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // 需要将新矩阵的x y分别加上矩形的左偏移量和上偏移量保证是在直接相对于原矩阵的
                    if (matrix.get(rect[0] + x, rect[1] + y)) {
                        trimmedMatrix.set(x, y);
                    }
                }
            }
            return trimmedMatrix;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
