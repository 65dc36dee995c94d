package com.elrebex.m_common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.elrebex.diary.ui.base.ClipBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap decoding, scaling, effects (blur, edge blur, colour filters, shape clips) and saving.
 * Effects run on the CPU so they work off the UI thread and without a GL context.
 */
public class BitmapUtil
{
    // Longest side a compressed cover keeps.
    private static final int MAX_COMPRESSED_SIDE = 1080;

    // ---------------------------------------------------------------- saving

    /**
     * Writes the bitmap to path as PNG (isPng) or JPEG at quality 100. True on success.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean isPng)
    {
        return saveBitmap(bitmap, path, isPng, 100);
    }

    public static boolean saveToFile(Bitmap bitmap, String path, boolean isPng)
    {
        return saveBitmap(bitmap, path, isPng, 100);
    }

    /**
     * Writes the bitmap to path as PNG (isPng) or JPEG at the given quality, creating the
     * directory. True on success.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean isPng, int quality)
    {
        if (bitmap == null || path == null)
        {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
        {
            parent.mkdirs();
        }
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            return bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            closeQuietly(out);
        }
    }

    /**
     * Saves the bitmap as a JPEG in the gallery album, with the app's name drawn in the lower
     * right corner when withWatermark is set, and tells the media scanner. True on success.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, boolean withWatermark)
    {
        if (bitmap == null)
        {
            return false;
        }
        Bitmap output = withWatermark ? addWatermark(context, bitmap) : bitmap;
        String path = StoragePaths.getAlbumFilePath(String.valueOf(System.currentTimeMillis()));
        boolean saved = saveBitmap(output, path, false, 100);
        if (saved)
        {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return saved;
    }

    public static boolean saveToAlbum(Context context, Bitmap bitmap, boolean withWatermark)
    {
        return saveBitmap(context, bitmap, withWatermark);
    }

    private static Bitmap addWatermark(Context context, Bitmap bitmap)
    {
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        String text = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(160);
        paint.setTextSize(Math.max(12, output.getWidth() / 24f));
        paint.setShadowLayer(2, 1, 1, 0x66000000);
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = paint.getTextSize() / 2;
        canvas.drawText(text, output.getWidth() - margin, output.getHeight() - margin, paint);
        return output;
    }

    // ---------------------------------------------------------------- decoding and scaling

    /**
     * Decodes an image Uri. Unless fullSize is set, the image is sampled down to about the screen
     * size; with fixOrientation its EXIF rotation is applied. Null when it cannot be read.
     */
    public static Bitmap decodeUri(ContentResolver resolver, Uri uri, boolean fullSize, boolean fixOrientation)
    {
        InputStream in = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (!fullSize)
            {
                options.inJustDecodeBounds = true;
                in = resolver.openInputStream(uri);
                BitmapFactory.decodeStream(in, null, options);
                closeQuietly(in);
                DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
                int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
                options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
                options.inJustDecodeBounds = false;
            }
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            closeQuietly(in);
            in = null;
            if (bitmap == null || !fixOrientation)
            {
                return bitmap;
            }
            in = resolver.openInputStream(uri);
            int degrees = exifDegrees(in);
            return rotate(bitmap, degrees);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            closeQuietly(in);
        }
    }

    public static Bitmap loadBitmap(ContentResolver resolver, Uri uri, boolean fullSize, boolean fixOrientation)
    {
        return decodeUri(resolver, uri, fullSize, fixOrientation);
    }

    /**
     * Scales the bitmap so its longest side is at most maxSide (never up).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide)
    {
        if (bitmap == null)
        {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= maxSide)
        {
            return bitmap;
        }
        float ratio = maxSide / (float) longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }

    /**
     * A cover bitmap kept to at most 1080 pixels on its longest side.
     */
    public static Bitmap compressBitmap(Bitmap bitmap)
    {
        return scaleBitmap(bitmap, MAX_COMPRESSED_SIDE);
    }

    /**
     * A cover bitmap ready to draw and save: at most 1080 pixels on its longest side, in
     * ARGB_8888.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap)
    {
        Bitmap scaled = compressBitmap(bitmap);
        if (scaled != null && scaled.getConfig() != Bitmap.Config.ARGB_8888)
        {
            scaled = scaled.copy(Bitmap.Config.ARGB_8888, false);
        }
        return scaled;
    }

    /**
     * Reads the image file at srcPath, scales it to at most maxWidth pixels wide and writes it to
     * dstPath (PNG when dstPath ends in ".png", else JPEG at quality 85). True on success.
     */
    public static boolean compressImage(String srcPath, String dstPath, int maxWidth)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0)
        {
            return false;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth)
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null)
        {
            return false;
        }
        if (bitmap.getWidth() > maxWidth)
        {
            int height = Math.max(1, Math.round(bitmap.getHeight() * (maxWidth / (float) bitmap.getWidth())));
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        boolean isPng = dstPath.toLowerCase().endsWith(".png");
        return saveBitmap(bitmap, dstPath, isPng, isPng ? 100 : 85);
    }

    /**
     * Scales the image file at srcPath to at most targetWidth pixels wide into dstPath (which may
     * be the same file), keeping PNG for ".png" names.
     */
    public static boolean scaleFileTo(String srcPath, String dstPath, int targetWidth)
    {
        return compressImage(srcPath, dstPath, targetWidth);
    }

    // ---------------------------------------------------------------- effects

    /**
     * A blurred copy of the whole bitmap, for backgrounds. The radius is in pixels of an
     * eighth-size copy, so small radii already blur strongly; the result has the source's size.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / 8), Math.max(1, height / 8), true);
        Bitmap blurred = boxBlur(small, radius);
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    /**
     * Edge blur ("边缘虚化"): the bitmap is drawn at width x height, and a blurred copy shows
     * through towards the edges while the centre stays sharp. Levels 0 to 3 blur more and reach
     * further in; -1 leaves the bitmap unchanged.
     */
    public static Bitmap blurEdge(Bitmap bitmap, int width, int height, int level)
    {
        if (bitmap == null || level < 0)
        {
            return bitmap;
        }
        int w = width > 0 ? width : bitmap.getWidth();
        int h = height > 0 ? height : bitmap.getHeight();
        Bitmap sharp = Bitmap.createScaledBitmap(bitmap, w, h, true);

        // The blur runs on a quarter-size copy and is scaled back up.
        Bitmap small = Bitmap.createScaledBitmap(sharp, Math.max(1, w / 4), Math.max(1, h / 4), true);
        Bitmap blurred = Bitmap.createScaledBitmap(boxBlur(small, 2 + 2 * level), w, h, true);

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(blurred, 0, 0, null);

        // The sharp image is masked by a radial gradient: opaque in the middle, fading out towards
        // the corners. Higher levels start the fade closer to the centre.
        Bitmap sharpLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas layer = new Canvas(sharpLayer);
        layer.drawBitmap(sharp, 0, 0, null);
        float radius = (float) Math.hypot(w / 2f, h / 2f);
        float solid = 0.6f - 0.1f * Math.min(level, 3);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setShader(new RadialGradient(w / 2f, h / 2f, radius,
                new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                new float[]{0f, solid, 1f}, Shader.TileMode.CLAMP));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        layer.drawRect(0, 0, w, h, maskPaint);

        canvas.drawBitmap(sharpLayer, 0, 0, null);
        return output;
    }

    /**
     * The photo's edge blur (blurType as in {@link #blurEdge}) at width x height; -1 gives the
     * bitmap unchanged.
     */
    public static Bitmap applyBlurEffect(Bitmap bitmap, int width, int height, int blurType)
    {
        return blurEdge(bitmap, width, height, blurType);
    }

    /**
     * Colour filters: 0 saturate, 1 lomo (contrast and a dark vignette), 2 skin (brighter, softer,
     * warmer), 3 enhance (contrast and saturation); -1 or another value leaves the bitmap
     * unchanged.
     */
    public static Bitmap applyFilter(Bitmap bitmap, int filterType)
    {
        if (bitmap == null)
        {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        switch (filterType)
        {
            case 0:
                matrix.setSaturation(1.6f);
                break;
            case 1:
                matrix.setSaturation(1.2f);
                matrix.postConcat(contrast(1.3f));
                break;
            case 2:
                matrix.setSaturation(0.9f);
                matrix.postConcat(new ColorMatrix(new float[]{
                        1.05f, 0, 0, 0, 18,
                        0, 1.03f, 0, 0, 14,
                        0, 0, 1f, 0, 10,
                        0, 0, 0, 1, 0}));
                break;
            case 3:
                matrix.setSaturation(1.25f);
                matrix.postConcat(contrast(1.15f));
                break;
            default:
                return bitmap;
        }

        Bitmap source = bitmap;
        if (filterType == 2)
        {
            // Skin smoothing: a lightly blurred copy is blended over the photo.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
            Bitmap soft = Bitmap.createScaledBitmap(boxBlur(small, 2), bitmap.getWidth(), bitmap.getHeight(), true);
            source = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Paint blend = new Paint(Paint.FILTER_BITMAP_FLAG);
            blend.setAlpha(110);
            new Canvas(source).drawBitmap(soft, 0, 0, blend);
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);

        if (filterType == 1)
        {
            int w = output.getWidth();
            int h = output.getHeight();
            Paint vignette = new Paint(Paint.ANTI_ALIAS_FLAG);
            vignette.setShader(new RadialGradient(w / 2f, h / 2f, (float) Math.hypot(w / 2f, h / 2f),
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT, 0xAA000000},
                    new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, vignette);
        }
        return output;
    }

    private static ColorMatrix contrast(float contrast)
    {
        float translate = (1f - contrast) * 128f;
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast, 0, translate,
                0, 0, 0, 1, 0});
    }

    /**
     * Three passes of a box blur of the given radius (close to a Gaussian), on a copy.
     */
    private static Bitmap boxBlur(Bitmap bitmap, int radius)
    {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0)
        {
            int[] temp = new int[w * h];
            for (int pass = 0; pass < 3; pass++)
            {
                blurLine(pixels, temp, w, h, radius, true);
                blurLine(temp, pixels, w, h, radius, false);
            }
        }
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal)
    {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++)
        {
            for (int i = 0; i < length; i++)
            {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++)
                {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    // ---------------------------------------------------------------- shape clips

    /**
     * Draws the bitmap into bounds, clipped to path. The path is given in its own coordinates
     * with pathBounds as its extent and is fitted into bounds; the bitmap fills bounds (centre
     * crop) times scale, at the given alpha (0..255). With drawBorder and a border width above 0,
     * the shape's outline is stroked in color. mode is the paint style of that outline: 1 stroke,
     * 2 fill and stroke, anything else stroke.
     */
    public static void drawClipBitmap(Canvas canvas, Bitmap bitmap, RectF bounds, float scale, int color, Path path,
                                      RectF pathBounds, float strokeWidth, int mode, boolean drawBorder, int alpha)
    {
        if (bitmap == null || bounds.isEmpty())
        {
            return;
        }
        Path shape = null;
        if (path != null && pathBounds != null && !pathBounds.isEmpty())
        {
            Matrix fit = new Matrix();
            fit.setRectToRect(pathBounds, bounds, Matrix.ScaleToFit.CENTER);
            shape = new Path();
            path.transform(fit, shape);
        }

        int save = canvas.save();
        if (shape != null)
        {
            canvas.clipPath(shape);
        }

        // Centre crop of the bitmap into bounds, then the extra scale around the centre.
        float bitmapScale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight()) * scale;
        float drawWidth = bitmap.getWidth() * bitmapScale;
        float drawHeight = bitmap.getHeight() * bitmapScale;
        RectF dst = new RectF(bounds.centerX() - drawWidth / 2, bounds.centerY() - drawHeight / 2,
                bounds.centerX() + drawWidth / 2, bounds.centerY() + drawHeight / 2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
        canvas.restoreToCount(save);

        if (drawBorder && strokeWidth > 0 && shape != null)
        {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setColor(color);
            border.setAlpha(alpha);
            border.setStrokeWidth(strokeWidth);
            border.setStyle(mode == 2 ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawPath(shape, border);
        }
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap.
     */
    public static Bitmap toClipBitmap(ClipBitmapDrawable drawable)
    {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return output;
    }

    // ---------------------------------------------------------------- helpers

    private static int sampleSize(int width, int height, int maxSide)
    {
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= maxSide)
        {
            sample *= 2;
        }
        return sample;
    }

    private static int exifDegrees(InputStream in) throws IOException
    {
        ExifInterface exif = new ExifInterface(in);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation)
        {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees)
    {
        if (degrees == 0)
        {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static void closeQuietly(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }
}
