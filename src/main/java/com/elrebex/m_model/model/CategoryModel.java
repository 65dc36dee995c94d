package com.elrebex.m_model.model;

import java.io.Serializable;

/**
 * A category of materials (sticker group, paint type, wallpaper type, diary book, ...), shown as a
 * tab: subclasses give its id and name.
 */
public abstract class CategoryModel implements IModel, Serializable {

    public abstract long getTypeId();

    public abstract String getTypeName();

    /**
     * Number of items in the category; 0 when the subclass does not know it.
     */
    public int getCount() {
        return 0;
    }
}
