/*
 * Category entry for a paint type, exposing its name and id through CategoryModel's getTypeName
 * and getTypeId.
 */
package com.elrebex.m_model.materialModel;

import com.elrebex.m_model.model.CategoryModel;

public class PaintTypeModel extends CategoryModel {

    public String paintTypeName;
    public String paintTypeKey;
    public long paintTypeId;

    @Override
    public String getTypeName() {
        return paintTypeName;
    }

    @Override
    public long getTypeId() {
        return paintTypeId;
    }

    /**
     * Returns 0, a value that no ModelType constant uses.
     */
    @Override
    public int getModelType() {
        return 0;
    }
}
