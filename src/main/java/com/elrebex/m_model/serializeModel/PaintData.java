/*
 * Stores one stroke as plain data: the type and layer index from BaseModel, plus color, image
 * URLs, points, resource id, size, rotation and a curve flag. equal overrides the base comparison
 * and returns true only when every one of these fields matches.
 */
package com.elrebex.m_model.serializeModel;

import android.graphics.PointF;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

/**
 * One brush stroke of the paint layer. The type is the paint type value ("color", "pattern",
 * "tape", "line"); images are the tile URLs of pattern and tape paints.
 */
public class PaintData extends BaseModel {
    private String color;
    private List<String> images;
    private List<PointF> points;
    private long resId;
    private float size;
    private float rotate;
    private int isCurve;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list also change this
     * stroke.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public int getIsCurve() {
        return isCurve;
    }

    public void setIsCurve(int isCurve) {
        this.isCurve = isCurve;
    }

    /**
     * Field-by-field comparison: the base fields, then the stroke's own.
     */
    @Override
    public boolean equal(BaseModel obj) {
        // The instanceof test runs before the cast. A null or any other BaseModel subclass
        // therefore returns false, and super.equal then checks type and index.
        if (!(obj instanceof PaintData) || !super.equal(obj)) {
            return false;
        }

        PaintData other = (PaintData) obj;
        // Objects.equals treats two null lists as equal, and otherwise uses List.equals, which
        // needs equal elements in the same order. The floats are compared with ==, so NaN never
        // matches and 0.0f matches -0.0f.
        return TextUtils.equals(color, other.color) && Objects.equals(images, other.images)
                && Objects.equals(points, other.points) && resId == other.resId && size == other.size
                && rotate == other.rotate && isCurve == other.isCurve;
    }
}
