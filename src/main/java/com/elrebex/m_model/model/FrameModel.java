/*
 * Holds one photo frame as fetched data: id, name, status, type string, SVG and thumbnail URLs,
 * and creation time. It reports the fixed model type 10, and its static factory builds a minimal
 * frame for a book cover. Apart from the factory, the members are plain accessors and constants.
 */
package com.elrebex.m_model.model;

public class FrameModel implements IModel {

    public static final String FRAME_NONE = "none";
    // 方形
    public static final String FRAME_TYPE_11 = "square";
    // 水平
    public static final String FRAME_TYPE_43 = "horizontal";
    // 垂直
    public static final String FRAME_TYPE_34 = "vertical";
    private long photoFrameId;
    private String photoFrameName;
    private int photoFrameStatus;
    private String photoFrameType;
    // 用于显示的svg下载地址
    private String svgDownloadUrl;
    public String mFrameType;
    private String thumbUrl;
    private String smallThumbUrl;
    private String createDatetime;

    private int mFrameResourceId;
    private int mFramePreviewResId;
    private int mSvgResourceId;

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

    public String getSvgDownloadUrl() {
        return svgDownloadUrl;
    }

    public void setSvgDownloadUrl(String svgDownloadUrl) {
        this.svgDownloadUrl = svgDownloadUrl;
    }

    public long getPhotoFrameId() {
        return photoFrameId;
    }

    public void setPhotoFrameId(long photoFrameId) {
        this.photoFrameId = photoFrameId;
    }

    public String getPhotoFrameName() {
        return photoFrameName;
    }

    public void setPhotoFrameName(String photoFrameName) {
        this.photoFrameName = photoFrameName;
    }

    public int getPhotoFrameStatus() {
        return photoFrameStatus;
    }

    public void setPhotoFrameStatus(int photoFrameStatus) {
        this.photoFrameStatus = photoFrameStatus;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getPhotoFrameType() {
        return photoFrameType;
    }

    public void setPhotoFrameType(String photoFrameType) {
        this.photoFrameType = photoFrameType;
    }

    /**
     * 只创建DIY封面的自定义边框
     */
    public static FrameModel createFrameForBookCover() {
        // Each call returns a new instance with only the SVG URL and the id -1000 filled in. Name,
        // type, status, thumbnails and creation time stay null or zero, so whoever displays it has
        // only the SVG and the id.
        FrameModel frameModel = new FrameModel();
        frameModel.setSvgDownloadUrl("http://img.cdn.example/upload_file/common/uploadFile/2790688960233537.svg");
        frameModel.setPhotoFrameId(-1000L);

        return frameModel;
    }

    @Override
    public int getModelType() {
        // Returns 10 for every instance, whatever photoFrameType holds.
        return 10;
    }
}
