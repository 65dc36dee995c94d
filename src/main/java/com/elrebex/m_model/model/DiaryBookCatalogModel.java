/*
 * Wraps one DiaryModel as a diary book catalog entry with its position and its cover and end-page
 * flags, reporting model type 34.
 */
package com.elrebex.m_model.model;

public class DiaryBookCatalogModel implements IModel
{
    private int mIndex;
    private boolean mIsCover;
    private boolean mIsEndPage;
    private DiaryModel mDiaryModel;

    /**
     * The diary is fixed here, since there is no setter. The index starts at 0 and both flags
     * start false until set.
     */
    public DiaryBookCatalogModel(DiaryModel diaryModel)
    {
        mDiaryModel = diaryModel;
    }

    public DiaryModel getDiaryModel()
    {
        return mDiaryModel;
    }

    public int getIndex()
    {
        return mIndex;
    }

    public void setIndex(int index)
    {
        mIndex = index;
    }

    public boolean isCover()
    {
        return mIsCover;
    }

    public void setIsCover(boolean mIsCover)
    {
        this.mIsCover = mIsCover;
    }

    public boolean isEndPage()
    {
        return mIsEndPage;
    }

    public void setEndPage(boolean endPage)
    {
        mIsEndPage = endPage;
    }

    @Override
    public int getModelType()
    {
        return 34;
    }
}
