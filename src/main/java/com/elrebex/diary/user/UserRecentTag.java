package com.elrebex.diary.user;

import java.util.List;

/**
 * The tags the user added recently on the tag screen.
 */
public class UserRecentTag
{
    private List<String> recentTagList;

    public List<String> getRecentTagList()
    {
        return recentTagList;
    }

    public void setRecentTagList(List<String> recentTagList)
    {
        this.recentTagList = recentTagList;
    }
}
