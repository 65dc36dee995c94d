/*
 * Background layer of a stage: a mode, a color, four image URLs (thumb, header, middle, footer)
 * and a resource id. The image URLs start as empty strings while mode and color start as null.
 */
package com.elrebex.m_model.serializeModel;

import com.elrebex.m_model.SkipFieldAnnotation;

public class WallpaperModel extends BaseModel {
    /**
     * Values meant for mode; setMode stores any string, and MODE_COLOR is the same literal that
     * StageModel checks when deciding whether to write resId.
     */
    public static final String MODE_STRETCH = "stretch";
    public static final String MODE_REPEAT = "repeat";
    public static final String MODE_COLOR = "color";
    public static final String MODE_MIX = "mix";

    /**
     * StageModel.saveToJsonFile leaves this out only when mode is "color" and writes it for any
     * other mode, including null.
     */
    @SkipFieldAnnotation
    long resId;
    String mode;
    String thumbImageURL = "";
    String headerImageURL = "";
    String middleImageURL = "";
    String footerImageURL = "";
    String color;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getThumbImageURL() {
        return thumbImageURL;
    }

    public void setThumbImageURL(String thumbImageURL) {
        this.thumbImageURL = thumbImageURL;
    }

    public String getHeaderImageURL() {
        return headerImageURL;
    }

    public void setHeaderImageURL(String headerImageURL) {
        this.headerImageURL = headerImageURL;
    }

    public String getMiddleImageURL() {
        return middleImageURL;
    }

    public void setMiddleImageURL(String middleImageURL) {
        this.middleImageURL = middleImageURL;
    }

    public String getFooterImageURL() {
        return footerImageURL;
    }

    public void setFooterImageURL(String footerImageURL) {
        this.footerImageURL = footerImageURL;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String toString() {
        // Leaves resId and color out of the output.
        return "WallpaperModel{" +
                "mode='" + mode + '\'' +
                ", thumbImageURL='" + thumbImageURL + '\'' +
                ", headerImageURL='" + headerImageURL + '\'' +
                ", middleImageURL='" + middleImageURL + '\'' +
                ", footerImageURL='" + footerImageURL + '\'' +
                '}';
    }
}
