/*
 * Holds one push or in-app message. It records the sender and receiver ids, the diary, diary book
 * or share it concerns, a title and body, and nested sender, diary and comment objects. It reports
 * model type 38. Ids and nested objects are stored separately and never synced, so diaryId and
 * diary.getDiaryId() can differ if set independently.
 */
package com.elrebex.m_model.model;

public class PushMessageModel implements IModel {
    /**
     * Public kind constants. pushType and broadcastType are plain ints whose setters accept any
     * value, not only these two.
     */
    public static final int TYPE_NOTIFICATION = 0;
    public static final int TYPE_COMMENT = 1;
    private long toUserId;
    private long fromUserId;
    private String createDatetime;
    private String updateDatetime;
    /**
     * diaryId, diaryBookId, targetId and userShareId read as 0 until set, so 0 is also what a
     * missing id looks like.
     */
    private long diaryId;
    private long diaryBookId;
    private long targetId;
    /**
     * Starts false and changes only through setHasRead; the getter is named isHasRead.
     */
    private boolean hasRead;
    private String targetUrl;

    /**
     * The nested user, diary and comment stay null until their setters run, so readers must check
     * them before use.
     */
    private UserInfo fromUser;
    private DiaryModel diary;
    private CommentModel discuss;
    // 点赞所参与的瞬间书ID
    private long userShareId;
    private String diaryBookCover;
    private String title;
    private String body;
    private int pushType;
    private int broadcastType;

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(int broadcastType) {
        this.broadcastType = broadcastType;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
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

    public long getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(long diaryId) {
        this.diaryId = diaryId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public DiaryModel getDiary() {
        return diary;
    }

    public void setDiary(DiaryModel diary) {
        this.diary = diary;
    }

    public CommentModel getDiscuss() {
        return discuss;
    }

    public void setDiscuss(CommentModel discuss) {
        this.discuss = discuss;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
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

    public long getUserShareId() {
        return userShareId;
    }

    public void setUserShareId(long userShareId) {
        this.userShareId = userShareId;
    }

    @Override
    public int getModelType() {
        // Returns 38 for every instance, regardless of pushType or the attached objects.
        return 38;
    }
}
