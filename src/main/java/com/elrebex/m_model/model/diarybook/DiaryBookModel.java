/*
 * Holds one diary book's data: id, title, description, cover URL and cover file id, owner,
 * background music, diary and like counts, plus local state such as selection, the import flag and
 * a local cover path. It serves as both a CategoryModel and a BaseMaterialModel by mapping the
 * generic accessors onto its own fields: the type name is the title, the type id and material id
 * are both the book id, and the count is the diary count. An optional rich cover model, when set,
 * supplies the render type and takes precedence for the thumbnail URL. Setters store values as
 * given without range checks.
 */
package com.elrebex.m_model.model.diarybook;

import android.text.TextUtils;

import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.CategoryModel;
import com.elrebex.m_model.model.DiaryBookCoverModel;
import com.elrebex.m_model.model.UserInfo;

public class DiaryBookModel extends CategoryModel implements BaseMaterialModel {
    //我的书籍
    public static final int PUBLIC_BOOK = 0;
    /**
     * PUBLIC_BOOK above and the constants from here down are the values meant for diaryBookType,
     * which starts as PUBLIC_BOOK; setDiaryBookType stores any int without checking it against
     * them.
     */
    public static final int PRIVATE_BOOK = 1;
    //收藏书籍
    public static final int COLLECT_BOOK = 2;
    //书籍草稿
    public static final int DRAFT_BOOK = 3;

    private long diaryBookId;
    private String diaryBookCover;
    private String diaryBookDesc;
    private String diaryBookTitle;
    /**
     * Read only by the deprecated isPrivate accessors and by toString.
     */
    @Deprecated
    private int isPrivate;
    private long diaryBookCoverFileId;
    private int isSystem;
    private int diaryCount;
    /**
     * Selection flag for list state; it is not part of toString.
     */
    private boolean mSelected;
    private BgmModel music;
    private UserInfo user;
    private String localCoverPath;
    /**
     * Returned by getModelType; starts at 18 and changes only through setModelType.
     */
    private int mModelType = 18;
    private int likeNum;
    //书籍类型 0.我的书籍 1.该书特有 2.收藏书籍
    private int diaryBookType = PUBLIC_BOOK;
    //是否是本地导入的书籍
    public boolean isLocalBook = false;
    //推荐标记 1：已推荐 0：未推荐
    public int recommendStatus;
    //特有书籍编辑中的封面id
    private int localDiaryBookCoverId;

    //富书籍封面
    private DiaryBookCoverModel diaryBookCoverBean;

    public int getDiaryBookType() {
        return diaryBookType;
    }

    public void setDiaryBookType(int diaryBookType) {
        this.diaryBookType = diaryBookType;
    }

    public int getLocalDiaryBookCoverId() {
        return localDiaryBookCoverId;
    }

    public void setLocalDiaryBookCoverId(int localDiaryBookCoverId) {
        this.localDiaryBookCoverId = localDiaryBookCoverId;
    }

    public long getDiaryBookId() {
        return diaryBookId;
    }

    public void setDiaryBookId(long diaryBookId) {
        this.diaryBookId = diaryBookId;
    }

    public String getDiaryBookCover() {
        return diaryBookCover;
    }

    public void setDiaryBookCover(String diaryBookCover) {
        this.diaryBookCover = diaryBookCover;
    }

    public String getDiaryBookDesc() {
        // Returns an empty string in place of null, so callers can use the description directly,
        // while the title and cover getters can still return null.
        return diaryBookDesc == null ? "" : diaryBookDesc;
    }

    public void setDiaryBookDesc(String diaryBookDesc) {
        this.diaryBookDesc = diaryBookDesc;
    }

    public String getDiaryBookTitle() {
        return diaryBookTitle;
    }

    public void setDiaryBookTitle(String diaryBookTitle) {
        this.diaryBookTitle = diaryBookTitle;
    }

    @Deprecated
    public int isPrivate() {
        return isPrivate;
    }

    @Deprecated
    public void setPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setDiaryBookCoverFileId(long diaryBookCoverFileId) {
        this.diaryBookCoverFileId = diaryBookCoverFileId;
    }

    public long getDiaryBookCoverFileId() {
        return diaryBookCoverFileId;
    }

    @Override
    public String toString() {
        // Prints the raw description field, so an unset description shows as null here even though
        // getDiaryBookDesc returns an empty string.
        return "DiaryBookModel{" +
                "diaryBookId=" + diaryBookId +
                ", diaryBookCover='" + diaryBookCover + '\'' +
                ", diaryBookDesc='" + diaryBookDesc + '\'' +
                ", diaryBookTitle='" + diaryBookTitle + '\'' +
                ", isPrivate=" + isPrivate +
                '}';
    }

    @Override
    public int getModelType() {
        return mModelType;
    }

    @Override
    public String getTypeName() {
        // The generic type name is the book title and may be null when no title was set.
        return getDiaryBookTitle();
    }

    @Override
    public long getTypeId() {
        // The book id is reused as the category type id; getMaterialId returns the same value.
        return getDiaryBookId();
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public int getDiaryCount() {
        return diaryCount;
    }

    public void setDiaryCount(int diaryCount) {
        this.diaryCount = diaryCount;
    }

    @Override
    public int getCount() {
        // The generic count is the number of diaries in the book.
        return getDiaryCount();
    }

    @Override
    public long getMaterialId() {
        return getDiaryBookId();
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public BgmModel getMusic() {
        return music;
    }

    public void setMusic(BgmModel music) {
        this.music = music;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getLocalCoverPath() {
        return localCoverPath;
    }

    public void setLocalCoverPath(String localCoverPath) {
        this.localCoverPath = localCoverPath;
    }

    public void setModelType(int modelType) {
        this.mModelType = modelType;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Defaults to 0 when no rich cover is set; otherwise the cover model decides the render type.
     */
    public int getRenderType() {
        if (diaryBookCoverBean == null) {
            return 0;
        }

        return diaryBookCoverBean.getRenderType();
    }

    public void setDiaryBookCoverModel(DiaryBookCoverModel diaryBookCoverModel) {
        this.diaryBookCoverBean = diaryBookCoverModel;
    }

    public DiaryBookCoverModel getDiaryBookCoverModel() {
        return this.diaryBookCoverBean;
    }

    /**
     * Prefers the rich cover's thumbnail and falls back to the plain cover URL when there is no
     * rich cover or its thumbnail is null or empty. For example, a rich cover with thumbnail ""
     * and diaryBookCover set to some URL returns that URL.
     */
    public String getThumbImgUrl() {
        if (diaryBookCoverBean != null && !TextUtils.isEmpty(diaryBookCoverBean.getThumbImgUrl())) {
            return diaryBookCoverBean.getThumbImgUrl();
        }

        return getDiaryBookCover();
    }
}
