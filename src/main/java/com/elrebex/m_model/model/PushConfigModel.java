/*
 * Holds four independent on/off switches for notifications: likes, collections, comments, and new
 * diaries from followed creators. It is a plain bean with no model type. Every switch is false on
 * a new instance until its setter is called.
 */
package com.elrebex.m_model.model;

public class PushConfigModel {
    private boolean pushWhenLike;  //点赞通知
    private boolean pushWhenCollect; //被收藏通知
    private boolean pushWhenDiscuss; //被评论通知
    private boolean pushWhenFollow; //关注的创作者发布日记通知

    public boolean isPushWhenLike() {
        return pushWhenLike;
    }

    public void setPushWhenLike(boolean pushWhenLike) {
        this.pushWhenLike = pushWhenLike;
    }

    public boolean isPushWhenCollect() {
        return pushWhenCollect;
    }

    public void setPushWhenCollect(boolean pushWhenCollect) {
        this.pushWhenCollect = pushWhenCollect;
    }

    public boolean isPushWhenDiscuss() {
        return pushWhenDiscuss;
    }

    public void setPushWhenDiscuss(boolean pushWhenDiscuss) {
        this.pushWhenDiscuss = pushWhenDiscuss;
    }

    public boolean isPushWhenFollow() {
        return pushWhenFollow;
    }

    public void setPushWhenFollow(boolean pushWhenFollow) {
        this.pushWhenFollow = pushWhenFollow;
    }
}
