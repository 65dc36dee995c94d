// Stand-in for eschao android-PageFlip: the page-flip engine (PageFlip). It follows the finger and
// the flip animation - which page turns, in which direction, when the flip ends - and keeps the
// pages with the pictures the renderer gives them, but draws nothing: there is no OpenGL drawing
// here, so the draw calls leave the surface as it is.
package com.eschao.android.widget.pageflip;

import android.content.Context;
import android.os.SystemClock;

public class PageFlip {
    /** A finger that moves less than this (in pixels) before it is lifted made a click. */
    private static final float CLICK_DISTANCE = 2f;
    private static final int PIXELS_OF_MESH = 10;

    private OnPageFlipListener listener;
    private boolean autoPage = true;

    private Page firstPage;
    private Page secondPage;

    private volatile PageFlipState flipState = PageFlipState.END_FLIP;
    private float downX;
    private float downY;
    private volatile boolean animating;
    private long animationStart;
    private int animationDuration;

    public PageFlip(Context context) {
    }

    /** Sets the ratio of the fold's semi-perimeter to the page's; nothing is drawn here. */
    public PageFlip setSemiPerimeterRatio(float ratio) {
        return this;
    }

    /** Sets the shadow width along the folded edges (least, most, ratio); nothing is drawn here. */
    public PageFlip setShadowWidthOfFoldEdges(float min, float max, float ratio) {
        return this;
    }

    /** Sets the shadow width along the fold's base (least, most, ratio); nothing is drawn here. */
    public PageFlip setShadowWidthOfFoldBase(float min, float max, float ratio) {
        return this;
    }

    /** Whether a surface wider than high shows two pages side by side. */
    public PageFlip enableAutoPage(boolean autoPage) {
        this.autoPage = autoPage;
        return this;
    }

    /** How many pixels each cell of the page mesh spans. */
    public int getPixelsOfMesh() {
        return PIXELS_OF_MESH;
    }

    /** Sets who is asked whether a flip may start (null: nobody). */
    public void setListener(OnPageFlipListener listener) {
        this.listener = listener;
    }

    /** The drawing surface was created: any flip in progress is dropped. */
    public void onSurfaceCreated() throws PageFlipException {
        flipState = PageFlipState.END_FLIP;
        animating = false;
    }

    /**
     * The drawing surface has a new size: the pages are laid out again, with empty texture slots.
     * Two pages side by side when auto page is on and the surface is wider than high, else one.
     */
    public void onSurfaceChanged(int width, int height) throws PageFlipException {
        if (width <= 0 || height <= 0) {
            throw new PageFlipException("Invalid surface size " + width + "x" + height);
        }
        if (autoPage && width > height) {
            secondPage = new Page(0, 0, width / 2f, height);
            firstPage = new Page(width / 2f, 0, width / 2f, height);
        } else {
            firstPage = new Page(0, 0, width, height);
            secondPage = null;
        }
        flipState = PageFlipState.END_FLIP;
        animating = false;
    }

    /** The page flipped by the finger; null before the surface has a size. */
    public Page getFirstPage() {
        return firstPage;
    }

    /** The left page when two are shown side by side; else null. */
    public Page getSecondPage() {
        return secondPage;
    }

    /** A finger went down: a flip may begin, its direction is not known yet. */
    public void onFingerDown(float x, float y) {
        downX = x;
        downY = y;
        flipState = PageFlipState.BEGIN_FLIP;
    }

    /**
     * The finger moved. Its first move decides the direction: to the left a forward flip (if the
     * listener has a next page), to the right a backward flip (if the listener allows it).
     *
     * @return whether a flip is going on
     */
    public boolean onFingerMove(float x, float y) {
        if (flipState == PageFlipState.BEGIN_FLIP) {
            float dx = x - downX;
            if (Math.abs(dx) < CLICK_DISTANCE) {
                return false;
            }
            if (dx < 0) {
                if (listener != null && !listener.hasNextPage()) {
                    return false;
                }
                flipState = PageFlipState.FORWARD_FLIP;
            } else {
                if (listener != null && !listener.tryFlipBackward()) {
                    return false;
                }
                flipState = PageFlipState.BACKWARD_FLIP;
            }
            return true;
        }
        return flipState == PageFlipState.FORWARD_FLIP || flipState == PageFlipState.BACKWARD_FLIP;
    }

    /** Whether a forward flip has been dragged off the page, so it can finish on its own. */
    public boolean canAnimate(float x, float y) {
        return flipState == PageFlipState.FORWARD_FLIP && firstPage != null
                && !firstPage.contains(x, y);
    }

    /**
     * The finger was lifted: the flip animates to its end over the given time. A forward flip
     * lifted right of the page's middle falls back; a backward flip always finishes. A click (no
     * move) flips forward on the right half of the page and backward on the left half, when the
     * listener allows it.
     *
     * @return whether an animation started
     */
    public boolean onFingerUp(float x, float y, int duration) {
        if (flipState == PageFlipState.BEGIN_FLIP) {
            flipState = PageFlipState.END_FLIP;
            if (firstPage != null && Math.abs(x - downX) < CLICK_DISTANCE
                    && Math.abs(y - downY) < CLICK_DISTANCE) {
                if (x >= firstPage.centerX()) {
                    if (listener == null || listener.hasNextPage()) {
                        flipState = PageFlipState.FORWARD_FLIP;
                    }
                } else if (listener == null || listener.tryFlipBackward()) {
                    flipState = PageFlipState.BACKWARD_FLIP;
                }
            }
        } else if (flipState == PageFlipState.FORWARD_FLIP) {
            if (firstPage != null && x > firstPage.centerX()) {
                flipState = PageFlipState.RESTORE_FLIP;
            }
        }

        if (flipState == PageFlipState.FORWARD_FLIP || flipState == PageFlipState.BACKWARD_FLIP
                || flipState == PageFlipState.RESTORE_FLIP) {
            animating = true;
            animationStart = SystemClock.uptimeMillis();
            animationDuration = duration;
            return true;
        }
        return false;
    }

    /** Whether a flip animation is running. */
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Moves the flip animation on. When its time is up the flip ends: the state becomes the
     * matching END_WITH_ state.
     *
     * @return whether the animation is still running
     */
    public boolean animating() {
        if (!animating) {
            return false;
        }
        if (SystemClock.uptimeMillis() - animationStart < animationDuration) {
            return true;
        }
        animating = false;
        if (flipState == PageFlipState.FORWARD_FLIP) {
            flipState = PageFlipState.END_WITH_FORWARD;
        } else if (flipState == PageFlipState.BACKWARD_FLIP) {
            flipState = PageFlipState.END_WITH_BACKWARD;
        } else if (flipState == PageFlipState.RESTORE_FLIP) {
            flipState = PageFlipState.END_WITH_RESTORE;
        }
        return false;
    }

    /** The stage of the current flip. */
    public PageFlipState getFlipState() {
        return flipState;
    }

    /** Frees textures the pages no longer use; the pages here hold plain bitmaps, so none. */
    public void deleteUnusedTextures() {
    }

    /** Draws a frame of the flip in progress; nothing is drawn here. */
    public void drawFlipFrame() {
    }

    /** Draws the page at rest; nothing is drawn here. */
    public void drawPageFrame() {
    }
}
