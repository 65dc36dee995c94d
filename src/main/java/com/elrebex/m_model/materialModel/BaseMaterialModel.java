package com.elrebex.m_model.materialModel;

import com.elrebex.m_model.model.IModel;

import java.io.Serializable;

/**
 * A material that can be bought, collected or opened in the material detail screen.
 */
public interface BaseMaterialModel extends IModel, Serializable {
    long getMaterialId();
}
