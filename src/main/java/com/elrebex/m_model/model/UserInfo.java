/*
 * Holds a user profile: name, avatar URLs in three sizes, id, sex, age, description, source,
 * email, counters, VIP flags, follow status, credit, super-VIP expiry and days, and the login
 * token. Most accessors store and return fields unchanged, but several derive values. getName
 * strips newlines, getSexString maps the sex code to a label, isSVip tests the flag, and
 * getTalentLevel buckets credit into levels 0 to 3. getModelType returns 50 or 43 depending on
 * userInfoPlace, so setUserInfoPlace must be called before the type is read.
 */
package com.elrebex.m_model.model;

public class UserInfo implements IModel
{
    //关注状态-未关注
    public static final int STATUS_UNFOLLOW = 0;
    //关注状态-关注
    public static final int STATUS_FOLLOW = 1;
    //互相关注状态
    public static final int STATUS_MUTUAL_FOLLOW = 2;
    //粉丝状态
    public static final int STATUS_FANS = 3;
    //位置标记，从日记详情发起
    public static final int PLACE_DIARY_DETAIL = 0;
    //位置标记，从日记的各个列表发起的查询
    public static final int PLACE_DIARY_NORMAL = 1;

    private String userName;
    private String userImg;
    private long userId;
    private int sex;
    private int userAge;
    private String userDesc;
    private String source;
    private String email;
    private int followNum;
    private int likeNum;
    /**
     * Returned as the raw int. Unlike isSvip, it has no boolean helper.
     */
    private int isVip;
    //是否是超级vip
    private int isSvip = 0;
    /**
     * Starts at -1, outside the STATUS_ constants 0 to 3, so an unset follow status can be told
     * apart from STATUS_UNFOLLOW.
     */
    private int followStatus = -1;
    private String updateDatetime;
    private String userMiddleImg;
    private String userSmallImg;
    // 标记位置
    private int userInfoPlace = PLACE_DIARY_NORMAL;
    private int fansNum;
    //登录后所使用的token
    private String appToken;

    // 累计获得的信誉值
    private int credit;
    // 超级Vip到期时间
    private String svipExpiretime;
    // 剩余服务天
    private int svipDay;

    public String getUpdateDatetime()
    {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime)
    {
        this.updateDatetime = updateDatetime;
    }

    public String getUserImg()
    {
        return userImg;
    }

    public void setUserImg(String userImg)
    {
        this.userImg = userImg;
    }

    public String getAppToken()
    {
        return appToken;
    }

    public void setAppToken(String appToken)
    {
        this.appToken = appToken;
    }

    /**
     * getId and setId read and write the userId field.
     */
    public long getId()
    {
        return userId;
    }

    public void setId(long id)
    {
        userId = id;
    }

    /**
     * Returns "" for a null name and removes every newline, so "Ann\nLee" becomes "AnnLee". The
     * stored value keeps its newlines, and carriage returns are not removed.
     */
    public String getName()
    {
        if (userName == null)
        {
            return "";
        }

        return userName.replaceAll("\n", "");
    }

    public void setName(String userName)
    {
        this.userName = userName;
    }

    public int getSex()
    {
        return sex;
    }

    /**
     * Maps 0 to 男 and 1 to 女. Any other code, including negatives, gives 未知.
     */
    public String getSexString()
    {
        if (getSex() == 0)
        {
            return "男";
        } else if (getSex() == 1)
        {
            return "女";
        } else
        {
            return "未知";
        }
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public int getAge()
    {
        return userAge;
    }

    public void setAge(int age)
    {
        userAge = age;
    }

    public String getDesc()
    {
        return userDesc;
    }

    public void setDesc(String desc)
    {
        userDesc = desc;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public int getLikeNum()
    {
        return likeNum;
    }

    public void setLikeNum(int likeNum)
    {
        this.likeNum = likeNum;
    }

    public int getFollowNum()
    {
        return followNum;
    }

    public void setFollowNum(int followNum)
    {
        this.followNum = followNum;
    }

    public int getIsVip()
    {
        return isVip;
    }

    public void setIsVip(int isVip)
    {
        this.isVip = isVip;
    }

    public int getFollowStatus()
    {
        return followStatus;
    }

    public void setFollowStatus(int followStatus)
    {
        this.followStatus = followStatus;
    }

    public String getUserMiddleImg()
    {
        return userMiddleImg;
    }

    public void setUserMiddleImg(String userMiddleImg)
    {
        this.userMiddleImg = userMiddleImg;
    }

    public String getUserSmallImg()
    {
        return userSmallImg;
    }

    public void setUserSmallImg(String userSmallImg)
    {
        this.userSmallImg = userSmallImg;
    }

    /**
     * Returns 50 only when userInfoPlace equals PLACE_DIARY_DETAIL (0). Every other value,
     * including the default PLACE_DIARY_NORMAL (1), gives 43.
     */
    @Override
    public int getModelType()
    {
        if(userInfoPlace == PLACE_DIARY_DETAIL) {
            return 50;
        }
        return 43;
    }

    public int getUserInfoPlace() {
        return userInfoPlace;
    }

    /**
     * Any int is accepted. Only 0 changes the model type.
     */
    public void setUserInfoPlace(int userInfoPlace) {
        this.userInfoPlace = userInfoPlace;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    /**
     * No getter returns the raw int; isSVip is the only read path.
     */
    public void setIsSvip(int isSvip) {
        this.isSvip = isSvip;
    }

    /**
     * Only the exact value 1 counts. For example, 2 or -1 give false.
     */
    public boolean isSVip() {
        return isSvip == 1;
    }

    /**
     * Tests thresholds from the highest down, so the first match wins: 2000 or more gives 3, 1000
     * to 1999 gives 2, 300 to 999 gives 1, and anything lower, including negatives, gives 0. For
     * example, 1500 fails the first test and passes the second, so the level is 2.
     */
    public int getTalentLevel() {
        int level = 0;
        if (credit >= 2000) {
            level = 3;
        } else if (credit >= 1000) {
            level = 2;
        } else if (credit >= 300) {
            level = 1;
        }
        return level;
    }

    public int getCredit() { return credit; }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getSvipExpiretime() {
        return svipExpiretime;
    }

    public void setSvipExpiretime(String svipExpiretime) {
        this.svipExpiretime = svipExpiretime;
    }

    /**
     * Returned as stored. It is not computed from svipExpiretime.
     */
    public int getSvipDay() {
        return svipDay;
    }

    public void setSvipDay(int svipDay) {
        this.svipDay = svipDay;
    }
}
