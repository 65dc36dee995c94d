package com.elrebex.m_model.materialModel.typeface;

import com.elrebex.m_model.materialModel.BaseMaterialModel;

/**
 * 字体素材
 */

public class TypefaceMaterialModel implements BaseMaterialModel
{
    /**
     * Both ids are int but widen to long in setTypefaceId, so DEFAULT becomes -1L. A new instance
     * starts with typefaceId 0, equal to SYSTEM_TYPEFACE_ID, until it is set.
     */
    public static final int SYSTEM_TYPEFACE_ID = 0;
    public static final int DEFAULT_TYPEFACE_ID = -1;
    private long typefaceId;
    private int size;
    private String typefaceName;
    private String typefaceDesc;
    //原图URL
    private String imgUrl;
    private String smallThumbUrl;
    private String smallThumbUrl2;
    private String downloadUrl;
    private float price;
    private long typefaceSize;
    private boolean isMine;
    private boolean isBuy;
    public String copyright;
    /**
     * Every new instance starts as NO_DOWNLOAD, while the factories below set DOWNLOADED.
     */
    private Status mStatus = Status.NO_DOWNLOAD;
    //素材类型区分
    private int modelType = 6;
    //下载进度
    public int downloadProgress;

    // 是否选中
    public transient boolean isSelect;

    public boolean isMine()
    {
        return isMine;
    }

    public void setMine(boolean mine)
    {
        isMine = mine;
    }

    public boolean isBuy()
    {
        return isBuy;
    }

    public void setBuy(boolean buy)
    {
        isBuy = buy;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public String getSmallThumbUrl2()
    {
        return smallThumbUrl2;
    }

    public void setSmallThumbUrl2(String smallThumbUrl2)
    {
        this.smallThumbUrl2 = smallThumbUrl2;
    }

    public String getSmallThumbUrl()
    {
        return smallThumbUrl;
    }

    public void setSmallThumbUrl(String smallThumbUrl)
    {
        this.smallThumbUrl = smallThumbUrl;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public String getTypefaceDesc()
    {
        return typefaceDesc;
    }

    public void setTypefaceDesc(String materialName)
    {
        this.typefaceDesc = materialName;
    }

    public String getTypefaceName()
    {
        return typefaceName;
    }

    public void setTypefaceName(String typefaceName)
    {
        this.typefaceName = typefaceName;
    }

    public float getPrice()
    {
        return price;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    public void setTypefaceId(long materialId)
    {
        this.typefaceId = materialId;
    }

    public long getTypefaceId()
    {
        return typefaceId;
    }


    public Status getStatus()
    {
        return mStatus;
    }

    public void setStatus(Status status)
    {
        this.mStatus = status;
    }

    /**
     * Returns the same value as getTypefaceId; this is the id that generic material code sees.
     */
    @Override
    public long getMaterialId()
    {
        return this.typefaceId;
    }

    /**
     * Returns 6 unless setModelType changed it. Both factories set 26, so the built-in
     * placeholders report 26 while plain new instances report 6.
     */
    @Override
    public int getModelType()
    {
        return modelType;
    }

    public void setModelType(int modelType)
    {
        this.modelType = modelType;
    }

    /**
     * isSelect is transient, so serializers that honor the modifier, Gson by default among them,
     * skip it and a restored instance reads false.
     */
    public boolean isSelect()
    {
        return isSelect;
    }

    public void setSelect(boolean select)
    {
        isSelect = select;
    }

    /**
     * Placeholder for the default typeface: id -1, model type 26, already DOWNLOADED. All URLs and
     * names stay null.
     */
    public static TypefaceMaterialModel createDefaultTypefaceModel()
    {
        TypefaceMaterialModel typefaceMaterialModel = new TypefaceMaterialModel();
        typefaceMaterialModel.setTypefaceId(DEFAULT_TYPEFACE_ID);
        typefaceMaterialModel.setModelType(26);
        typefaceMaterialModel.setStatus(Status.DOWNLOADED);
        return typefaceMaterialModel;
    }

    /**
     * Same as the default factory, except the id is 0.
     */
    public static TypefaceMaterialModel createSystemTypefaceModel()
    {
        TypefaceMaterialModel typefaceMaterialModel = new TypefaceMaterialModel();
        typefaceMaterialModel.setTypefaceId(SYSTEM_TYPEFACE_ID);
        typefaceMaterialModel.setModelType(26);
        typefaceMaterialModel.setStatus(Status.DOWNLOADED);
        return typefaceMaterialModel;
    }

    /**
     * Five states; nothing in this class enforces an order between them.
     */
    public enum Status
    {
        DOWNLOADING, NO_DOWNLOAD, PAUSE, DOWNLOADED , APPLIED
    }
}
