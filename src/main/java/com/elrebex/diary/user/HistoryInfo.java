package com.elrebex.diary.user;

import java.util.List;

/**
 * The user's search history, newest first as the search screen orders it.
 */
public class HistoryInfo
{
    private List<String> historyList;

    public List<String> getHistoryList()
    {
        return historyList;
    }

    public void setHistoryList(List<String> historyList)
    {
        this.historyList = historyList;
    }
}
