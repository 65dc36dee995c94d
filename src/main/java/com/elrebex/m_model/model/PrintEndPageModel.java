package com.elrebex.m_model.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents of the last page of a printed book. The server sends the links, book number, producer,
 * author, title and the page standards; printPageNum, diaryCount and the edit times are filled in
 * by the app.
 */
public class PrintEndPageModel {
    public String shareDiaryBookUrl;
    public String downloadUrl;
    public String bookNum;
    public String producer;
    public String author;
    public String diaryBookTitle;
    public List<PrintPageStandard> pageStandardList;

    public int printPageNum;
    public String diaryCount;
    public String editStartTime;
    public String editEndTime;

    /**
     * Page counts a book can be printed with, used when the server sends none.
     */
    public static List<PrintPageStandard> getDefaultStandardList() {
        List<PrintPageStandard> list = new ArrayList<>();
        for (int num = 20; num <= 100; num += 20) {
            PrintPageStandard standard = new PrintPageStandard();
            standard.pageStandardNum = num;
            list.add(standard);
        }
        return list;
    }

    public static class PrintPageStandard {
        public int pageStandardNum;
    }
}
