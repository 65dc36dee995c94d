package com.elrebex.m_model;

import com.elrebex.m_model.serializeModel.PaintData;
import com.elrebex.m_model.serializeModel.PhotoModel;
import com.elrebex.m_model.serializeModel.StickyModel;
import com.elrebex.m_model.serializeModel.TextModel;

/**
 * Maps the "type" string of a saved element to its model class (the same names ElementTypeMapper
 * uses for the views). Any other value gives null.
 */
public class SerializeUtil {

    public static Class getModelClassByType(String type) {
        if ("photo".equals(type)) {
            return PhotoModel.class;
        } else if ("sticky".equals(type)) {
            return StickyModel.class;
        } else if ("text".equals(type)) {
            return TextModel.class;
        } else if ("color".equals(type) || "pattern".equals(type) || "tape".equals(type) || "line".equals(type)) {
            return PaintData.class;
        }
        return null;
    }
}
