package com.elrebex.diary.cache;

/**
 * Data shared by the note screens. The resource base URL is the one MainActivity stores in
 * {@link UserDiaryCache}.
 */
public class DataCache
{
    private static final DataCache instance = new DataCache();

    private DataCache()
    {
    }

    public static DataCache getInstance()
    {
        return instance;
    }

    public String getBaseResUrl()
    {
        return UserDiaryCache.getInstance().getBaseResUrl();
    }
}
