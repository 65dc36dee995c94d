/*
 * Shared state and touch handling for page renderers that draw book pages into bitmaps for a
 * PageFlip view. It registers itself as the flip listener and keeps the current page index, a
 * front bitmap with its canvas, a back canvas, and the paints. A PageBitmapProvider, set after
 * construction, supplies page data and images to the drawFrame and isPageReady implementations.
 * release unregisters the listener and drops the bitmaps.
 */
package com.elrebex.diary.ui.musicbook.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;

import com.elrebex.diary.ui.musicbook.PageInfo;
import com.eschao.android.widget.pageflip.OnPageFlipListener;
import com.eschao.android.widget.pageflip.Page;
import com.eschao.android.widget.pageflip.PageFlip;

public abstract class BasePageRenderer implements OnPageFlipListener {
    protected PageBitmapProvider bitmapProvider;
    Context context;
    PageFlip pageFlipView;
    /**
     * Index of the page currently shown; setPageIndex changes it.
     */
    int pageIndex;
    /**
     * Touch phase: 2 before any touch, 0 after onTouchDown, 1 once a drag is claimed in
     * onDragStart.
     */
    int touchState;
    /**
     * Backing bitmap of frontCanvas, recreated on each real index change.
     */
    Bitmap pageBitmap;
    Canvas frontCanvas;

    //后页(当前页之外的那页)Bitmap以及画布
    Bitmap backBitmap;
    Canvas backCanvas;

    Handler handler;
    TextPaint textPaint;
    Paint paint;

    /**
     * Data source for the renderer: page count, per-position page info, image loading by path, and
     * whether a position may flip.
     */
    public interface PageBitmapProvider {
        int getBitmapCount();

        PageInfo getPageInfo(int position);

        Bitmap loadBitmap(String path);

        boolean isPageFlippable(int position);
    }

    public BasePageRenderer(Context context, PageFlip pageFlipView, Handler handler, int defaultIndex) {
        this.context = context;
        this.pageFlipView = pageFlipView;
        pageIndex = defaultIndex;
        touchState = 2;
        frontCanvas = new Canvas();
        backCanvas = new Canvas();
        // Registers as listener here; release clears it again.
        pageFlipView.setListener(this);
        this.handler = handler;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    public void setBitmapProvider(PageBitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }

    public abstract void drawFrame();

    public abstract boolean isPageReady(int direction);

    /** Whether the engine is animating a flip (finishing or falling back) on its own. */
    public boolean isAutoFlipping() {
        return pageFlipView.isAnimating();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        // Setting the same index returns early, keeping the current textures and bitmap.
        if(pageIndex == this.pageIndex) {
            return;
        }

        // Without a first page only the index is updated, and no bitmap is prepared.
        Page pageMode = pageFlipView.getFirstPage();
        if(pageMode != null) {
            pageMode.deleteAllTextures();

            if (pageBitmap != null) {
                pageBitmap.recycle();
                pageBitmap = null;
            }

            // Allocates a new RGB_565 bitmap sized to the page. Page width and height are floats,
            // truncated to int here.
            pageBitmap = Bitmap.createBitmap((int) (pageMode.width()),
                    (int) pageMode.height(), Bitmap.Config.RGB_565);
            frontCanvas.setBitmap(pageBitmap);
        }

        if(this.pageIndex != pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    /**
     * Every touch down is accepted and resets the phase to 0.
     */
    public boolean onTouchDown(float x, float y) {
        touchState = 0;
        return true;
    }

    public boolean onDragStart(float x, float y) {
        // The drag is claimed only when animating() is true; otherwise touchState is left unchanged.
        if (pageFlipView.animating()) {
            touchState = 1;
            return true;
        }

        return false;
    }

    /**
     * After release, frontCanvas is null, so drawing to it would fail until a new renderer is
     * created.
     */
    public void release() {
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }

        pageFlipView.setListener(null);
        frontCanvas = null;
        backBitmap = null;
    }



}
