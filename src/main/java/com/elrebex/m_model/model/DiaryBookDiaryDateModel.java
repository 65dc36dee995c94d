/*
 * Holds one date string as its own list item, reporting model type 25. The string is stored
 * unparsed.
 */
package com.elrebex.m_model.model;

public class DiaryBookDiaryDateModel implements IModel
{
    private String mDate;

    public void setDate(String data)
    {
        mDate = data;
    }

    public String getDate()
    {
        return mDate;
    }

    @Override
    public int getModelType()
    {
        return 25;
    }
}
