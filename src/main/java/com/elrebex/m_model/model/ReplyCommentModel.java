/*
 * Holds one reply in a comment thread: its id and text, the author and the user replied to, the
 * parent comment, and the diary, diary book and share ids. It also holds a reply count and a
 * target flag, and reports model type 40. The author and the replied-to user are each stored both
 * as an id and as a UserInfo, set separately and never checked against each other.
 */
package com.elrebex.m_model.model;

public class ReplyCommentModel implements IModel{
    private long discussId;
    private String discussContent;
    private long userId;
    private long diaryId;
    /**
     * Links this reply to the comment it sits under; it reads 0 until set.
     */
    private long parentDiscussId;
    private String createDatetime;
    private String updateDatetime;
    /**
     * replyUserId and replyUser are set independently, so code that changes one must change the
     * other to keep them in step.
     */
    private long replyUserId;
    private UserInfo user;
    private  UserInfo replyUser;
    private int replyNum;
    /**
     * A new instance has isTarget false and discussType 1 until their setters run.
     */
    private boolean isTarget = false;
    private int discussType = 1;
    //日记本ID
    private long diaryBookId;
    //瞬间书ID
    private long userShareId;

    public long getDiscussId() {
        return discussId;
    }

    public void setDiscussId(long discussId) {
        this.discussId = discussId;
    }

    public String getDiscussContent() {
        return discussContent;
    }

    public void setDiscussContent(String discussContent) {
        this.discussContent = discussContent;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(long diaryId) {
        this.diaryId = diaryId;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public long getParentDiscussId() {
        return parentDiscussId;
    }

    public void setParentDiscussId(long parentDiscussId) {
        this.parentDiscussId = parentDiscussId;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(UserInfo replyUser) {
        this.replyUser = replyUser;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getDiscussType() {
        return discussType;
    }

    public void setDiscussType(int discussType) {
        this.discussType = discussType;
    }

    public boolean isTarget() {
        return isTarget;
    }

    public void setTarget(boolean target) {
        isTarget = target;
    }

    public long getDiaryBookId() {
        return diaryBookId;
    }

    public void setDiaryBookId(long diaryBookId) {
        this.diaryBookId = diaryBookId;
    }

    public long getUserShareId() {
        return userShareId;
    }

    public void setUserShareId(long userShareId) {
        this.userShareId = userShareId;
    }

    @Override
    public int getModelType() {
        // Returns 40 for every instance, whatever discussType holds.
        return 40;
    }
}
