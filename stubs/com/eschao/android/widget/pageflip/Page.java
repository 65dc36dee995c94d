// Stand-in for eschao android-PageFlip: one page of the flip engine (Page). It has a size and two
// picture slots - first (the page showing) and second (the page a forward flip uncovers, or the
// page a backward flip leaves) - holding the bitmaps the renderer hands over. This stand-in draws
// nothing, so it only keeps them.
package com.eschao.android.widget.pageflip;

import android.graphics.Bitmap;

public class Page {
    private final float left;
    private final float top;
    private final float width;
    private final float height;

    private Bitmap firstTexture;
    private Bitmap secondTexture;

    Page(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /** Width of the page. */
    public float width() {
        return width;
    }

    /** Height of the page. */
    public float height() {
        return height;
    }

    /** Whether the first texture is set. */
    public boolean isFirstTextureSet() {
        return firstTexture != null;
    }

    /** Whether the second texture is set. */
    public boolean isSecondTextureSet() {
        return secondTexture != null;
    }

    /** Sets the first texture (the page showing). */
    public void setFirstTexture(Bitmap bitmap) {
        firstTexture = bitmap;
    }

    /** Sets the second texture (the page behind the one being flipped). */
    public void setSecondTexture(Bitmap bitmap) {
        secondTexture = bitmap;
    }

    /** After a forward flip: the second texture becomes the first, the second slot is emptied. */
    public void setFirstTextureWithSecond() {
        firstTexture = secondTexture;
        secondTexture = null;
    }

    /** Before a backward flip: the first texture becomes the second, the first slot is emptied. */
    public void setSecondTextureWithFirst() {
        secondTexture = firstTexture;
        firstTexture = null;
    }

    /** Empties all texture slots. */
    public void deleteAllTextures() {
        firstTexture = null;
        secondTexture = null;
    }

    boolean contains(float x, float y) {
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    float centerX() {
        return left + width / 2;
    }
}
