package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

/**
 * The "more typefaces" entry at the end of the local typeface list. It carries no data.
 */
public class MoreTypefaceModel implements IModel {

    @Override
    public int getModelType() {
        return ModelType.TYPE_MORE_TYPEFACE;
    }
}
