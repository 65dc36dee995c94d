/*
 * One text layer: the string, resource id, font size, name and URL, color, alignment, spacing,
 * shadow type and color, and a transform. The transform starts as null and textSpacing as 1, while
 * the other numbers start at 0. equal compares two text layers by the fields declared here,
 * including the transform through Transform.equal.
 */
package com.elrebex.m_model.serializeModel;

import android.text.TextUtils;

public class TextModel extends BaseModel {
    private String text;
    private long resId;
    private float fontSize;
    private String fontName;
    private String fontResURL;
    private String textColor;
    private int textAlignment;
    //间距
    private float textSpacing = 1;
    //阴影效果类型
    private int textShadowType;
    //阴影颜色
    private String textShadowColor;
    //图层变换信息
    private Transform transform;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontResURL() {
        return fontResURL;
    }

    public void setFontResURL(String fontResURL) {
        this.fontResURL = fontResURL;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public float getTextSpacing() {
        return textSpacing;
    }

    public void setTextSpacing(float textSpacing) {
        this.textSpacing = textSpacing;
    }

    /**
     * Getter for the field textShadowType; its name differs from the field and the setter.
     */
    public int getShadowType() {
        return textShadowType;
    }

    public void setTextShadowType(int textShadowType) {
        this.textShadowType = textShadowType;
    }

    public String getTextShadowColor() {
        return textShadowColor;
    }

    public void setTextShadowColor(String textShadowColor) {
        this.textShadowColor = textShadowColor;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    @Override
    public String toString() {
        return "TextModel{" +
                "text='" + text + '\'' +
                ", resId=" + resId +
                ", fontSize=" + fontSize +
                ", fontName='" + fontName + '\'' +
                ", fontResURL='" + fontResURL + '\'' +
                ", textColor='" + textColor + '\'' +
                ", textAlignment=" + textAlignment +
                ", textSpacing=" + textSpacing +
                ", textShadowType=" + textShadowType +
                ", textShadowColor='" + textShadowColor + '\'' +
                ", transform=" + transform +
                '}';
    }

    @Override
    public boolean equal(BaseModel obj) {
        if (!(obj instanceof TextModel)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        TextModel newModel = (TextModel) obj;
        // A null transform here equals only a null transform there; otherwise Transform.equal
        // decides.
        if (this.transform == null ? newModel.getTransform() != null
                : !this.transform.equal(newModel.getTransform())){
            return false;
        }

        // Floats are compared with ==, so two distinct models whose fontSize or textSpacing is NaN
        // are never equal, while 0.0 and -0.0 are.
        return TextUtils.equals(newModel.text, this.text) &&
                newModel.resId == this.resId &&
                newModel.fontSize == this.fontSize &&
                TextUtils.equals(newModel.fontName, this.fontName) &&
                TextUtils.equals(newModel.fontResURL, this.fontResURL) &&
                TextUtils.equals(newModel.textColor, this.textColor) &&
                newModel.textAlignment == this.textAlignment &&
                newModel.textSpacing == this.textSpacing &&
                newModel.textShadowType == this.textShadowType &&
                TextUtils.equals(newModel.textShadowColor, this.textShadowColor);
    }
}
