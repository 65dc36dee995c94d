/*
 * Bean for a shape whose outline is an SVG fetched from svgDownloadUrl. Two factory methods build
 * fixed diy shapes, one for custom wallpapers and one for custom book covers. getModelType reports
 * TYPE_SHAPE for every instance.
 */
package com.elrebex.m_model.materialModel;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.IModel;

public class ShapeModel implements IModel {

    //模型的id
    private long shapeId;
    //模型的下载url
    private String svgDownloadUrl;
    //模型的名字
    private String shapeName;
    /**
     * Set through setEmpty; both factories set it to false explicitly, which is also its default.
     */
    private boolean isEmpty;

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public String getSvgDownloadUrl() {
        return svgDownloadUrl;
    }

    public void setSvgDownloadUrl(String svgDownloadUrl) {
        this.svgDownloadUrl = svgDownloadUrl;
    }

    public long getShapeId() {
        return shapeId;
    }

    public void setShapeId(long shapeId) {
        this.shapeId = shapeId;
    }

    public String getShapeName() {
        return shapeName;
    }

    public void setShapeName(String shapeName) {
        this.shapeName = shapeName;
    }

    /**
     * Returns a new instance on each call, filled with a hard-coded id, SVG url and the name
     * "diy", so no instance is shared between callers.
     */
    public static ShapeModel createDiyWallpaperShapeModel() {
        ShapeModel shapeModel = new ShapeModel();
        shapeModel.setShapeId(2558477953400897L);
        shapeModel.setSvgDownloadUrl("http://img.diary.example/upload_file/common/shape/2790649350488129.svg");
        shapeModel.setEmpty(false);
        shapeModel.setShapeName("diy");
        return shapeModel;
    }

    /**
     * Same pattern as the wallpaper factory, with its own fixed id and url and the name
     * "diy_cover".
     */
    public static ShapeModel createDiyBookCoverShapeModel() {
        ShapeModel shapeModel = new ShapeModel();
        shapeModel.setShapeId(0xf423f);
        shapeModel.setSvgDownloadUrl("http://img.diary.example/upload_file/common/uploadFile/2790688960233537.svg");
        shapeModel.setEmpty(false);
        shapeModel.setShapeName("diy_cover");
        return shapeModel;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_SHAPE;
    }
}
