package com.elrebex.diary.user;

/**
 * A third-party account as the platform's login returns it: the open id, the uid (the WeChat union
 * id), the access token, and the platform name the server knows it by ("qq", "wechat", "sina").
 */
public class Token
{
    private String openId;
    private String uid;
    private String token;
    private String source;

    public Token(String openId, String uid, String token, String source)
    {
        this.openId = openId;
        this.uid = uid;
        this.token = token;
        this.source = source;
    }

    public String getOpenId()
    {
        return openId;
    }

    public String getUid()
    {
        return uid;
    }

    public String getToken()
    {
        return token;
    }

    public String getSource()
    {
        return source;
    }
}
