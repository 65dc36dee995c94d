/*
 * Lets the user crop a chosen photo to a fixed shape and hands the result back to the caller by a
 * cache id. `initData` waits for the crop view to be laid out, reads the photo path or URI and the
 * crop type from the Intent, then `loadImage` decodes the bitmap. `applyShapeModel` then gets the
 * SVG outline, from the `ShapeDownloader` cache or by downloading it, and `applyCropPath` turns it
 * into the crop `Path`. Every failure to get a photo goes through `initStatusBar`, which cancels
 * and closes the screen. `clickConfirm` stores the cropped bitmap in `BitmapCache` and returns
 * only its key.
 */
package com.elrebex.diary.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.manager.DownloadCallback;
import com.elrebex.diary.manager.ShapeDownloader;
import com.elrebex.diary.ui.edit.ShapeImageCropView;
import com.elrebex.diary.util.PathParser;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.ToastUtil;
import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.model.SVG;

import java.io.File;
import java.util.UUID;

/**
 * 裁切图片
 */
public class PurePhotoCropActivity extends BaseActivity{
    @BindView(R.id.crop_image_view)
    ShapeImageCropView mShapeImageCropView;

    /**
     * Selects the crop outline: 1 uses the book cover shape, and any other value uses the
     * wallpaper shape. It defaults to 0 when the extra is absent.
     */
    private int cropType;

    @Override
    public void initView() {
        setContentView(R.layout.activity_pure_crop_activity);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // Posting to the view delays the work until after layout, so `getWidth` and `getHeight`
        // are the measured size rather than 0 and the visible bounds cover the whole view.
        mShapeImageCropView.post(new Runnable() {
            @Override
            public void run() {
                int width = mShapeImageCropView.getWidth();
                int height = mShapeImageCropView.getHeight();
                mShapeImageCropView.setVisibleBounds(new Rect(0, 0, width, height));

                Intent intent = getIntent();
                cropType = intent.getIntExtra("EXTRA_CROP_TYPE", 0);
                Uri uri = null;
                String path = intent.getStringExtra("EXTRA_PHOTO_PATH");
                // The file path wins over the URI. If a path is given but the file does not exist,
                // `uri` stays null and the URI extra is not tried, so the screen closes as a
                // failure.
                if (TextUtils.isEmpty(path)) {
                    // 没有图片路径时使用图片Uri
                    String photoUri = intent.getStringExtra("EXTRA_PHOTO_URI");
                    if (!TextUtils.isEmpty(photoUri)) {
                        uri = Uri.parse(photoUri);
                    }
                } else {
                    File file = new File(path);
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                    }
                }

                if (uri == null) {
                    // 加载本地图片失败
                    initStatusBar();
                    return;
                }
                loadImage(uri);
            }
        });
    }

    /**
     * 加载本地图片
     */
    private void loadImage(Uri uri) {
        // Any exception from decoding goes to the same failure path as a null bitmap, so the
        // screen never stays open without an image.
        try {
            Bitmap bitmap = null;
            ContentResolver cr = getContentResolver();
            if (uri != null) {
                bitmap = BitmapUtil.loadBitmap(cr, uri, false, true);
            }

            if (bitmap != null) {
                mShapeImageCropView.setImage(bitmap);
                // The image is set before the shape so that the crop path is applied to a view
                // that already holds the bitmap.
                if (cropType == 1) {
                    applyShapeModel(ShapeModel.createDiyBookCoverShapeModel());
                } else {
                    applyShapeModel(ShapeModel.createDiyWallpaperShapeModel());
                }
            } else {
                // 加载本地图片失败
                initStatusBar();
            }
        }catch (Exception e) {
            // 加载本地图片失败
            initStatusBar();
            e.printStackTrace();
        }
    }

    // 加载图片失败
    private void initStatusBar() {
        // Shared failure path: shows a toast, returns `RESULT_CANCELED` and closes the screen, so
        // the caller gets no crop id.
        ToastUtil.showToast("获取图片失败, 请重新选择");
        setResult(RESULT_CANCELED);
        finish();
    }

    private void applyShapeModel(final ShapeModel shapeModel) {
        if(shapeModel == null) {
            return;
        }

        // 下载shape
        String url = shapeModel.getSvgDownloadUrl();
        // `loadShape` returns a non-null SVG only when the shape is already available locally;
        // only then is the path applied at once, without a network call.
        SVG svg = ShapeDownloader.getInstance().loadShape(shapeModel);
        if (svg != null) {
            applyCropPath(svg.getPathString());
        } else {
            ShapeDownloader.getInstance().download(url, new DownloadCallback.SimpleDownloadCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    // After a download, the shape is loaded again through the same `loadShape`
                    // call. If it is still null, no crop path is set and the image stays
                    // uncropped.
                    SVG downloadedSvg = ShapeDownloader.getInstance().loadShape(shapeModel);
                    if (downloadedSvg != null) {
                        applyCropPath(downloadedSvg.getPathString());
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    ToastUtil.showToast(msg);
                }
            });
        }
    }

    // 设置裁剪路径
    private void applyCropPath(String cropPath) {
        // Parses the SVG path string into an `android.graphics.Path`; the `RectF` is a fresh one
        // passed along with the string.
        Path path = PathParser.parsePath(cropPath, new RectF());
        mShapeImageCropView.setCropPath(path);
    }

    @OnClick
    void clickConfirm() {
        Bitmap bitmap = mShapeImageCropView.getCroppedBitmap(false);
        if (bitmap != null) {
            // A random UUID keys the cached bitmap, so only this short string goes into the result
            // Intent. The receiver must read the bitmap back from `BitmapCache` with the
            // `EXTRA_CROP_IMAGE_ID` value.
            String cropImageCacheId = UUID.randomUUID().toString();
            BitmapCache.getInstance().put(cropImageCacheId, bitmap);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_CROP_IMAGE_ID", cropImageCacheId);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A null crop returns `RESULT_CANCELED` with no extras, the same result as a failed
            // load.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @OnClick
    void clickBack() {
        finish();
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }
}
