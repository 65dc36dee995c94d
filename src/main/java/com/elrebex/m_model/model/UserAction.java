/*
 * Records one user's relation to one resource, identified by resId and a type string. It holds int
 * flags for like, collect, buy, delete and download, plus isMine. Objects come only from the
 * nested Builder via the private constructor, which copies every field through its setter. Unset
 * builder fields leave the ints at 0 and type at null. The setters are public, so a built object
 * can still be changed.
 */
package com.elrebex.m_model.model;

public class UserAction
{
    private long resId;
    private String type;
    /**
     * The flags are ints, not booleans, and no method limits them, so values other than 0 and 1
     * pass through unchanged.
     */
    private int isLike;
    private int isCollect;
    private int isBuy;
    private int isDelete;
    private int isDownLoad;
    //是否本人操作
    private int isMine;

    /**
     * Copies all eight builder values one by one. Each setter is a plain assignment, so the order
     * of these calls has no effect.
     */
    private UserAction(Builder builder)
    {
        setResId(builder.resId);
        setType(builder.type);
        setIsLike(builder.isLike);
        setIsCollect(builder.isCollect);
        setIsBuy(builder.isBuy);
        setIsDelete(builder.isDelete);
        setIsDownLoad(builder.isDownLoad);
        setIsMine(builder.isMine);
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public long getResId()
    {
        return resId;
    }

    public void setResId(long resId)
    {
        this.resId = resId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getIsLike()
    {
        return isLike;
    }

    public void setIsLike(int isLike)
    {
        this.isLike = isLike;
    }

    public int getIsCollect()
    {
        return isCollect;
    }

    public void setIsCollect(int isCollect)
    {
        this.isCollect = isCollect;
    }

    public int getIsBuy()
    {
        return isBuy;
    }

    public void setIsBuy(int isBuy)
    {
        this.isBuy = isBuy;
    }

    public int getIsDelete()
    {
        return isDelete;
    }

    public void setIsDelete(int isDelete)
    {
        this.isDelete = isDelete;
    }

    public int getIsDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(int isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    /**
     * Lists all eight fields in declaration order. A null type prints as null.
     */
    @Override
    public String toString() {
        return "UserAction{" +
                "resId=" + resId +
                ", type='" + type + '\'' +
                ", isLike=" + isLike +
                ", isCollect=" + isCollect +
                ", isBuy=" + isBuy +
                ", isDelete=" + isDelete +
                ", isDownLoad=" + isDownLoad +
                ", isMine=" + isMine +
                '}';
    }

    /**
     * Unlike UploadDiaryModel.Builder it sets no defaults, so type stays null and every int stays
     * 0 unless given. It has the implicit public no-argument constructor, and each method returns
     * this so calls chain.
     */
    public static final class Builder
    {
        private long resId;
        private String type;
        private int isLike;
        private int isCollect;
        private int isBuy;
        private int isDelete;
        private int isDownLoad;
        private int isMine;

        public Builder resId(long resId)
        {
            this.resId = resId;
            return this;
        }

        public Builder type(String type)
        {
            this.type = type;
            return this;
        }

        public Builder isLike(int isLike)
        {
            this.isLike = isLike;
            return this;
        }

        public Builder isCollect(int isCollect)
        {
            this.isCollect = isCollect;
            return this;
        }

        public Builder isBuy(int isBuy)
        {
            this.isBuy = isBuy;
            return this;
        }
        /**
         * Chains like the other builder methods. Repeated calls keep the last value.
         */
        public Builder isDelete(int isDelete)
        {
            this.isDelete = isDelete;
            return this;
        }

        public Builder isDownLoad(int isDownLoad)
        {
            this.isDownLoad = isDownLoad;
            return this;
        }

        public Builder isMine(int isMine) {
            this.isMine = isMine;
            return this;
        }

        /**
         * Returns a new UserAction on each call, built from the builder's current values.
         */
        public UserAction build()
        {
            return new UserAction(this);
        }
    }

}
