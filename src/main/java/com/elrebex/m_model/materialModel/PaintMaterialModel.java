package com.elrebex.m_model.materialModel;

import com.elrebex.m_model.ModelType;

import java.util.List;

/**
 * A paint of the shop. paintType is a PaintType value (color, pattern, tape, line); color is the
 * "#RRGGBB" of color paints, downloadUrl the tile images of pattern and tape paints.
 */
public class PaintMaterialModel implements BaseMaterialModel {
    private long paintId;
    private String paintName;
    private String paintType;
    private String color;
    private boolean canChangeColor;
    private List<String> downloadUrl;
    private String thumbUrl;
    private String imgUrl;
    private float price;

    public PaintMaterialModel() {
    }

    public PaintMaterialModel(String paintType, String color) {
        this.paintType = paintType;
        this.color = color;
    }

    public long getPaintId() {
        return paintId;
    }

    public String getPaintName() {
        return paintName;
    }

    public String getPaintType() {
        return paintType;
    }

    public String getColor() {
        return color;
    }

    public boolean getCanChangeColor() {
        return canChangeColor;
    }

    public void setCanChangeColor(boolean canChangeColor) {
        this.canChangeColor = canChangeColor;
    }

    public List<String> getDownloadUrl() {
        return downloadUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public float getPrice() {
        return price;
    }

    @Override
    public long getMaterialId() {
        return paintId;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_PAINT;
    }
}
