package com.elrebex.m_model.apiModel;

import com.elrebex.m_model.model.DiaryModel;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a diary search: the diaries under result, and under data whether the server fell back
 * on recommended diaries (no match for the keyword).
 */
public class SearchDiaryResponse extends MaterialResponse<DiaryModel> {

    private SearchData data;
    private List<DiaryModel> result;
    private int totalNum;

    public SearchData getData() {
        return data;
    }

    @Override
    public List<DiaryModel> getResult() {
        return result;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public static class SearchData implements Serializable {
        private boolean recommend;

        public boolean isRecommend() {
            return recommend;
        }
    }
}
