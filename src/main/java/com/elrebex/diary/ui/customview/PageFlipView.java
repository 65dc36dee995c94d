/*
 * Shows a sequence of pages in an OpenGL page-curl view, with the surface acting as its own
 * Renderer and as the bitmap source for a BasePageRenderer. The PageFlip engine computes fold
 * geometry from the touch calls startFlip, dragPage and releaseFlip, and then the renderer decides
 * whether a frame is needed. Frames are drawn on the GL thread while UI calls change the renderer,
 * so every renderer access goes through renderLock. Page bitmaps load through Glide on the main
 * thread into an LRU cache. loadBitmap returns null until a bitmap is cached and requests a new
 * frame when it arrives. Messages from the renderer on flipHandler trigger redraws, page-change
 * callbacks and preloading of nearby pages. Page numbers are 1-based.
 */
package com.elrebex.diary.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.elrebex.diary.ui.musicbook.PageInfo;
import com.elrebex.diary.ui.musicbook.render.BasePageRenderer;
import com.elrebex.diary.ui.musicbook.render.SinglePageRenderer;
import com.elrebex.m_common.GlideHelper;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eschao.android.widget.pageflip.PageFlipException;
import com.eschao.android.widget.pageflip.PageFlip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 翻页View
 */
public class PageFlipView extends GLSurfaceView implements GLSurfaceView.Renderer, BasePageRenderer.PageBitmapProvider
{
    PageFlip pageFlip;
    int animateDuration;
    BasePageRenderer pageRender;
    Handler flipHandler;
    /**
     * Guards pageRender between the GL thread in onDrawFrame and UI-thread calls such as dragPage,
     * setPage and flipHandler.
     */
    ReentrantLock renderLock;

    private Handler mainHandler;
    /**
     * Holds URLs whose non-preload request is in flight so the same URL is not requested twice; it
     * is only touched on the main thread.
     */
    private List<String> loadingUrls = new ArrayList<>();
    private PageFlipListener flipListener;
    /** 翻页的page数据集 */
    protected List<PageInfo> flipPages;
    /**
     * LruCache counts entries when sizeOf is not overridden, so at most 15 bitmaps are kept
     * whatever their size.
     */
    private LruCache<String, Bitmap> bitmapCache;

    public PageFlipView(Context context)
    {
        super(context);
        init(context);
    }

    public PageFlipView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        // The handler must exist before getPageRender, which passes flipHandler into the renderer.
        initHandler();
        mainHandler = new Handler(Looper.getMainLooper());
        flipPages = new ArrayList<>();
        // 限制缓存大小
        bitmapCache = new LruCache<>(15);

        animateDuration = 1000;

        // Create PageFlip with its dependency Context
        pageFlip = new PageFlip(context);
        // Auto-paging is turned off, so the engine does not pick a page mode by itself.
        pageFlip.setSemiPerimeterRatio(0.8f).setShadowWidthOfFoldEdges(5.0f, 60.0f, 0.3f).setShadowWidthOfFoldBase(5.0f, 80.0f, 0.4f).enableAutoPage(false);

        // GLSurfaceView requires the client version to be set before setRenderer.
        setEGLContextClientVersion(2);

        renderLock = new ReentrantLock();

        // 初始化Render
        pageRender = getPageRender();
        pageRender.setBitmapProvider(this);
        setRenderer(this);
        // Frames are drawn only after requestRender, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    protected BasePageRenderer getPageRender() {
        // The default renderer starts at page 1.
        return new SinglePageRenderer(getContext(), pageFlip, flipHandler, 1);
    }

    /**
     * 翻页或恢复
     *
     * @return {@code true} 正在翻页自动恢复; {@code false} 翻页自动恢复停止
     */
    public boolean isFlipping() {
        return pageRender.isAutoFlipping();
    }

    /**
     * 检查是否存在多页
     *
     * @return {@code true} 多页; {@code false} 单页
     */
    public boolean hasMultiplePages() {
        // True once the renderer's current page index is past 1.
        return pageRender.getPageIndex() > 1;
    }

    /**
     * 获取默认的页面翻转时间
     *
     * @return 页面翻转时间
     */
    public int getAnimateDuration() {
        return animateDuration;
    }

    /**
     * 设置默认页面翻转时间
     *
     * @param duration 页面翻转时间
     */
    public void setAnimateDuration(int duration) {
        animateDuration = duration;
    }

    /**
     * 获取页面被水平和垂直细分值
     *
     * @return 网格像素
     */
    public int getPixelsOfMesh() {
        return pageFlip.getPixelsOfMesh();
    }

    /**
     * 获取页面点击，翻页开始
     *
     * @param x 点击X位置
     * @param y 点击Y位置
     */
    public void startFlip(float x, float y) {
        // A new flip starts only when no animation is running and a first page has been set up.
        if (!pageFlip.isAnimating() && pageFlip.getFirstPage() != null) {
            pageFlip.onFingerDown(x, y);
        }
    }

    /**
     * 拖动页面翻转或恢复
     *
     * @param x 当前拖动点X位置
     * @param y 当前拖动点Y位置
     */
    public void dragPage(float x, float y) {
        if (!pageFlip.isAnimating()) {
            // When the engine says the drag can animate, the drag is turned into a release, which
            // starts the flip animation.
            if (pageFlip.canAnimate(x, y)) {
                releaseFlip(x, y);
            } else if (pageFlip.onFingerMove(x, y)) {
                try {
                    renderLock.lock();
                    if (pageRender != null && pageRender.onTouchDown(x, y)) {
                        requestRender();
                    }
                } finally {
                    renderLock.unlock();
                }
            }
        }
    }

    /**
     * 点击后松开页面自动翻转或恢复
     *
     * @param x 当前松开点X位置
     * @param y 当前松开点Y位置
     */
    public void releaseFlip(float x, float y) {
        if (!pageFlip.isAnimating()) {
            // Uses the default duration; flipWithDuration below is the same path with a
            // caller-given duration.
            pageFlip.onFingerUp(x, y, animateDuration);
            try {
                renderLock.lock();
                if (pageRender != null && pageRender.onDragStart(x, y)) {
                    requestRender();
                }
            } finally {
                renderLock.unlock();
            }
        }
    }

    /**
     * 点击后松开页面自动翻转或恢复
     *
     * @param x 当前松开点X位置
     * @param y 当前松开点Y位置
     * @param duration 翻页动画时长
     */
    public void flipWithDuration(float x, float y, int duration) {
        if (!pageFlip.isAnimating()) {
            pageFlip.onFingerUp(x, y, duration);
            try {
                renderLock.lock();
                if (pageRender != null && pageRender.onDragStart(x, y)) {
                    requestRender();
                }
            } finally {
                renderLock.unlock();
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Exceptions while drawing are printed and swallowed so the frame call returns, and the
        // lock is always released.
        try {
            renderLock.lock();
            if (pageRender != null) {
                pageRender.drawFrame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            renderLock.unlock();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
            pageFlip.onSurfaceChanged(width, height);
            // The page index is carried over if the renderer is replaced, so a size change does
            // not lose the current page.
            int currentPageIndex = pageRender.getPageIndex();
            // render just one page when pageFlip.getSecondPage() is null
            // or width is not greater than height (usually portrait mode)
            if ((pageFlip.getSecondPage() == null || width <= height)
                    && !(pageRender instanceof SinglePageRenderer)) {
                pageRender.release();
                pageRender = new SinglePageRenderer(getContext(), pageFlip,
                        flipHandler, currentPageIndex);
            }
            pageRender.onSurfaceChanged(width, height);
        } catch (PageFlipException e) {
            Log.e("PageFlipView", "Failed to run PageFlipFlipRender:onSurfaceChanged");
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            pageFlip.onSurfaceCreated();
        } catch (PageFlipException e) {
            Log.e("PageFlipView", "Failed to run PageFlipFlipRender:onSurfaceCreated");
        }
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Handler() binds to the looper of the thread that constructs the view.
        flipHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            renderLock.lock();
                            // Only what 1 is handled; arg1 is passed to isPageReady and decides
                            // whether a frame is requested.
                            if (pageRender != null && pageRender.isPageReady(msg.arg1)) {
                                requestRender();
                            }
                        } finally {
                            renderLock.unlock();
                            // Runs after unlocking; when arg1 is 2 the listener gets the current
                            // page and total, and three pages each way are preloaded.
                            if (flipListener != null && pageRender != null && msg.arg1 == 2) {
                                flipListener.onPageChanged(pageRender.getPageIndex(), flipPages.size());
                                preloadPages(pageRender.getPageIndex(), 3);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 设置翻页数据
     */
    public void setDiaryFlipPageList(List<PageInfo> flipPages) {
        // Stores the given list itself, so later changes by the caller show through.
        this.flipPages = flipPages;
    }

    /**
     * 设置当前翻页进度
     *
     * @param pageProgress 0-100的翻页进度
     */
    public synchronized void setProgress(int pageProgress) {
        // Maps 0-100 to a page, e.g. 20 pages at 50 gives 10 + 1 = 11, at 100 gives 21 clamped to
        // 20, and at 0 gives 1; an empty list gives page 0.
        setPage(Math.min(Math.max(1, (int) (flipPages.size() * (pageProgress / 100F)) + 1), flipPages.size()));
    }

    /**
     * 直接设置位于哪一页
     *
     * @param page
     */
    public void setPage(int page) {
        try {
            renderLock.lock();
            pageRender.setPageIndex(page);
        } finally {
            renderLock.unlock();
        }
        // Called outside the lock, so the GL thread draws the new page on its next frame.
        requestRender();
    }

    @Override
    public Bitmap loadBitmap(final String url) {
        return loadBitmap(url, false);
    }

    /**
     * 加载Bitmap
     *
     * @param preload 是否为预加载，预加载不刷新render
     * @return
     */
    public Bitmap loadBitmap(final String url, final boolean preload) {
        return loadBitmapScaled(url, preload, 0, 0);
    }

    /**
     * 加载缩放Bitmap，只缩放在缓存中的key
     *
     * @param url
     * @param preload
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public Bitmap loadBitmapScaled(final String url, final boolean preload, final int targetWidth, final int targetHeight) {
        // A null or empty URL returns null without starting a load.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (bitmapCache.get(url) != null) {
            return bitmapCache.get(url);
        } else {
            // On a miss it posts the load and returns null at once; callers see the bitmap on a
            // later call once it is cached.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //如果当前界面已经被销毁，则不进行资源加载操作
                    Context context = getContext();
                    // Loads are skipped while the host Activity is finishing, or destroyed on API
                    // 17 and up where isDestroyed exists.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) {
                            return;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (activity.isDestroyed()) {
                                return;
                            }
                        }
                    }

                    // Preloads are not recorded, so repeated preloads of one URL can each start a
                    // request.
                    if (!loadingUrls.contains(url)) {
                        if (!preload) {
                            // 预加载忽略
                            loadingUrls.add(url);
                        }
                        RequestOptions requestOption = new RequestOptions();
                        // Sizes are applied only when both are positive; the cache key is still
                        // the bare URL, so scaled and unscaled loads share one entry.
                        if(targetWidth > 0 && targetHeight > 0) {
                            requestOption = requestOption.override(targetWidth, targetHeight);
                        }
                        GlideHelper.withContext(getContext()).asBitmap().load(url).apply(requestOption).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                loadingUrls.remove(url);
                                bitmapCache.put(url, bitmap);
                                // Preloaded bitmaps fill the cache quietly without requesting a
                                // frame.
                                if (!preload) {
                                    requestRender();
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                loadingUrls.remove(url);
                            }
                        });
                    }
                }
            });
        }

        return null;
    }

    @Override
    public int getBitmapCount() {
        // Each PageInfo counts as one page.
        return flipPages.size();
    }

    @Override
    public boolean isPageFlippable(int pageIndex) {
        // A page counts as flippable once its bitmaps are cached; each check starts a load for
        // missing ones as a side effect.
        PageInfo pageInfo = getPageInfo(pageIndex);
        if (pageInfo == null) {
            return false;
        }

        // Pages with usesPrintPageNum need no bitmap.
        if (pageInfo.usesPrintPageNum) {
            return true;
        }

        if (pageInfo.diaryBook != null) {
            return loadBitmap(pageInfo.diaryBook.getDiaryBookCover()) != null;
        }

        String imagePath = pageInfo.imagePath;
        String pageTitle = pageInfo.pageTitle;
        if (TextUtils.isEmpty(pageTitle)) {
            return loadBitmap(imagePath) != null;
        }

        // With a non-empty pageTitle, both the image and the title must already be cached.
        return loadBitmap(imagePath) != null && loadBitmap(pageTitle) != null;
    }

    @Override
    public PageInfo getPageInfo(int pageIndex) {
        // Converts the 1-based page to a list index, e.g. page 1 reads element 0; out-of-range
        // pages give null.
        --pageIndex;
        if (pageIndex < flipPages.size() && pageIndex >= 0) {
            return flipPages.get(pageIndex);
        }
        return null;
    }

    /**
     * 预加载几页
     */
    public void preloadPages(int pageIndex, int count) {
        // getPageInfo decrements again. With current page 5 and count 3 this loads pages 5, 6, 7
        // forward and 4, 3, 2 backward.
        --pageIndex;
        for (int index = pageIndex + 1; index <= pageIndex + count; ++index) {
            PageInfo pageInfo = getPageInfo(index);
            if (pageInfo != null) {
                // Passing preload true keeps these loads from requesting frames and from being
                // added to loadingUrls.
                loadBitmap(pageInfo.imagePath, true);
                loadBitmap(pageInfo.pageTitle, true);
            }
        }

        for (int index = pageIndex; index > pageIndex - count; --index) {
            PageInfo pageInfo = getPageInfo(index);
            if (pageInfo != null) {
                loadBitmap(pageInfo.imagePath, true);
                loadBitmap(pageInfo.pageTitle, true);
            }
        }
    }

    public void clearCache() {
        bitmapCache.evictAll();
    }

    /**
     * Needs pageRender to be a SinglePageRenderer, or the casts throw ClassCastException. After
     * emptying the cache, both directions are marked for reloading before the redraw.
     */
    public void reloadRender() {
        clearCache();
        ((SinglePageRenderer) pageRender).setNeedsBackwardReload(true);
        ((SinglePageRenderer) pageRender).setNeedsForwardReload(true);
        super.requestRender();
    }

    public void setOnPageFlipListener(PageFlipListener listener) {
        flipListener = listener;
    }

    /**
     * Called from flipHandler with the 1-based current page and the page count.
     */
    public interface PageFlipListener {
        public void onPageChanged(int currentPage, int totalPage);
    }
}
