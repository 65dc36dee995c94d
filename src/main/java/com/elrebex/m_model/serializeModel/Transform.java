/*
 * Holds an element's placement as floats plus an int flip value. alpha starts at 1.0f, so a new
 * Transform is fully opaque, while every other field starts at 0.
 */
package com.elrebex.m_model.serializeModel;

import java.io.Serializable;

/**
 * Position, size, rotation, opacity and mirroring of an element on the page.
 */
public class Transform implements Serializable {
    private float left;
    private float top;
    private float width;
    private float height;
    private float rotate;
    private float alpha = 1.0f;
    private int flip;

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getFlip() {
        return flip;
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    /**
     * Field-by-field comparison; false for null.
     */
    public boolean equal(Transform other) {
        // The floats are compared exactly, with no tolerance, so values that differ only by
        // rounding count as different. Since this is an overload and equals(Object) is not
        // overridden, hash-based collections and Objects.equals still compare Transform objects by
        // identity.
        return other != null
                && left == other.left
                && top == other.top
                && width == other.width
                && height == other.height
                && rotate == other.rotate
                && alpha == other.alpha
                && flip == other.flip;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order, for logging.
        return "Transform{" + "left=" + left + ", top=" + top + ", width=" + width + ", height=" + height
                + ", rotate=" + rotate + ", alpha=" + alpha + ", flip=" + flip + '}';
    }
}
