package com.elrebex.m_model.model;

import java.io.Serializable;

/**
 * An item of the app's lists. getModelType returns one of the ModelType constants, which picks the
 * view holder that shows it.
 */
public interface IModel extends Serializable {
    int getModelType();
}
