/*
 * Typeface group category with public fields. The overrides hand back typefaceGroupName,
 * typefaceGroupId and a fixed model type 0.
 */
package com.elrebex.m_model.materialModel.typeface;

import com.elrebex.m_model.model.CategoryModel;

/**
 * 字体分类
 */

public class TypefaceCategoryModel extends CategoryModel {
    //字体组ID
    public long typefaceGroupId;
    //字体分组名
    public String typefaceGroupName;
    //分组下字体数量
    public int typefaceCount;

    @Override
    public String getTypeName() {
        return typefaceGroupName;
    }

    @Override
    public long getTypeId() {
        return typefaceGroupId;
    }

    /**
     * typefaceCount feeds none of the overrides.
     */
    @Override
    public int getModelType() {
        return 0;
    }
}
