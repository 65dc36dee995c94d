/*
 * Describes one diary entry as both a Serializable value and a BaseMaterialModel item, holding
 * ids, timestamps as strings, image URLs at several sizes, social counters, tags, topics and
 * sticky groups. Most members are plain accessors. The logic sits in three methods: getModelType
 * turns the layout type into a model type unless one was set explicitly; getUrl picks the first
 * non-empty preview image; saveToFile writes the whole object as JSON through Gson. Gson writes
 * fields under their Java names, so the field names here are also the keys of the saved JSON.
 */
package com.elrebex.m_model.model;

import android.text.TextUtils;

import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.StickyGroupModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class DiaryModel implements Serializable, BaseMaterialModel {
    // 还原的时候，是否需要提用草稿
    public static final int TYPE_RESTORE_DIARY_NORMAL = 0;
    public static final int TYPE_RESTORE_DIARY_DRAFT = 1;
    public static final int TYPE_RESTORE_DIARY_AUTO = 2;

    /**
     * These values go into the type field. getModelType maps TYPE_RATIO_1_1 and TYPE_NOTE to their
     * own model types and leaves TYPE_RATIO_16_9 on the default one.
     */
    public static final int TYPE_RATIO_16_9 = 1; // 竖版1/1.78
    public static final int TYPE_RATIO_1_1 = 2; // 方版1/1
    public static final int TYPE_NOTE = 3; // 笔记样式

    private long diaryId;
    // 日记标题
    private String diaryTitle;
    // 日记本id
    private long diaryBookId;
    private int diaryBookType;
    private long rootDiaryId;
    private boolean isSelect;
    // 图片url列表
    private List<String> imgUrlList;
    private String updateDatetime;
    private String createDatetime;
    private String addTime;
    // 高清图url，非云端数据无内容
    private String longImgUrl;
    // 中等图片，用于封面显示
    private String middleImageUrl;
    // 小缩略图，用于日记贴纸显示
    private String smallThumbUrl;
    // 原始json url
    private String jsonUrl;
    // 本地数据载入json地址
    private String localJsonPath;
    private String thumbUrl;
    // 图片尺寸,用于日记云端和草稿数据区别
    private String size;
    private String version;
    /**
     * Public with no accessors. Like every other instance field, it is still written out by
     * saveToFile.
     */
    public long lastModifiedTime;
    // 社区秀icon，1：精选  2:最热 被角标取即代表可以有多个角标,可以用或运算进行取标
    private int recommendStatus;
    private int isPrivate;
    private String diaryUuid;
    // 点赞数量
    private int likeNum;
    private int isTemplate;
    private int collectionNum;
    private int discussNum;
    private int isCollection;
    private int isLike;
    /**
     * The accessors drop the m prefix, but the JSON key saveToFile writes is the field name
     * mIncludeStickyGroupList. The same holds for mPosition and mModelType.
     */
    private List<StickyGroupModel> mIncludeStickyGroupList;


    /**
     * Starts as TYPE_RESTORE_DIARY_NORMAL. Gson builds this class through its implicit no-argument
     * constructor, so JSON that lacks this key keeps that value; the same holds for type,
     * mPosition and mModelType.
     */
    public int restoreType = TYPE_RESTORE_DIARY_NORMAL;

    private UserInfo user;
    private String tagListStr;
    private List<TagModel> tagList;
    private String topicListStr;
    private List<TopicModel> topicList;


    /*引用的原图/视频链接*/
    private String originalZipUrl;
    private String platform;
    private String description;
    private int isAudit; //是否审核通过 0,1,2
    private String publishDatetime;

    private float price;

    /**
     * Defaults to the 16:9 layout. getModelType reads it only while mModelType still holds 12.
     */
    private int type = TYPE_RATIO_16_9;
    /**
     * Stays -1 until setPosition is called.
     */
    private int mPosition = -1;

    /**
     * 12 is the value that lets type choose the model type. Any other value stored through
     * setModelType is returned unchanged.
     */
    private int mModelType = 12;


    public String getLongImgUrl() {
        return longImgUrl;
    }

    public void setLongImgUrl(String longImgUrl) {
        this.longImgUrl = longImgUrl;
    }

    public String getTagListStr() {
        return tagListStr;
    }

    public void setTagListStr(String tagListStr) {
        this.tagListStr = tagListStr;
    }

    public List<TagModel> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagModel> tagList) {
        this.tagList = tagList;
    }

    public String getLocalJsonPath() {
        return localJsonPath;
    }

    public void setLocalJsonPath(String localJsonPath) {
        this.localJsonPath = localJsonPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public String getOriginalZipUrl() {
        return originalZipUrl;
    }

    public void setOriginalZipUrl(String originalZipUrl) {
        this.originalZipUrl = originalZipUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public long getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(long diaryId) {
        this.diaryId = diaryId;
    }

    private int diaryStatus;

    public int getDiaryStatus() {
        return diaryStatus;
    }

    public void setDiaryStatus(int diaryStatus) {
        this.diaryStatus = diaryStatus;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public long getLangId() {
        return langId;
    }

    public void setLangId(long langId) {
        this.langId = langId;
    }

    private long langId;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getDiaryBookId() {
        return diaryBookId;
    }

    public void setDiaryBookId(long diaryBookId) {
        this.diaryBookId = diaryBookId;
    }

    public int getRecommendStatus() {
        return recommendStatus;
    }

    public void setRecommendStatus(int recommendStatus) {
        this.recommendStatus = recommendStatus;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getDiaryTitle() {
        return diaryTitle;
    }

    public void setDiaryTitle(String diaryTitle) {
        this.diaryTitle = diaryTitle;
    }

    public String getDiaryUuid() {
        return diaryUuid;
    }

    public void setDiaryUuid(String diaryUuid) {
        this.diaryUuid = diaryUuid;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIsTemplate() {
        return isTemplate;
    }

    public void setIsTemplate(int isTemplate) {
        this.isTemplate = isTemplate;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setDiaryBookType(int diaryBookType) {
        this.diaryBookType = diaryBookType;
    }

    public int getDiaryBookType() {
        return diaryBookType;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsLike() {
        return isLike;
    }

    @Override
    public String toString() {
        // Prints only part of the state: user, tags, topics, sticky groups, the middle, small and
        // long image URLs, local path, counters, price and type are left out. Two objects that
        // print alike may still differ.
        return "DiaryModel{" +
                "isAudit=" + isAudit +
                ", originalZipUrl='" + originalZipUrl + '\'' +
                ", platform='" + platform + '\'' +
                ", description='" + description + '\'' +
                ", imgUrlList=" + imgUrlList +
                ", diaryId=" + diaryId +
                ", diaryStatus=" + diaryStatus +
                ", createDatetime='" + createDatetime + '\'' +
                ", updateDatetime='" + updateDatetime + '\'' +
                ", addTime='" + addTime + '\'' +
                ", langId=" + langId +
                ", version='" + version + '\'' +
                ", diaryBookId=" + diaryBookId +
                ", recommendStatus=" + recommendStatus +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", jsonUrl='" + jsonUrl + '\'' +
                ", diaryTitle='" + diaryTitle + '\'' +
                ", diaryUuid='" + diaryUuid + '\'' +
                ", size='" + size + '\'' +
                ", isTemplate=" + isTemplate +
                ", isPrivate=" + isPrivate +
                '}';
    }

    @Override
    public int getModelType() {
        // Worked cases with mModelType at 12: type 2 gives 73, type 3 gives 81, and type 1 or any
        // other value falls through to 12. After setModelType(5) the result is 5 whatever type
        // holds, and setModelType(12) brings back the type-based mapping.
        if (mModelType == 12) {
            if(type == TYPE_RATIO_1_1) {
                return 73;
            } else if(type == TYPE_NOTE) {
                return 81;
            }
        }
        return mModelType;
    }

    public void setModelType(int modelType) {
        this.mModelType = modelType;
    }

    public List<StickyGroupModel> getIncludeStickyGroupList() {
        return mIncludeStickyGroupList;
    }

    public void setIncludeStickyGroupList(List<StickyGroupModel> includeStickyGroupList) {
        this.mIncludeStickyGroupList = includeStickyGroupList;
    }

    public String getSmallThumbUrl() {
        return smallThumbUrl;
    }

    public void setSmallThumbUrl(String smallThumbUrl) {
        this.smallThumbUrl = smallThumbUrl;
    }

    @Override
    public long getMaterialId() {
        // The material id exposed through BaseMaterialModel is the diary id, so setDiaryId changes
        // both.
        return getDiaryId();
    }

    public List<TopicModel> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicModel> topicList) {
        this.topicList = topicList;
    }

    public String getPublishDatetime() {
        return publishDatetime;
    }

    public void setPublishDatetime(String publishDatetime) {
        this.publishDatetime = publishDatetime;
    }

    public String getTopicListStr() {
        return topicListStr;
    }

    public void setTopicListStr(String topicListStr) {
        this.topicListStr = topicListStr;
    }

    public long getRootDiaryId() {
        return rootDiaryId;
    }

    public void setRootDiaryId(long rootDiaryId) {
        this.rootDiaryId = rootDiaryId;
    }

    public boolean saveToFile(String jsonPath) {
        // Writes this object as JSON to jsonPath and returns true only when the bytes were written
        // without an exception. FileOutputStream without append replaces any existing file.
        // jsonPath must name a file inside a directory, because its parent is looked up before the
        // try block.
        File file = new File(jsonPath);
        if (!file.getParentFile().exists()) {
            // The mkdirs result is not checked. If the folders cannot be made, opening the stream
            // below throws, the catch runs, and the method returns false.
            file.getParentFile().mkdirs();
        }

        boolean isSuccess = false;
        FileOutputStream fos = null;
        try {
            Gson gson = new GsonBuilder().create();
            // toJson(this) uses the runtime class, so a DiaryModelV2 also writes its own fields.
            String jsonString = gson.toJson(this);
            fos = new FileOutputStream(jsonPath);
            // getBytes encodes with the platform default charset.
            fos.write(jsonString.getBytes());
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Closing runs on both the success and the failure path. A close failure is only
            // printed and does not change the result, so true can be returned even when close
            // failed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMiddleImageUrl() {
        return middleImageUrl;
    }

    public void setMiddleImageUrl(String middleImageUrl) {
        this.middleImageUrl = middleImageUrl;
    }

    /**
     * 获取url,优先级高->低
     * 1.middle图
     * 2.smallThumb图
     * 3.thumb图
     */
    public String getUrl() {
        // TextUtils.isEmpty treats null and "" alike, so a blank URL falls through to the next
        // one. Example: middle "", smallThumb null and thumb set returns thumb. longImgUrl is
        // never considered, and null comes back when all three are empty.
        if (!TextUtils.isEmpty(middleImageUrl)) {
            return middleImageUrl;
        } else if (!TextUtils.isEmpty(smallThumbUrl)) {
            return smallThumbUrl;
        } else if (!TextUtils.isEmpty(thumbUrl)) {
            return thumbUrl;
        } else {
            return null;
        }
    }
}
