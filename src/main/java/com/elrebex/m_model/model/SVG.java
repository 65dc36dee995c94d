/*
 * Holds the pieces of one parsed vector drawing: a recorded Picture, its bounding rectangle, a
 * Path with its source string, and a limits rectangle. Setters store the objects and getters hand
 * the same references back. createPictureDrawable wraps whatever Picture is stored when it is
 * called, so setPicture must come first.
 */
package com.elrebex.m_model.model;

import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

import java.io.Serializable;

public class SVG implements Serializable{
    private Picture mPicture;
    private RectF mRect;
    private Path  mPath;
    private String mPathString;
    private RectF mLimits;

    /**
     * Package-private, so only code in this package can set the limits. getLimits returns null
     * until then.
     */
    void setLimits(RectF limits) {
        this.mLimits = limits;
    }

    /**
     * Each call returns a new drawable around the Picture stored at that moment. Before setPicture
     * it wraps null.
     */
    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(mPicture);
    }

    public Picture getPicture() {
        return mPicture;
    }

    public void setPicture(Picture picture) {
        mPicture = picture;
    }

    public RectF getRect() {
        return mRect;
    }

    public void setRect(RectF rect) {
        mRect = rect;
    }

    public Path getPath() {
        return mPath;
    }

    public void setPath(Path path) {
        this.mPath = path;
    }

    public void setPathString(String pathString) {
        this.mPathString = pathString;
    }

    public String getPathString() {
        return mPathString;
    }

    public RectF getLimits() {
        return mLimits;
    }
}
