/*
 * Holds one topic: id, name, description, image URL and file id, thumbnail URL, status and
 * recommend flags, a float weight, a click count, a follow flag, and the diaries attached to it.
 * Every field is private and has a plain getter and setter with no checks or conversions.
 * getModelType reports the fixed code 44. The two string constants carry the sort keys "hot" and
 * "latest".
 */
package com.elrebex.m_model.model;

import java.util.List;

public class TopicModel implements IModel
{
    /**
     * Neither sort constant is read anywhere in this class. They exist for callers to compare or
     * send.
     */
    public static final String TOPIC_SORT_HOT = "hot";
    public static final String TOPIC_SORT_LATEST = "latest";


    private long topicId;
    private String topicName;
    private String topicDesc;
    private String imgUrl;
    private long imgFileId;
    private int topicStatus;
    private String createDatetime;//创建时间
    private int recommendStatus;//推荐状态
    /**
     * A float weight, so it can hold fractional values. The class imposes no range.
     */
    private float topicSort;//话题权重
    /**
     * Null until setDiaryModelList is called. diaryCount is stored separately and is not computed
     * from this list's size, so the two can disagree.
     */
    private List<DiaryModel> diaryModelList;
    private int diaryCount;//该话题下日记数量
    private int isFollow;//是否关注0未关注1关注
    private int clickNum;//话题热度
    private String thumbImgUrl;//图片缩略图URL

    public long getTopicId()
    {
        return topicId;
    }

    public void setTopicId(long topicId)
    {
        this.topicId = topicId;
    }

    public String getTopicName()
    {
        return topicName;
    }

    public void setTopicName(String topicName)
    {
        this.topicName = topicName;
    }

    public String getTopicDesc()
    {
        return topicDesc;
    }

    public void setTopicDesc(String topicDesc)
    {
        this.topicDesc = topicDesc;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public long getImgFileId()
    {
        return imgFileId;
    }

    public void setImgFileId(long imgFileId)
    {
        this.imgFileId = imgFileId;
    }

    public int getTopicStatus()
    {
        return topicStatus;
    }

    public void setTopicStatus(int topicStatus)
    {
        this.topicStatus = topicStatus;
    }

    public String getCreateDatetime()
    {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime)
    {
        this.createDatetime = createDatetime;
    }

    public int getRecommendStatus()
    {
        return recommendStatus;
    }

    public void setRecommendStatus(int recommendStatus)
    {
        this.recommendStatus = recommendStatus;
    }

    public float getTopicSort()
    {
        return topicSort;
    }

    public void setTopicSort(float topicSort)
    {
        this.topicSort = topicSort;
    }

    /**
     * Returns the stored list reference itself, so changes made through it are seen by this model.
     */
    public List<DiaryModel> getDiaryModelList()
    {
        return diaryModelList;
    }

    /**
     * Keeps the caller's list reference. Later changes to that list show up here.
     */
    public void setDiaryModelList(List<DiaryModel> diaryModelList)
    {
        this.diaryModelList = diaryModelList;
    }

    public int getDiaryCount()
    {
        return diaryCount;
    }

    public void setDiaryCount(int diaryCount)
    {
        this.diaryCount = diaryCount;
    }

    /**
     * Returned as the raw int. The class does not restrict it to 0 or 1.
     */
    public int getIsFollow()
    {
        return isFollow;
    }

    public void setIsFollow(int isFollow)
    {
        this.isFollow = isFollow;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.thumbImgUrl = thumbImgUrl;
    }

    /**
     * Constant result, independent of the topic's contents.
     */
    @Override
    public int getModelType()
    {
        return 44;
    }
}
