package com.elrebex.diary.model;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.IModel;

/**
 * A photo chosen for a new user share, or (isAddPhotoItem) the "add photo" cell.
 */
public class DynamicPublishPhotoModel implements IModel {
    public String photoPath;
    public boolean isAddPhotoItem;

    @Override
    public int getModelType() {
        return ModelType.TYPE_DYNAMIC_PUBLISH_PHOTO;
    }
}
