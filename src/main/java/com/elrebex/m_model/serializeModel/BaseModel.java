package com.elrebex.m_model.serializeModel;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One element of a saved page: its type name (the JSON key "type" that SerializeUtil reads back)
 * and its layer index.
 */
public class BaseModel implements Serializable {
    private String type;
    private int index;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Field-by-field comparison; subclasses compare their own fields.
     */
    public boolean equal(BaseModel obj) {
        return obj != null && TextUtils.equals(type, obj.type) && index == obj.index;
    }
}
