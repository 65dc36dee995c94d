package com.elrebex.m_model.model;

import java.io.Serializable;

/**
 * A tag of a diary (JSON key "tagName").
 */
public class TagModel implements Serializable {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
