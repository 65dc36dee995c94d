/*
 * One sticker layer: group id, image URL, resource id, transform, and a blend flag with its blend
 * color. Unlike PhotoModel, the transform starts as null, so getTransform can return null until
 * one is set. resId here carries no SkipFieldAnnotation, so StageModel.saveToJsonFile writes it
 * whatever the wallpaper mode.
 */
package com.elrebex.m_model.serializeModel;

public class StickyModel extends BaseModel {
    private long stickyGroupId;
    private String imageURL;
    private long resId;
    private Transform transform;
    private boolean isBlend;
    /**
     * Color used when isBlend is true; stored as a string as given.
     */
    private String blendColor;


    public long getStickyGroupId() {
        return stickyGroupId;
    }

    public void setStickyGroupId(long stickyGroupId) {
        this.stickyGroupId = stickyGroupId;
    }

    public boolean isBlend() {
        return isBlend;
    }

    public void setBlend(boolean blend) {
        isBlend = blend;
    }

    public String getBlendColor() {
        return blendColor;
    }

    public void setBlendColor(String blendColor) {
        this.blendColor = blendColor;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    @Override
    public String toString() {
        // Omits stickyGroupId from the output.
        return "StickyModel{" +
                "imageURL='" + imageURL + '\'' +
                ", resId=" + resId +
                ", transform=" + transform +
                ", isBlend=" + isBlend +
                ", blendColor='" + blendColor + '\'' +
                '}';
    }
}
