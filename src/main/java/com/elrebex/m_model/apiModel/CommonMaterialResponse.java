package com.elrebex.m_model.apiModel;

import com.elrebex.m_model.model.IModel;

import java.util.List;

/**
 * Paged material list. Java callers read the list through getResult, Kotlin callers through data;
 * the server sends both keys, and each getter falls back on the other key when its own is absent.
 */
public class CommonMaterialResponse<T extends IModel> extends MaterialResponse<T> {

    private List<T> result;
    private List<T> data;
    private int totalNum;

    @Override
    public List<T> getResult() {
        return result != null ? result : data;
    }

    public List<T> getData() {
        return data != null ? data : result;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
