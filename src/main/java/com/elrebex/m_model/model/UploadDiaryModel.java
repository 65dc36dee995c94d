/*
 * Collects the metadata sent with a diary upload: owner and diary ids, title, book id, tag, topic,
 * publish date, language, version, creation time, type, package, thumbnail URL, platform,
 * description and a root diary id. Instances come only from the nested Builder through the private
 * constructor. The Builder starts every text field at an empty string and platform at "android",
 * so a model built without passing null has no null strings. The setters stay public, so a built
 * model can still be changed, including back to null. getDiaryTag, getDiaryTopic and
 * getPublishDatetime turn a stored null into an empty string.
 */
package com.elrebex.m_model.model;

import java.io.Serializable;

public class UploadDiaryModel implements Serializable
{
    /**
     * Both ids are 0 when the builder never sets them.
     */
    private long userId;
    private long diaryId;
    //日记标题
    private String diaryTitle;
    //插件书id
    private long diaryBookId;
    //日记标签
    private String diaryTag;
    //话题
    private String diaryTopic;
    //发布日期
    private String publishDatetime;
    //日记语言
    private String language;
    //日记版本
    private String version;
    //创建日期
    private String createTime;
    //日记类型 0普通日记 1日历
    private int type;
    //插件包名
    private String diaryPackage;
    //小图地址
    private String smallThumbUrl;
    //平台
    private String platform;
    //简介
    private String description;
    //转发id
    private long rootDiaryId;

    /**
     * Copies all sixteen builder fields through the matching setters. A builder field that was
     * never set keeps its default. For example, new Builder().userId(5).build() gives diaryId 0,
     * type 0, title "" and platform "android".
     */
    private UploadDiaryModel(Builder builder)
    {
        setUserId(builder.userId);
        setDiaryId(builder.diaryId);
        setDiaryTitle(builder.diaryTitle);
        setDiaryBookId(builder.diaryBookId);
        setDiaryTag(builder.diaryTag);
        setDiaryTopic(builder.diaryTopic);
        setPublishDatetime(builder.publishDatetime);
        setLanguage(builder.language);
        setVersion(builder.version);
        setCreateTime(builder.createTime);
        setDiaryPackage(builder.diaryPackage);
        setDescription(builder.description);
        setPlatform(builder.platform);
        setRootDiaryId(builder.rootDiaryId);
        setType(builder.type);
        setSmallThumbUrl(builder.smallThumbUrl);
    }

    public String getPlatform()
    {
        return platform;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public long getUserId()
    {
        return userId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    public long getDiaryId()
    {
        return diaryId;
    }

    public void setDiaryId(long diaryId)
    {
        this.diaryId = diaryId;
    }

    public String getDiaryTitle()
    {
        return diaryTitle;
    }

    public void setDiaryTitle(String diaryTitle)
    {
        this.diaryTitle = diaryTitle;
    }

    public long getDiaryBookId()
    {
        return diaryBookId;
    }

    public void setDiaryBookId(long diaryBookId)
    {
        this.diaryBookId = diaryBookId;
    }

    /**
     * Returns "" instead of null, so callers can use the tag without a null check. The field
     * itself may still hold null.
     */
    public String getDiaryTag()
    {
        if(diaryTag == null) {
            return "";
        }
        return diaryTag;
    }

    /**
     * Accepts null. Only the getter substitutes "".
     */
    public void setDiaryTag(String diaryTag)
    {
        this.diaryTag = diaryTag;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getDiaryPackage()
    {
        return diaryPackage;
    }

    public void setDiaryPackage(String diaryPackage)
    {
        this.diaryPackage = diaryPackage;
    }

    public long getRootDiaryId()
    {
        return rootDiaryId;
    }

    public void setRootDiaryId(long rootDiaryId)
    {
        this.rootDiaryId = rootDiaryId;
    }

    /**
     * Reads the raw fields, so a null tag prints as null here even though getDiaryTag would give
     * "". diaryTopic, publishDatetime, type, smallThumbUrl and rootDiaryId are not included in the
     * text.
     */
    @Override
    public String toString()
    {
        return "UploadDiaryModel{" +
                "userId=" + userId +
                ", diaryId=" + diaryId +
                ", diaryTitle='" + diaryTitle + '\'' +
                ", diaryBookId=" + diaryBookId +
                ", diaryTag='" + diaryTag + '\'' +
                ", language='" + language + '\'' +
                ", version='" + version + '\'' +
                ", createTime='" + createTime + '\'' +
                ", diaryPackage='" + diaryPackage + '\'' +
                ", platform='" + platform + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Same null-to-empty rule as getDiaryTag.
     */
    public String getDiaryTopic()
    {
        if(diaryTopic == null)
        {
            return "";
        }
        return diaryTopic;
    }

    public void setDiaryTopic(String diaryTopic)
    {
        this.diaryTopic = diaryTopic;
    }

    /**
     * Same null-to-empty rule as getDiaryTag and getDiaryTopic.
     */
    public String getPublishDatetime()
    {
        if(publishDatetime == null)
        {
            return "";
        }
        return publishDatetime;
    }

    public void setPublishDatetime(String publishDatetime)
    {
        this.publishDatetime = publishDatetime;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Unlike the tag, topic and publish-date getters, this one passes null through unchanged.
     */
    public String getSmallThumbUrl()
    {
        return smallThumbUrl;
    }

    public void setSmallThumbUrl(String smallThumbUrl)
    {
        this.smallThumbUrl = smallThumbUrl;
    }

    /**
     * Fluent builder: each method stores one value and returns this, so calls chain. If the same
     * field is set twice, the later value wins. Nothing is validated; the values pass straight
     * into the model at build time.
     */
    public static final class Builder
    {
        private long userId;
        private long diaryId;
        /**
         * Empty-string defaults mean an unset text field reaches the model as "" rather than null.
         */
        private String diaryTitle = "";
        private long diaryBookId;
        private String diaryTag = "";
        private String diaryTopic = "";
        private String publishDatetime = "";
        private String language = "";
        private String version = "";
        private String createTime = "";
        private String diaryPackage = "";
        /**
         * The only non-empty text default. It changes only when platform(...) is called.
         */
        private String platform = "android";
        private String description = "";
        /**
         * rootDiaryId and type default to 0, and so do the ids above.
         */
        private long rootDiaryId;
        private int type;
        private String smallThumbUrl = "";

        public Builder()
        {
        }

        public UploadDiaryModel.Builder userId(long userId)
        {
            this.userId = userId;
            return this;
        }

        public UploadDiaryModel.Builder diaryId(long diaryId)
        {
            this.diaryId = diaryId;
            return this;
        }

        public UploadDiaryModel.Builder rootDiaryId(long rootDiaryId)
        {
            this.rootDiaryId = rootDiaryId;
            return this;
        }

        public UploadDiaryModel.Builder diaryTitle(String diaryTitle)
        {
            this.diaryTitle = diaryTitle;
            return this;
        }

        public UploadDiaryModel.Builder diaryBookId(long diaryBookId)
        {
            this.diaryBookId = diaryBookId;
            return this;
        }

        public UploadDiaryModel.Builder diaryTag(String diaryTag)
        {
            this.diaryTag = diaryTag;
            return this;
        }

        public UploadDiaryModel.Builder diaryTopic(String diaryTopic)
        {
            this.diaryTopic = diaryTopic;
            return this;
        }

        /**
         * The one builder method whose name differs from the field it fills, publishDatetime.
         */
        public UploadDiaryModel.Builder diaryPublishDateTime(String publishDatetime)
        {
            this.publishDatetime = publishDatetime;
            return this;
        }

        public UploadDiaryModel.Builder language(String language)
        {
            this.language = language;
            return this;
        }

        public UploadDiaryModel.Builder version(String version)
        {
            this.version = version;
            return this;
        }

        public UploadDiaryModel.Builder createTime(String createTime)
        {
            this.createTime = createTime;
            return this;
        }

        public UploadDiaryModel.Builder diaryPackage(String diaryPackage)
        {
            this.diaryPackage = diaryPackage;
            return this;
        }

        public UploadDiaryModel.Builder platform(String platform)
        {
            this.platform = platform;
            return this;
        }

        public UploadDiaryModel.Builder description(String description)
        {
            this.description = description;
            return this;
        }

        public UploadDiaryModel.Builder type(int type)
        {
            this.type = type;
            return this;
        }

        public UploadDiaryModel.Builder smallThumbUrl(String smallThumbUrl)
        {
            this.smallThumbUrl = smallThumbUrl;
            return this;
        }

        /**
         * Makes a new model from the builder's current values on every call, so one builder can
         * produce several models. Later builder changes do not touch models already built.
         */
        public UploadDiaryModel build()
        {
            return new UploadDiaryModel(this);
        }
    }
}
