package com.elrebex.diary.listener;

import com.elrebex.m_model.model.UserInfo;

/**
 * Told when following a user has been switched on or off.
 */
public interface FollowListener
{
    void setIsFollow(UserInfo userInfo, boolean isFollowed);
}
