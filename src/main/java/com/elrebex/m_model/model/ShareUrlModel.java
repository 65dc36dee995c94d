package com.elrebex.m_model.model;

/**
 * Share link of a diary and the watermark image drawn on shared pictures.
 */
public class ShareUrlModel {
    public String shareDiaryUrl;
    public String waterMarkImgUrl;
}
