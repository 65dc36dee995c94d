package com.elrebex.diary.cache;

/**
 * Holds the base URL of the diaries' resource files, fetched once by MainActivity. A photo's
 * remote path is this base URL followed by "stage/imageName".
 */
public class UserDiaryCache
{
    private static final UserDiaryCache instance = new UserDiaryCache();

    private String baseResUrl = "";

    private UserDiaryCache()
    {
    }

    public static UserDiaryCache getInstance()
    {
        return instance;
    }

    public String getBaseResUrl()
    {
        return baseResUrl;
    }

    public void setBaseResUrl(String baseResUrl)
    {
        this.baseResUrl = baseResUrl == null ? "" : baseResUrl.trim();
    }
}
