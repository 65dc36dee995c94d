package com.elrebex.m_model.serializeModel;

import android.graphics.PointF;

import java.util.List;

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
}
