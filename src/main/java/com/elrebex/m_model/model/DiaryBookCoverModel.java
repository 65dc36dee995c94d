/*
 * Describes one diary book cover: the stored file behind it (id, type, name, URL, status, creation
 * time), the VIP level needed to get it, the DiaryBookModel it shows, a cover-type code, a
 * render-size code and an optional in-memory Bitmap for a custom cover. The three RENDER_TYPE_
 * values match the 0/1/2 codes noted for renderType. The setters accept any int, so nothing ties
 * either field to its constants.
 */
package com.elrebex.m_model.model;

import android.graphics.Bitmap;

import com.elrebex.m_model.model.diarybook.DiaryBookModel;

/**
 * Diary book's cover model
 */

public class DiaryBookCoverModel implements IModel
{
    //系统封面
    public static final int SYSTEM_PUBLIC_COVER = 0;
    /**
     * Cover-type and render-type codes overlap in value (1 is both SYSTEM_PRIVATE_COVER and
     * RENDER_TYPE_SMALL), so a bare int only has meaning next to the field it came from.
     */
    public static final int SYSTEM_PRIVATE_COVER = 1;
    public static final int SYSTEM_COLLECT_COVER = 2;
    //普通封面
    public static final int NORMAL_COVER = 3;
    //用户自定义封面
    public static final int USER_COVER = 4;
    //小尺寸封面
    public static final int RENDER_TYPE_SMALL = 1;
    //大尺寸封面
    public static final int RENDER_TYPE_LARGE = 2;
    //默认封面
    public static final int RENDER_TYPE_DEFAULT = 0;

    private long fileId;
    // 文件类型
    private String fileType;
    //文件名
    private String fileName;
    //文件web Url
    private String fileUrl;
    //创建时间
    private String createDatetime;
    //文件状态
    private int fileStatus;
    // 获取封面需要的Vip等级
    private int needVip;
    //封面内容model
    private DiaryBookModel diaryBookModel;
    // 封面类型
    private int diaryBookCoverType;
    // 自定义封面
    private transient Bitmap mCustomizeCover;

    // 渲染的目标类型: 0:默认, 1:小尺寸, 2:大尺寸
    private int renderType;
    /**
     * The thumbnail URL is kept apart from fileUrl, and no method here falls back from one to the
     * other.
     */
    private String thumbImgUrl;

    public long getFileId()
    {
        return fileId;
    }

    public void setFileId(long fileId)
    {
        this.fileId = fileId;
    }

    public String getFileType()
    {
        return fileType;
    }

    public void setFileType(String fileType)
    {
        this.fileType = fileType;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    public String getCreateDatetime()
    {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime)
    {
        this.createDatetime = createDatetime;
    }

    public int getFileStatus()
    {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus)
    {
        this.fileStatus = fileStatus;
    }

    public DiaryBookModel getDiaryBookModel()
    {
        return diaryBookModel;
    }

    public void setDiaryBookModel(DiaryBookModel diaryBookModel)
    {
        this.diaryBookModel = diaryBookModel;
    }

    public int getNeedVip()
    {
        return needVip;
    }

    public void setNeedVip(int needVip)
    {
        this.needVip = needVip;
    }

    /**
     * mCustomizeCover is transient, so serializers that honor the modifier, Gson by default among
     * them, drop it, and a restored model returns null here.
     */
    public Bitmap getCustomizeCover()
    {
        return mCustomizeCover;
    }

    public void setCustomizeCover(Bitmap customizeCover)
    {
        mCustomizeCover = customizeCover;
    }

    public int getDiaryBookCoverType()
    {
        return diaryBookCoverType;
    }

    public void setDiaryBookCoverType(int diaryBookCoverType)
    {
        this.diaryBookCoverType = diaryBookCoverType;
    }

    public int getRenderType()
    {
        return renderType;
    }

    public void setRenderType(int renderType)
    {
        this.renderType = renderType;
    }

    public String getThumbImgUrl()
    {
        return thumbImgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl)
    {
        this.thumbImgUrl = thumbImgUrl;
    }

    /**
     * Fixed code 17, independent of the cover or render type.
     */
    @Override
    public int getModelType()
    {
        return 17;
    }
}
