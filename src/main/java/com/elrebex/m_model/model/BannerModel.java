/*
 * Holds one banner entry as private fields with get/set pairs, plus a raw Gson JsonObject for
 * extra info whose structure this class does not define. The TYPE_ constants give string values
 * for kinds of banner content. toString prints a summary of the main fields.
 */
package com.elrebex.m_model.model;

import com.google.gson.JsonObject;

public class BannerModel
{
    // 文章
    public static final String TYPE_ARTICLE = "article";
    // 话题
    public static final String TYPE_TOPIC = "topic";
    // 日记
    public static final String TYPE_DIARY = "diary";
    // 链接
    public static final String TYPE_URL = "url";

    /**
     * Nothing in this class checks bannerType against the TYPE_ constants, so any string is
     * accepted. bannerData stays a string, so a numeric id in it must be parsed by the caller.
     */
    private long bannerId;
    // 对象的类别
    private String bannerType;
    // banner标题
    private String bannerTitle;
    // 简短描述
    private String bannerDesc;
    // 相关内容的id,例如话题id等
    private String bannerData;
    // 图片
    private String bannerImageUrl;

    private String bannerName;
    /**
     * The sort key is kept as a string, so if two values are compared as strings they order as
     * text: "10" sorts before "9".
     */
    private String bannerSort;

    private int bannerStatus;
    private String createDatetime;

    private String channelList;
    private JsonObject bannerInfo;

    /**
     * Explicit no-arg constructor, which Gson uses when present to build an instance before
     * filling its fields.
     */
    public BannerModel()
    {

    }

    public String getBannerSort()
    {
        return bannerSort;
    }

    public void setBannerSort(String bannerSort)
    {
        this.bannerSort = bannerSort;
    }

    public String getBannerName()
    {
        return bannerName;
    }

    public void setBannerName(String bannerName)
    {
        this.bannerName = bannerName;
    }

    public int getBannerStatus()
    {
        return bannerStatus;
    }

    public void setBannerStatus(int bannerStatus)
    {
        this.bannerStatus = bannerStatus;
    }

    public String getCreateDatetime()
    {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime)
    {
        this.createDatetime = createDatetime;
    }

    public long getBannerId()
    {
        return bannerId;
    }

    public void setBannerId(long bannerId)
    {
        this.bannerId = bannerId;
    }

    public String getBannerType()
    {
        return bannerType;
    }

    public void setBannerType(String bannerType)
    {
        this.bannerType = bannerType;
    }

    public String getBannerTitle()
    {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle)
    {
        this.bannerTitle = bannerTitle;
    }

    public String getBannerDesc()
    {
        return bannerDesc;
    }

    public void setBannerDesc(String bannerDesc)
    {
        this.bannerDesc = bannerDesc;
    }

    public String getBannerData()
    {
        return bannerData;
    }

    public void setBannerData(String bannerData)
    {
        this.bannerData = bannerData;
    }

    public String getBannerImageUrl()
    {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl)
    {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getChannelList()
    {
        return channelList;
    }

    public void setChannelList(String channelList)
    {
        this.channelList = channelList;
    }

    /**
     * Stores the given JsonObject reference itself, so later changes to that object show through
     * getBannerInfo.
     */
    public void setBannerInfo(JsonObject jsonObject)
    {
        this.bannerInfo = jsonObject;
    }

    public JsonObject getBannerInfo()
    {
        return bannerInfo;
    }

    /**
     * Covers id, type, title, description, data, image URL and channel list. Name, sort, status,
     * creation time and bannerInfo are left out, and null fields print as null.
     */
    @Override
    public String toString()
    {
        return "BannerModel{" +
                "bannerId=" + bannerId +
                ", bannerType='" + bannerType + '\'' +
                ", bannerTitle='" + bannerTitle + '\'' +
                ", bannerDesc='" + bannerDesc + '\'' +
                ", bannerData='" + bannerData + '\'' +
                ", bannerImageUrl='" + bannerImageUrl + '\'' +
                ", channelList='" + channelList + '\'' +
                '}';
    }
}
