/*
 * Plain data holder for one tutorial article: id, title, description, image URL and image id, a
 * detail-page URL, creation time, status and sort order, each behind a get/set pair. As an IModel
 * it reports the fixed model type 22.
 */
package com.elrebex.m_model.model;

/**
 * 教程文章
 */
public class CourseArticleModel implements IModel
{
    private long articleId;
    private String articleTitle;
    private String articleDesc;
    private String articleImg;
    /**
     * Kept separate from articleImg; no method here derives one from the other.
     */
    private long articleImgId;
    private String articleDetailUrl;
    /**
     * Creation time is an unparsed string. Status and sort are raw ints whose values this class
     * does not check.
     */
    private String createDatetime;
    private int articleStatus;
    private int articleSort;

    public String getArticleTitle()
    {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle)
    {
        this.articleTitle = articleTitle;
    }

    public String getArticleImg()
    {
        return articleImg;
    }

    public void setArticleImg(String articleImg)
    {
        this.articleImg = articleImg;
    }

    public long getArticleId()
    {
        return articleId;
    }

    public void setArticleId(long articleId)
    {
        this.articleId = articleId;
    }

    public String getArticleDesc()
    {
        return articleDesc;
    }

    public void setArticleDesc(String articleDesc)
    {
        this.articleDesc = articleDesc;
    }

    public long getArticleImgId()
    {
        return articleImgId;
    }

    public void setArticleImgId(long articleImgId)
    {
        this.articleImgId = articleImgId;
    }

    public String getArticleDetailUrl()
    {
        return articleDetailUrl;
    }

    public void setArticleDetailUrl(String articleDetailUrl)
    {
        this.articleDetailUrl = articleDetailUrl;
    }

    public String getCreateDatetime()
    {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime)
    {
        this.createDatetime = createDatetime;
    }

    public int getArticleStatus()
    {
        return articleStatus;
    }

    public void setArticleStatus(int articleStatus)
    {
        this.articleStatus = articleStatus;
    }

    public int getArticleSort()
    {
        return articleSort;
    }

    public void setArticleSort(int articleSort)
    {
        this.articleSort = articleSort;
    }

    /**
     * Constant and independent of any field, so every instance reports 22 whatever its status or
     * sort order.
     */
    @Override
    public int getModelType()
    {
        return 22;
    }
}
