/*
 * Holds a diary's discussion, like and collection counts and the viewer's collect, like and follow
 * flags. The flags are stored as ints but read and written as booleans.
 */
package com.elrebex.m_model.model;

/**
 * 日记评论等属性
 */
public class DiaryAttrModel
{
    // 评论数
    private int discussNum;
    // 点赞数
    private int likeNum;
    // 收藏数
    private int collectionNum;
    // 是否收藏
    private int isCollection;
    // 是否点赞
    private int isLike;
    // 是否关注
    private int isFollow;

    public int getDiscussNum()
    {
        return discussNum;
    }

    public void setDiscussNum(int discussNum)
    {
        this.discussNum = discussNum;
    }

    public int getLikeNum()
    {
        return likeNum;
    }

    public void setLikeNum(int likeNum)
    {
        this.likeNum = likeNum;
    }

    public int getCollectionNum()
    {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum)
    {
        this.collectionNum = collectionNum;
    }

    /**
     * True only when the stored int is exactly 1; a 0 or any other value, such as 2, reads as
     * false.
     */
    public boolean isCollection()
    {
        return isCollection == 1;
    }

    /**
     * The setters store only 1 or 0, so values written through them always round-trip through the
     * getters.
     */
    public void setCollection(boolean collection)
    {
        isCollection = collection ? 1 : 0;
    }

    public boolean isLike()
    {
        return isLike == 1;
    }

    public void setLike(boolean like)
    {
        isLike = like ? 1 : 0;
    }

    public boolean isFollow()
    {
        return isFollow == 1;
    }

    public void setIsFollow(boolean isFollow)
    {
        this.isFollow = isFollow ? 1 : 0;
    }
}
