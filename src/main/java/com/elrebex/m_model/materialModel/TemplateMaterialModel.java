package com.elrebex.m_model.materialModel;

import com.elrebex.m_model.ModelType;
import com.elrebex.m_model.model.DiaryModel;

/**
 * A template of the shop: a diary that can be bought and opened as the start of a new one. url is
 * the list thumbnail, previewImg the preview of note templates.
 */
public class TemplateMaterialModel extends DiaryModel {
    private String url;
    private String previewImg;

    public TemplateMaterialModel() {
        setModelType(ModelType.TYPE_TEMPLATE);
    }

    public String getUrl() {
        return url;
    }

    public String getPreviewImg() {
        return previewImg;
    }
}
