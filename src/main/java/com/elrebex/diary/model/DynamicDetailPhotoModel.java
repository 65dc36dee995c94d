package com.elrebex.diary.model;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.IModel;

/**
 * One photo of a user share, with its size in pixels. totalPhotoCount is client state: the number
 * of photos of the share it belongs to.
 */
public class DynamicDetailPhotoModel implements IModel {
    public String imgUrl;
    public String thumbImgUrl;
    public int imgWidth;
    public int imgHeight;
    public transient int totalPhotoCount;

    @Override
    public int getModelType() {
        return ModelType.TYPE_DYNAMIC_DETAIL_PHOTO;
    }
}
