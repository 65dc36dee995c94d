package com.elrebex.diary.model;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A user share ("dynamic"): a sentence with photos posted to a topic.
 */
public class DynamicModel implements IModel {
    public long userShareId;
    public UserInfo user;
    public String sentence;
    public String shareUrl;
    public String topicName;
    public String createDatetime;
    public List<DynamicDetailPhotoModel> imgUrlList;

    /**
     * The photos' URLs in order; empty when there are none.
     */
    public List<String> getUrlStringList() {
        List<String> urls = new ArrayList<>();
        if (imgUrlList != null) {
            for (DynamicDetailPhotoModel photo : imgUrlList) {
                urls.add(photo.imgUrl);
            }
        }
        return urls;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_DYNAMIC_MODEL;
    }
}
