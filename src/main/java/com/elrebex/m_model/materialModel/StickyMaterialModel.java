/*
 * Bean for a single sticker inside a group, linked to that group by stickyGroupId; getMaterialId
 * returns the sticker's own id and getModelType reports TYPE_STICKY.
 */
package com.elrebex.m_model.materialModel;

import com.elrebex.m_model.ModelType;

public class StickyMaterialModel implements BaseMaterialModel {

    private long stickyId;
    private long stickyGroupId;
    private String thumbUrl;
    /**
     * Held as an int, while StickyGroupModel and WallpaperMaterialModel keep price as a float.
     */
    private int price;
    private String smallThumbUrl;
    private boolean canchangecolor;

    /**
     * Deprecated, and no getter or setter in this class reads or writes it.
     */
    @Deprecated
    private String downloadUrl;

    /**
     * Stored as an int flag rather than a boolean, as in the group and wallpaper models.
     */
    private int needVip;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getStickyId() {
        return stickyId;
    }

    public void setStickyId(long stickyId) {
        this.stickyId = stickyId;
    }

    public long getStickyGroupId() {
        return stickyGroupId;
    }

    public void setStickyGroupId(long stickyGroupId) {
        this.stickyGroupId = stickyGroupId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSmallThumbUrl() {
        return smallThumbUrl;
    }

    public void setSmallThumbUrl(String smallThumbUrl) {
        this.smallThumbUrl = smallThumbUrl;
    }

    public boolean isCanchangecolor() {
        return canchangecolor;
    }

    public void setCanchangecolor(boolean canchangecolor) {
        this.canchangecolor = canchangecolor;
    }

    @Override
    public long getMaterialId() {
        return getStickyId();
    }

    public int getNeedVip() {
        return needVip;
    }

    public void setNeedVip(int needVip) {
        this.needVip = needVip;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_STICKY;
    }
}
