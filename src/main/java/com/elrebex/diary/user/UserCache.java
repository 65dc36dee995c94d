package com.elrebex.diary.user;

import com.elrebex.m_model.model.UserInfo;

/**
 * The logged-in user as the Kotlin screens read it; the state is the one {@link UserManager}
 * keeps.
 */
public class UserCache
{
    private static final UserCache instance = new UserCache();

    private UserCache()
    {
    }

    public static UserCache getInstance()
    {
        return instance;
    }

    public boolean isLogin()
    {
        return UserManager.getInstance().isLogin();
    }

    public boolean isVip()
    {
        return UserManager.getInstance().isVip();
    }

    public UserInfo getUserInfo()
    {
        return UserManager.getInstance().getUserInfo();
    }

    public String getToken()
    {
        return UserManager.getInstance().getToken();
    }

    public boolean isCurrentUser(UserInfo user)
    {
        return UserManager.getInstance().isCurrentUser(user);
    }
}
