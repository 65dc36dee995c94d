/*
 * Bean for one downloadable wallpaper whose image can come in up to three parts: header, middle
 * and footer. getDownloadUrl collects whichever part urls are present. converToWallpaperModel
 * copies the type, id, color and the three part urls into a new serializeModel WallpaperModel.
 */
package com.elrebex.m_model.materialModel;

import android.text.TextUtils;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.serializeModel.WallpaperModel;

import java.util.ArrayList;
import java.util.List;

public class WallpaperMaterialModel implements BaseMaterialModel {

    private long wallpaperId;
    private String wallpaperName;
    private String wallpaperDesc;
    /**
     * Copied into WallpaperModel's mode by converToWallpaperModel.
     */
    private String wallpaperType;
    private String wallpaperColor;
    private String headImgUrl;
    private String middleImgUrl;
    private String footerImgUrl;
    private String thumbUrl;
    private String wallpaperTag;
    /**
     * Id of the wallpaper's category; converToWallpaperModel does not carry it over.
     */
    private long wallpaperTypeId;
    private float price;

    private int needVip;  //是否是vip壁纸
    private boolean isSelect;  //是否是选中状态
    /**
     * Not included in getDownloadUrl, which gathers only the three image part urls.
     */
    private String smallThumbUrl;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Builds a new list on each call, adding the head, middle and footer urls in that order and
     * skipping any that TextUtils.isEmpty rejects (null or length 0). For example, head "a",
     * middle null and footer "c" give ["a", "c"], so a list index does not tell which part a url
     * belongs to. If all three are empty the result is an empty list, never null.
     */
    public List<String> getDownloadUrl() {
        List<String> urlList = new ArrayList<>();
        if (!TextUtils.isEmpty(headImgUrl)) {
            urlList.add(headImgUrl);
        }

        if (!TextUtils.isEmpty(middleImgUrl)) {
            urlList.add(middleImgUrl);
        }

        if (!TextUtils.isEmpty(footerImgUrl)) {
            urlList.add(footerImgUrl);
        }

        return urlList;
    }

    public String getSmallThumbUrl() {
        return smallThumbUrl;
    }

    public void setSmallThumbUrl(String smallThumbUrl) {
        this.smallThumbUrl = smallThumbUrl;
    }

    public String getWallpaperName() {
        return wallpaperName;
    }

    public void setWallpaperName(String wallpaperName) {
        this.wallpaperName = wallpaperName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public long getWallpaperId() {
        return wallpaperId;
    }

    public void setWallpaperId(long wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    public String getWallpaperTag() {
        return wallpaperTag;
    }

    public void setWallpaperTag(String wallpaperTag) {
        this.wallpaperTag = wallpaperTag;
    }

    public String getWallpaperDesc() {
        return wallpaperDesc;
    }

    public void setWallpaperDesc(String wallpaperDesc) {
        this.wallpaperDesc = wallpaperDesc;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getWallpaperType() {
        return wallpaperType;
    }

    public void setWallpaperType(String wallpaperType) {
        this.wallpaperType = wallpaperType;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getMiddleImgUrl() {
        return middleImgUrl;
    }

    public void setMiddleImgUrl(String middleImgUrl) {
        this.middleImgUrl = middleImgUrl;
    }

    public String getFooterImgUrl() {
        return footerImgUrl;
    }

    public void setFooterImgUrl(String footerImgUrl) {
        this.footerImgUrl = footerImgUrl;
    }

    public void setWallpaperTypeId(long wallpaperTypeId) {
        this.wallpaperTypeId = wallpaperTypeId;
    }

    public long getWallpaperTypeId() {
        return wallpaperTypeId;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_WALLPAPER;
    }

    @Override
    public long getMaterialId() {
        return getWallpaperId();
    }

    public int getNeedVip() {
        return needVip;
    }

    public void setNeedVip(int needVip) {
        this.needVip = needVip;
    }

    public String getWallpaperColor() {
        return wallpaperColor;
    }

    public void setWallpaperColor(String wallpaperColor) {
        this.wallpaperColor = wallpaperColor;
    }

    /**
     * Copies six fields: wallpaperType becomes mode, wallpaperId becomes resId, and the color and
     * the three part urls pass across unchanged by this method. Name, description, tag,
     * thumbnails, price, needVip, type id and selection are left out, so they cannot be read back
     * from the result. Each call returns a new WallpaperModel.
     */
    public WallpaperModel converToWallpaperModel() {
        WallpaperModel wallpaperModel = new WallpaperModel();
        wallpaperModel.setMode(getWallpaperType());
        wallpaperModel.setResId(getWallpaperId());
        wallpaperModel.setColor(getWallpaperColor());
        wallpaperModel.setHeaderImageURL(getHeadImgUrl());
        wallpaperModel.setMiddleImageURL(getMiddleImgUrl());
        wallpaperModel.setFooterImageURL(getFooterImgUrl());

        return wallpaperModel;
    }
}
