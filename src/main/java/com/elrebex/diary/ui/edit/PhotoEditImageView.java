/*
 * Displays a photo centred in the view and rebuilds an edited copy whenever the edge-blur level or
 * the filter changes. Callers first set the source bitmap and the default content width and
 * height. setEdgeBlurLevel or setFilterType then starts an io-thread job that blurs the edges
 * and/or filters the source. Its result returns on the main thread, where it replaces
 * currentBitmap, sets the drawn size and triggers a redraw. A newer change, or detaching the view,
 * cancels a job that is still running.
 */
package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrebex.diary.ui.dialog.LoadingProgressDialog;
import com.elrebex.m_common.util.BitmapUtil;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 照片编辑控件
 */

public class PhotoEditImageView extends ImageView {

    /**
     * The unedited photo; every effect starts again from it, so effects never stack on an earlier
     * result.
     */
    private Bitmap sourceBitmap;
    /**
     * What is drawn and returned by getCurrentBitmap; it falls back to sourceBitmap when no effect
     * result exists.
     */
    private Bitmap currentBitmap;
    private int viewWidth;
    private int viewHeight;
    private int contentWidth;
    private int contentHeight;

    //边缘模糊处理
    private int edgeBlurLevel = -1; //-1表示边缘模糊特效关闭

    //滤镜效果
    private int filterType = -1;

    //默认宽高，没做边缘模糊处理之前设置
    private int defaultContentWidth;
    private int defaultContentHeight;

    //进度弹窗
    private LoadingProgressDialog progressDialog;
    private Subscription subscription;

    public PhotoEditImageView(Context context) {
        super(context);
    }

    public PhotoEditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        drawImage(canvas);
    }

    private void drawImage(Canvas canvas) {
        if (sourceBitmap == null) {
            return;
        }

        // Centres the content: a 1080-wide view with 800-wide content gives a left of 140, while
        // content wider than the view gives a negative offset and is clipped on both sides.
        int left = (viewWidth - contentWidth) / 2;
        int top = (viewHeight - contentHeight) / 2;

        //用currentBitmap默认初始化为sourceBitmap
        if (currentBitmap == null) {
            currentBitmap = sourceBitmap;
        }

        Rect bitmapRect = new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
        RectF currentRect = new RectF(left, top, left + contentWidth,
                top + contentHeight);
        // The whole bitmap is scaled into currentRect, so its pixel size need not match the
        // content size.
        canvas.drawBitmap(currentBitmap, bitmapRect, currentRect, null);
    }

    private void updateImage() {
        //异步计算效果bitmap
        unsubscribe();

        //默认为原图
        currentBitmap = sourceBitmap;

        // Copies are taken now so the background job works on the settings of this call, even if
        // the fields change meanwhile.
        final Bitmap source = sourceBitmap;
        final int blurLevel = edgeBlurLevel;
        final int filter = filterType;
        final int defWidth = defaultContentWidth;
        final int defHeight = defaultContentHeight;
        // Filled on the io thread and read by handleBitmap on the main thread, carrying the
        // blurred bitmap's size.
        final int[] blurSize = new int[2];
        subscription = Observable.create(new Action1<Emitter<Bitmap>>() {
            @Override
            public void call(Emitter<Bitmap> emitter) {
                emitBitmap(emitter);
            }

            void emitBitmap(Emitter<Bitmap> emitter) {
                Bitmap bitmap = source;
                //边缘虚化
                // The blur output is sized from the default content size, and its pixel size
                // becomes the drawn size.
                if (blurLevel != -1) {
                    bitmap = BitmapUtil.blurEdge(bitmap, defWidth, defHeight, blurLevel);
                    blurSize[0] = bitmap.getWidth();
                    blurSize[1] = bitmap.getHeight();
                }

                //效果
                if (filter != -1) {
                    // The filter runs after the blur, so with both effects on it works on the
                    // blurred bitmap.
                    bitmap = BitmapUtil.applyFilter(bitmap, filter);
                }

                emitter.onNext(bitmap);
            }

        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        handleBitmap(bitmap);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    void handleBitmap(Bitmap bitmap) {
                        // The result and the drawn size are stored here on the main thread.
                        currentBitmap = bitmap;
                        // Uses the blurred bitmap's own size when blur was on; otherwise it
                        // restores the default size, which undoes a size left over from an earlier
                        // blur.
                        if (blurLevel != -1) {
                            contentWidth = blurSize[0];
                            contentHeight = blurSize[1];
                        } else {
                            contentWidth = defaultContentWidth;
                            contentHeight = defaultContentHeight;
                        }
                        invalidate();
                    }
                });
    }

    public void setSourceBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }

        sourceBitmap = bitmap;
    }

    public void setEdgeBlurLevel(int edgeBlurLevel) {
        this.edgeBlurLevel = edgeBlurLevel;
        updateImage();
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
        updateImage();
    }

    public int getEdgeBlurLevel() {
        return edgeBlurLevel;
    }

    public int getFilterType() {
        return filterType;
    }

    /**
     * Also sets the drawn width, so the first draw uses it before any effect has run.
     */
    public void setDefaultContentWidth(int defaultContentWidth) {
        this.defaultContentWidth = defaultContentWidth;
        contentWidth = defaultContentWidth;
    }

    public void setDefaultContentHeight(int defaultContentHeight) {
        this.defaultContentHeight = defaultContentHeight;
        contentHeight = defaultContentHeight;
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops a pending job so that its result is not delivered to a detached view.
        unsubscribe();
    }

    private void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }
}
