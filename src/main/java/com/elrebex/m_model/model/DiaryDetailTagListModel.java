package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

import java.util.List;

/**
 * The row of topic tags under a diary in the diary detail list.
 */
public class DiaryDetailTagListModel implements IModel {
    private List<TopicModel> topicList;

    public DiaryDetailTagListModel(List<TopicModel> topicList) {
        this.topicList = topicList;
    }

    public List<TopicModel> getTopicList() {
        return topicList;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_DIARY_DETAIL_TAG_LIST;
    }
}
