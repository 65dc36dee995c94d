/*
 * Describes one photo layer for serialisation: an image URL, a transform, a clip mode with its
 * frame or SVG shape, filter and blur types, and a wallpaper flag. The transform starts as a new
 * Transform, so getTransform is non-null unless setTransform is given null; filter and blur types
 * start at -1 and the clip type at CLIP_TYPE_NONE. No method here checks that clipType agrees with
 * which of frame and svgShape is set.
 */
package com.elrebex.m_model.serializeModel;

import com.elrebex.m_model.materialModel.ShapeModel;
import com.elrebex.m_model.model.FrameModel;

public class PhotoModel extends BaseModel {
    /**
     * Values meant for clipType; setClipType stores any string.
     */
    public static final String CLIP_TYPE_NONE = "none";
    public static final String CLIP_TYPE_FRAME = "frame";
    public static final String CLIP_TYPE_SHAPE = "shape";

    //图片url
    private String imageURL;
    //图片调整信息
    private Transform transform = new Transform();

    private FrameModel frame;

    private String clipType = CLIP_TYPE_NONE;

    //滤镜类型
    private int filterType = -1;

    //模糊类型
    private int blurType = -1;

    //svg剪切模板
    private ShapeModel svgShape;

    private boolean isWallpaper;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        // Replaces the default Transform, and null is stored as given.
        this.transform = transform;
    }

    public FrameModel getFrame() {
        return frame;
    }

    public void setFrame(FrameModel frame) {
        this.frame = frame;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getBlurType() {
        return blurType;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public String getClipType() {
        return clipType;
    }

    public void setClipType(String clipType) {
        this.clipType = clipType;
    }

    @Override
    public String toString() {
        // Includes only the image URL and transform; clip, filter, blur and wallpaper settings are
        // not printed.
        return "PhotoModel{" +
                "imageURL='" + imageURL + '\'' +
                ", transform=" + transform +
                '}';
    }

    public ShapeModel getSvgShape() {
        return svgShape;
    }

    public void setSvgShape(ShapeModel svgShape) {
        this.svgShape = svgShape;
    }

    public boolean isWallpaper() {
        return isWallpaper;
    }

    public void setWallpaper(boolean wallpaper) {
        isWallpaper = wallpaper;
    }
}
