package com.elrebex.m_model.model;

/**
 * Describes one template category by id, name and status, and adapts it to the generic
 * CategoryModel accessors. getTypeName and getTypeId forward to the template-specific name and id,
 * so code written against CategoryModel reads these same values. getModelType reports the fixed
 * code 30.
 */
public class TemplateCategoryModel extends CategoryModel
{
    // 模板分类ID
    private long templateCategoryId;
    // 模板分类名称
    private String templateCategoryName;
    // 模板分类状态
    private int templateCategoryStatus;

    public int getTemplateCategoryStatus() {
        return templateCategoryStatus;
    }

    public void setTemplateCategoryStatus(int templateCategoryStatus) {
        this.templateCategoryStatus = templateCategoryStatus;
    }

    public long getTemplateCategoryId()
    {
        return templateCategoryId;
    }

    public void setTemplateCategoryId(long templateCategoryId)
    {
        this.templateCategoryId = templateCategoryId;
    }

    public String getTemplateCategoryName()
    {
        return templateCategoryName;
    }

    public void setTemplateCategoryName(String templateCategoryName)
    {
        this.templateCategoryName = templateCategoryName;
    }

    @Override
    public int getModelType() {
        return 30;
    }

    /**
     * Returns null when no template category name has been set.
     */
    @Override
    public String getTypeName()
    {
        return getTemplateCategoryName();
    }

    /**
     * Returns 0 until setTemplateCategoryId is called, since a long field starts at zero.
     */
    @Override
    public long getTypeId()
    {
        return getTemplateCategoryId();
    }
}
