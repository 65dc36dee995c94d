/*
 * Carries the tip text shown for an empty search result, falling back to a built-in message, and
 * reports model type 15.
 */
package com.elrebex.m_model.model;

import android.text.TextUtils;

public class NoSearchResultModel implements IModel {
    private String mTipText = "未找到相关内容，请尝试其他关键词!";

    public NoSearchResultModel() {
    }

    public NoSearchResultModel(String tipText) {
        // Null and empty text both keep the default, so new NoSearchResultModel("") shows the same
        // tip as the no-argument constructor.
        if (!TextUtils.isEmpty(tipText)) {
            mTipText = tipText;
        }
    }

    public String getTipText() {
        return mTipText;
    }

    @Override
    public int getModelType() {
        return 15;
    }
}
