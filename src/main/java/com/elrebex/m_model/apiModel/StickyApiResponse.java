/*
 * Models a sticker-group API response whose data block carries the group's metadata plus the list
 * of stickers in it. getResult reaches into that data block, so callers working through the
 * MaterialResponse type get the sticker list without knowing about DataBean. When data is absent,
 * getResult returns null rather than an empty list, so callers must check for null before
 * iterating.
 */
package com.elrebex.m_model.apiModel;

import com.elrebex.m_model.materialModel.StickyMaterialModel;

import java.util.List;

public class StickyApiResponse extends MaterialResponse<StickyMaterialModel> {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public List<StickyMaterialModel> getResult() {
        // Null data yields null here, not an empty list; a data block whose stickyList is missing
        // also yields null.
        if (getData() != null) {
            return getData().getStickyList();
        }

        return null;
    }

    /**
     * Nested bean mirroring the data block's fields; within this class only stickyList is read, by
     * getResult.
     */
    public static class DataBean {

        private long stickyGroupId;
        private String stickyGroupName;
        /**
         * Stored as float, but its setter takes an int, so only whole-number prices can be set
         * through it; for example setPrice(3) makes getPrice return 3.0.
         */
        private float price;
        private long stickyGroupCategoryId;
        private int recommendStatus;
        private int stickySort;
        private int stickyGroupStatus;
        private long stickyGroupThumbFileId;
        private String stickyGroupDesc;
        private String stickyGroupThumbUrl;
        private String stickyGroupIcon;
        private long stickyGroupIconFileId;

        /**
         * Stickers in the group; getStickyList hands back this same list reference, so getResult
         * and getData().getStickyList() see the same list object.
         */
        private List<StickyMaterialModel> stickyList;
        private int needVip;  //是否是vip贴纸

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

        public float getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public long getStickyGroupCategoryId() {
            return stickyGroupCategoryId;
        }

        public void setStickyGroupCategoryId(long stickyGroupCategoryId) {
            this.stickyGroupCategoryId = stickyGroupCategoryId;
        }

        public int getRecommendStatus() {
            return recommendStatus;
        }

        public void setRecommendStatus(int recommendStatus) {
            this.recommendStatus = recommendStatus;
        }

        public int getStickySort() {
            return stickySort;
        }

        public void setStickySort(int stickySort) {
            this.stickySort = stickySort;
        }

        /**
         * The return type is Object, so the int field comes back boxed as an Integer and callers
         * must cast it; the same holds for the other Object getters below, with Long for the id
         * fields and String for the text fields.
         */
        public Object getStickyGroupStatus() {
            return stickyGroupStatus;
        }

        public void setStickyGroupStatus(int stickyGroupStatus) {
            this.stickyGroupStatus = stickyGroupStatus;
        }

        public Object getStickyGroupThumbFileId() {
            return stickyGroupThumbFileId;
        }

        public void setStickyGroupThumbFileId(long stickyGroupThumbFileId) {
            this.stickyGroupThumbFileId = stickyGroupThumbFileId;
        }

        public Object getStickyGroupDesc() {
            return stickyGroupDesc;
        }

        public void setStickyGroupDesc(String stickyGroupDesc) {
            this.stickyGroupDesc = stickyGroupDesc;
        }

        public Object getStickyGroupThumbUrl() {
            return stickyGroupThumbUrl;
        }

        public void setStickyGroupThumbUrl(String stickyGroupThumbUrl) {
            this.stickyGroupThumbUrl = stickyGroupThumbUrl;
        }

        public Object getStickyGroupIcon() {
            return stickyGroupIcon;
        }

        public void setStickyGroupIcon(String stickyGroupIcon) {
            this.stickyGroupIcon = stickyGroupIcon;
        }

        public Object getStickyGroupIconFileId() {
            return stickyGroupIconFileId;
        }

        public void setStickyGroupIconFileId(long stickyGroupIconFileId) {
            this.stickyGroupIconFileId = stickyGroupIconFileId;
        }

        public List<StickyMaterialModel> getStickyList() {
            return stickyList;
        }

        public void setStickyList(List<StickyMaterialModel> stickyList) {
            this.stickyList = stickyList;
        }

        public int getNeedVip() {
            return needVip;
        }

        public void setNeedVip(int needVip) {
            this.needVip = needVip;
        }
    }
}
