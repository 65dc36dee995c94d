/*
 * Describes a sticker group as both a category, through its type name and type id, and a material,
 * through its material id, all drawn from stickyGroupName and stickyGroupId. Gson maps JSON keys
 * onto fields through @SerializedName. A local type field decides which ModelType code
 * getModelType reports. The selection flag is transient, so Gson skips it.
 */
package com.elrebex.m_model.materialModel;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.CategoryModel;
import com.google.gson.annotations.SerializedName;

public class StickyGroupModel extends CategoryModel implements BaseMaterialModel {

    //正常贴纸列表
    private static final int TYPE_STICKY_GROUP_NORMAL = 1;
    //部分贴纸和分组
    private static final int TYPE_STICKY_GROUP_IN_TEMPLATE_DETAIL = 2;

    /**
     * The JSON key smallThumbUrl lands in thumbUrl, stickyGroupThumbUrl lands in detailThumbUrl,
     * and stickyGroupIcon lands in smallThumbUrl, so the Java names do not match the keys;
     * getSmallThumbUrl returns the icon value.
     */
    @SerializedName("smallThumbUrl")
    private String thumbUrl;
    @SerializedName("stickyGroupThumbUrl")
    private String detailThumbUrl;
    @SerializedName("stickyGroupIcon")
    private String smallThumbUrl;
    private long stickyGroupId;
    private String stickyGroupName;
    private float price;
    private boolean recommend;

    /**
     * Starts at the normal type 1, so getModelType gives TYPE_STICKY_GROUP until setLocalType(2)
     * is called; the two type constants are private, so code outside passes the raw int.
     */
    private int mLocalType = TYPE_STICKY_GROUP_NORMAL;

    private String stickyGroupTag;
    private int needVip;
    /**
     * Marked transient, so Gson leaves this UI selection flag out of both serialization and
     * parsing, unlike isSelect in WallpaperMaterialModel.
     */
    private transient boolean isSelect;

    private boolean isBuy;  //是否已买

    private String stickyGroupDesc;
    private int stickyNumber;
    private boolean isMine;


    public String getSmallThumbUrl() {
        return smallThumbUrl;
    }

    public void setSmallThumbUrl(String smallThumbUrl) {
        this.smallThumbUrl = smallThumbUrl;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getDetailThumbUrl() {
        return detailThumbUrl;
    }

    public void setDetailThumbUrl(String detailThumbUrl) {
        this.detailThumbUrl = detailThumbUrl;
    }

    public String getStickyGroupDesc() {
        return stickyGroupDesc;
    }

    public void setStickyGroupDesc(String stickyGroupDesc) {
        this.stickyGroupDesc = stickyGroupDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getStickyNumber() {
        return stickyNumber;
    }

    public void setStickyNumber(int stickyNumber) {
        this.stickyNumber = stickyNumber;
    }

    public long getStickyGroupId() {
        return stickyGroupId;
    }

    public void setStickyGroupId(long stickyGroupId) {
        this.stickyGroupId = stickyGroupId;
    }

    public String getStickyGroupName() {
        return stickyGroupName;
    }

    public void setStickyGroupName(String stickyGroupName) {
        this.stickyGroupName = stickyGroupName;
    }

    public String getStickyGroupTag() {
        return stickyGroupTag;
    }

    public void setStickyGroupTag(String stickyGroupTag) {
        this.stickyGroupTag = stickyGroupTag;
    }

    @Override
    public int getModelType() {
        // Any local type other than 2 maps to TYPE_STICKY_GROUP (3); for example setLocalType(5)
        // still yields 3, while 2 yields TYPE_STICKY_GROUP_IN_TEMPLATE_DETAIL (56).
        return (getLocalType() != TYPE_STICKY_GROUP_IN_TEMPLATE_DETAIL) ? ModelType.TYPE_STICKY_GROUP : ModelType.TYPE_STICKY_GROUP_IN_TEMPLATE_DETAIL;
    }

    @Override
    public String getTypeName() {
        return getStickyGroupName();
    }

    @Override
    public long getTypeId() {
        return getStickyGroupId();
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Returns the same value as getTypeId, so the group id serves in both the category role and
     * the material role.
     */
    @Override
    public long getMaterialId() {
        return getStickyGroupId();
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public int getNeedVip() {
        return needVip;
    }

    public void setNeedVip(int needVip) {
        this.needVip = needVip;
    }

    public int getLocalType() {
        return mLocalType;
    }

    public void setLocalType(int mLocalType) {
        this.mLocalType = mLocalType;
    }
}
