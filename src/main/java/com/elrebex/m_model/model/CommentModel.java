/*
 * Holds one comment as the server describes it: its id and text, the author's id plus an embedded
 * UserInfo, the creation time, a reply count and a list of replies, and the ids of the diary,
 * diary book or user share it belongs to. getModelType returns TYPE_COMMENT, which selects the
 * comment view in the app's lists.
 */
package com.elrebex.m_model.model;

import com.elrebex.m_model.ModelType;

import java.io.Serializable;
import java.util.List;

/**
 * A top-level comment on a diary, a diary book or a user share, with its first replies.
 * inCommentDetail is client state: the comment is shown as the head of the comment detail page.
 */
public class CommentModel implements IModel, Serializable {
    private long discussId;
    private String discussContent;
    private long userId;
    private UserInfo user;
    private String createDatetime;
    private int replyNum;
    /**
     * The replies are kept apart from replyNum, and setting one never updates the other, so the
     * count and the list size can differ.
     */
    private List<ReplyCommentModel> replyList;
    private long diaryId;
    private long diaryBookId;
    private long userShareId;
    private long parentDiscussId;
    /**
     * Because the field is transient, Java serialization skips it, and a deserialized copy always
     * starts with false.
     */
    private transient boolean inCommentDetail;

    public long getDiscussId() {
        return discussId;
    }

    public void setDiscussId(long discussId) {
        this.discussId = discussId;
    }

    public String getDiscussContent() {
        return discussContent;
    }

    public long getUserId() {
        return userId;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * This returns the stored list itself rather than a copy, so changes the caller makes show up
     * in this comment.
     */
    public List<ReplyCommentModel> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<ReplyCommentModel> replyList) {
        this.replyList = replyList;
    }

    public long getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(long diaryId) {
        this.diaryId = diaryId;
    }

    public long getDiaryBookId() {
        return diaryBookId;
    }

    public long getUserShareId() {
        return userShareId;
    }

    public long getParentDiscussId() {
        return parentDiscussId;
    }

    public boolean isInCommentDetail() {
        return inCommentDetail;
    }

    public void setInCommentDetail(boolean inCommentDetail) {
        this.inCommentDetail = inCommentDetail;
    }

    @Override
    public int getModelType() {
        return ModelType.TYPE_COMMENT;
    }
}
