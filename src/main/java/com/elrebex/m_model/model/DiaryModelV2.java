/*
 * Extends DiaryModel with a list of comments and a follow-page flag, and gives it its own model
 * type.
 */
package com.elrebex.m_model.model;

import java.util.List;

public class DiaryModelV2 extends DiaryModel {
    private List<CommentModel> discussList;

    private boolean mIsFollowPager;

    @Override
    public int getModelType() {
        // Replaces the parent mapping entirely: type and setModelType are ignored. The result is
        // 49 after setIsFollow(true) and 48 otherwise.
        return mIsFollowPager ? 49 : 48;
    }

    public List<CommentModel> getDiscussList() {
        return discussList;
    }

    public void setDiscussList(List<CommentModel> discussList) {
        this.discussList = discussList;
    }

    public boolean isFollowPager() {
        return mIsFollowPager;
    }

    public void setIsFollow(boolean isFollowPager) {
        this.mIsFollowPager = isFollowPager;
    }
}
