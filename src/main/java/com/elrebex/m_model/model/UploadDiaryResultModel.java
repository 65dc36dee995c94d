/*
 * Holds what an upload returns: the new diary id, long-image and small-thumbnail URLs, and a
 * numeric return code. The two constants name the high- and very-high-resemblance codes. A caller
 * compares them with getReturnCode; this class never checks them itself.
 */
package com.elrebex.m_model.model;

public class UploadDiaryResultModel
{
    //高度相似
    public static final int CODE_HIGH_RESEMBLANCE = 356;
    //极度相似
    public static final int CODE_VERY_HIGH_RESEMBLANCE = 357;

    //上传成功后获得的日记id
    private long diaryId;
    //长图URL
    private String longImgUrl;
    //小图URL
    private String smallThumbUrl;
    //上传后返回的code
    private int returnCode;

    public long getDiaryId()
    {
        return diaryId;
    }

    public void setDiaryId(long diaryId)
    {
        this.diaryId = diaryId;
    }

    public String getSmallThumbUrl()
    {
        return smallThumbUrl;
    }

    public void setSmallThumbUrl(String smallThumbUrl)
    {
        this.smallThumbUrl = smallThumbUrl;
    }

    public String getLongImgUrl()
    {
        return longImgUrl;
    }

    public void setLongImgUrl(String longImgUrl)
    {
        this.longImgUrl = longImgUrl;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    /**
     * Stored as given. Values other than the two constants are allowed.
     */
    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }
}
