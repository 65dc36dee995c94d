/*
 * Holds one diary picture URL and an integer ratio type, and reports the fixed model type 41 for
 * every instance.
 */
package com.elrebex.m_model.model;

public class DiaryPicModel implements IModel {
    private String mDiaryPicUrl;
    private int mRatioType;

    public String getDiaryPicUrl() {
        return mDiaryPicUrl;
    }

    public void setDiaryPicUrl(String diaryPicUrl) {
        mDiaryPicUrl = diaryPicUrl;
    }

    public int getRatioType() {
        return mRatioType;
    }

    public void setRatioType(int ratioType) {
        mRatioType = ratioType;
    }

    @Override
    public int getModelType() {
        return 41;
    }
}
